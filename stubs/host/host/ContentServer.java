// Stands in for the app's content server (R.string.baseUrl = http://localhost:8765/): serves the files of
// stubs/content/ by name (<lang>.db and <lang>_3_aac.zip for en, it, es, de, fr, pt, zh and ja) with their
// Content-Length; any other name answers 404. stubs/content/README says how the files were made.
// Start from a test: ContentServer.start() / stop(). By hand: java -cp <test classes> host.ContentServer
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer {

    public static final int PORT = 8765;
    private static final File CONTENT_DIR = new File("stubs/content");
    private static HttpServer server;
    private static ExecutorService executor;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            File file = new File(CONTENT_DIR, name);
            if (name.isEmpty() || name.contains("/") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), body);
                }
            }
            exchange.close();
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Content server on http://localhost:" + PORT + "/ serving " + CONTENT_DIR.getAbsolutePath());
    }
}
