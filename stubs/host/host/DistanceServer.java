// Stands in for Google's Distance Matrix web API (R.string.distanceMatrixUrl =
// http://localhost:8766/maps/api/distancematrix/json). BaseLocationPresenter POSTs
// ?origins=lat,%20lng&destinations=lat,lng&...&mode=walking; the answer carries
// rows[0].elements[0].distance and .duration ({text, value}) for the great-circle distance between the
// two points, walked at 5 km/h. Start from a test: DistanceServer.start() / stop().
// By hand: java -cp <test classes> host.DistanceServer
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DistanceServer {

    public static final int PORT = 8766;
    private static final double EARTH_RADIUS_M = 6371008.8;
    private static final double WALKING_M_PER_S = 5000.0 / 3600.0;
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/maps/api/distancematrix/json", exchange -> {
            String json;
            int status;
            try {
                Map<String, String> query = new HashMap<>();
                // Every parameter except origins and destinations is ignored, so mode and key
                // change nothing, whereas Google's service honours mode and refuses requests
                // without a valid key.
                for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                // Each of origins and destinations must be a single lat,lng pair: "a,b|c,d" splits
                // into "a", "b|c" and "d", so parsing "b|c" throws and the request gets the 400
                // answer, whereas Google's service answers one row per origin.
                double[] from = point(query.get("origins"));
                double[] to = point(query.get("destinations"));
                long meters = Math.round(greatCircleMeters(from, to));
                long seconds = Math.round(meters / WALKING_M_PER_S);
                // This answer has no origin_addresses or destination_addresses, which Google's
                // response carries.
                json = "{\"rows\":[{\"elements\":[{\"distance\":{\"text\":\"" + distanceText(meters) + "\",\"value\":" + meters
                        + "},\"duration\":{\"text\":\"" + durationText(seconds) + "\",\"value\":" + seconds
                        + "},\"status\":\"OK\"}]}],\"status\":\"OK\"}";
                status = 200;
            } catch (RuntimeException e) {
                json = "{\"rows\":[],\"status\":\"INVALID_REQUEST\"}";
                status = 400;
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    /** "lat,lng" (spaces allowed after the comma) as {lat, lng} in degrees. */
    private static double[] point(String latLng) {
        String[] parts = latLng.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Haversine distance on the mean Earth radius. */
    private static double greatCircleMeters(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }

    /** "850 m" below a kilometre, else "1.2 km". */
    private static String distanceText(long meters) {
        return meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", meters / 1000.0);
    }

    /** "1 min", "15 mins", "1 hour 5 mins". */
    private static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        String mins = minutes % 60 + (minutes % 60 == 1 ? " min" : " mins");
        if (minutes < 60) return mins;
        long hours = minutes / 60;
        return hours + (hours == 1 ? " hour" : " hours") + (minutes % 60 == 0 ? "" : " " + mins);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Distance server on http://localhost:" + PORT + "/maps/api/distancematrix/json");
    }
}
