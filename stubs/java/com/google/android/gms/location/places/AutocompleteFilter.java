// Stands in for Play services Places' com.google.android.gms.location.places.AutocompleteFilter:
// limits predictions to a kind of place and a country. play-services-places is not served by
// the package registry.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
    /** Any kind of place. */
    static final int TYPE_FILTER_NONE = 0;
    public static final int TYPE_FILTER_ADDRESS = 2;

    final int typeFilter;
    /** ISO 3166-1 alpha-2 code, or null for any country. */
    final String country;

    private AutocompleteFilter(int typeFilter, String country) {
        this.typeFilter = typeFilter;
        this.country = country;
    }

    public static class Builder {
        private int typeFilter = TYPE_FILTER_NONE;
        private String country;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter, country);
        }
    }
}
