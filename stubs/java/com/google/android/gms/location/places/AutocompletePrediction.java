// Stands in for Play services Places' com.google.android.gms.location.places.AutocompletePrediction:
// one suggested place, with its full text and place id. play-services-places is not served by
// the package registry.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public class AutocompletePrediction {
    private final String fullText;
    private final String placeId;

    AutocompletePrediction(String fullText, String placeId) {
        this.fullText = fullText;
        this.placeId = placeId;
    }

    /** The full description; matched parts are not styled (the app passes no style). */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return fullText;
    }

    public String getPlaceId() {
        return placeId;
    }
}
