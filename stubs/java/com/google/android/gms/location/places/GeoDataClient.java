// Stands in for Play services Places' com.google.android.gms.location.places.GeoDataClient:
// address autocomplete and place lookup. Google's server cannot be reached, so both answer from
// the table of real Rome addresses below, matching the typed words, the bounds and the filter.
// The Tasks come from the served play-services-tasks and complete on the main thread.
// play-services-places is not served by the package registry.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class GeoDataClient {
    /** Google's type code of a business or landmark, which the address filter leaves out. */
    private static final int TYPE_ESTABLISHMENT = 34;

    private static final class Entry {
        final String placeId;
        final String name;
        final String fullText;
        final int type;
        final String country;
        final LatLng latLng;

        Entry(String placeId, String name, String fullText, int type, String country, double lat, double lng) {
            this.placeId = placeId;
            this.name = name;
            this.fullText = fullText;
            this.type = type;
            this.country = country;
            this.latLng = new LatLng(lat, lng);
        }
    }

    private static final int ADDRESS = AutocompleteFilter.TYPE_FILTER_ADDRESS;

    private static final Entry[] PLACES = {
            new Entry("rome:via-del-corso", "Via del Corso", "Via del Corso, Roma RM, Italia", ADDRESS, "IT", 41.90090, 12.48040),
            new Entry("rome:via-dei-fori-imperiali", "Via dei Fori Imperiali", "Via dei Fori Imperiali, Roma RM, Italia", ADDRESS, "IT", 41.89270, 12.48760),
            new Entry("rome:via-nazionale", "Via Nazionale", "Via Nazionale, Roma RM, Italia", ADDRESS, "IT", 41.90030, 12.49350),
            new Entry("rome:via-vittorio-veneto", "Via Vittorio Veneto", "Via Vittorio Veneto, Roma RM, Italia", ADDRESS, "IT", 41.90760, 12.48910),
            new Entry("rome:via-della-conciliazione", "Via della Conciliazione", "Via della Conciliazione, Roma RM, Italia", ADDRESS, "IT", 41.90210, 12.46350),
            new Entry("rome:piazza-venezia", "Piazza Venezia", "Piazza Venezia, Roma RM, Italia", ADDRESS, "IT", 41.89580, 12.48260),
            new Entry("rome:via-cavour", "Via Cavour", "Via Cavour, Roma RM, Italia", ADDRESS, "IT", 41.89550, 12.49350),
            new Entry("rome:via-cola-di-rienzo", "Via Cola di Rienzo", "Via Cola di Rienzo, Roma RM, Italia", ADDRESS, "IT", 41.90710, 12.46370),
            new Entry("rome:viale-di-trastevere", "Viale di Trastevere", "Viale di Trastevere, Roma RM, Italia", ADDRESS, "IT", 41.88280, 12.47070),
            new Entry("rome:via-del-babuino", "Via del Babuino", "Via del Babuino, Roma RM, Italia", ADDRESS, "IT", 41.90830, 12.47900),
            new Entry("rome:via-dei-condotti", "Via dei Condotti", "Via dei Condotti, Roma RM, Italia", ADDRESS, "IT", 41.90530, 12.48060),
            new Entry("rome:via-merulana", "Via Merulana", "Via Merulana, Roma RM, Italia", ADDRESS, "IT", 41.89250, 12.50350),
            new Entry("rome:via-labicana", "Via Labicana", "Via Labicana, Roma RM, Italia", ADDRESS, "IT", 41.88950, 12.50050),
            new Entry("rome:via-di-san-gregorio", "Via di San Gregorio", "Via di San Gregorio, Roma RM, Italia", ADDRESS, "IT", 41.88750, 12.48950),
            new Entry("rome:corso-vittorio-emanuele-ii", "Corso Vittorio Emanuele II", "Corso Vittorio Emanuele II, Roma RM, Italia", ADDRESS, "IT", 41.89810, 12.47080),
            new Entry("rome:piazza-navona", "Piazza Navona", "Piazza Navona, Roma RM, Italia", ADDRESS, "IT", 41.89920, 12.47310),
            new Entry("rome:piazza-del-popolo", "Piazza del Popolo", "Piazza del Popolo, Roma RM, Italia", ADDRESS, "IT", 41.91070, 12.47640),
            new Entry("rome:via-ostiense", "Via Ostiense", "Via Ostiense, Roma RM, Italia", ADDRESS, "IT", 41.87050, 12.47950),
            new Entry("rome:via-appia-antica", "Via Appia Antica", "Via Appia Antica, Roma RM, Italia", ADDRESS, "IT", 41.85800, 12.51300),
            new Entry("rome:roma-termini", "Roma Termini", "Roma Termini, Piazza dei Cinquecento, Roma RM, Italia", TYPE_ESTABLISHMENT, "IT", 41.90100, 12.50160),
            new Entry("va:piazza-san-pietro", "Piazza San Pietro", "Piazza San Pietro, 00120 Città del Vaticano", ADDRESS, "VA", 41.90220, 12.45680),
            new Entry("rm:via-dei-romagnoli-ostia", "Via dei Romagnoli", "Via dei Romagnoli, Ostia RM, Italia", ADDRESS, "IT", 41.74400, 12.30400),
            new Entry("rm:via-roma-fiumicino", "Via Roma", "Via Roma, Fiumicino RM, Italia", ADDRESS, "IT", 41.77100, 12.23300),
    };

    GeoDataClient() {
    }

    /**
     * The places whose text has every typed word as the start of one of its words, that lie
     * within bounds (when given) and pass the filter (when given).
     */
    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(final String query, final LatLngBounds bounds, final AutocompleteFilter filter) {
        return Tasks.call(new Callable<AutocompletePredictionBufferResponse>() {
            @Override
            public AutocompletePredictionBufferResponse call() {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                String[] typed = words(query == null ? "" : query);
                if (typed.length == 0) return new AutocompletePredictionBufferResponse(predictions);
                for (Entry place : PLACES) {
                    // Places outside the bounds are dropped here, whereas Google's Places API uses
                    // the bounds only to bias results and can still suggest places outside them.
                    if (bounds != null && !bounds.contains(place.latLng)) continue;
                    if (filter != null && filter.typeFilter != AutocompleteFilter.TYPE_FILTER_NONE && filter.typeFilter != place.type) continue;
                    if (filter != null && filter.country != null && !filter.country.equalsIgnoreCase(place.country)) continue;
                    // Predictions come in the table's order rather than ranked by Google's
                    // service, so typing "corso" lists Via del Corso ahead of Corso Vittorio
                    // Emanuele II.
                    if (matches(typed, words(place.fullText))) predictions.add(new AutocompletePrediction(place.fullText, place.placeId));
                }
                return new AutocompletePredictionBufferResponse(predictions);
            }
        });
    }

    /** The places with the given ids; ids not known are left out. */
    public Task<PlaceBufferResponse> getPlaceById(final String... placeIds) {
        return Tasks.call(new Callable<PlaceBufferResponse>() {
            @Override
            public PlaceBufferResponse call() {
                List<Place> places = new ArrayList<>();
                for (String placeId : placeIds) {
                    for (Entry place : PLACES) {
                        if (place.placeId.equals(placeId)) places.add(new Place(place.name, place.latLng));
                    }
                }
                return new PlaceBufferResponse(places);
            }
        });
    }

    private static boolean matches(String[] typed, String[] text) {
        for (String word : typed) {
            boolean found = false;
            for (String candidate : text) {
                if (candidate.startsWith(word)) {
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    /** Lower-case words without accents, split at anything that is not a letter or a digit. */
    private static String[] words(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
        return plain.isEmpty() ? new String[0] : plain.split("[^\\p{L}\\p{N}]+");
    }
}
