// Stand-in for the shop's catalogue server, which can't be had here. It serves the files of one
// folder (home.xml, root.xml, the shop feeds, about.html and the pictures) over HTTP on this
// machine: GET of a path answers 200 with the file's bytes, or 404 when there is no such file.
//
// Run it on its own:  java stubs/server/catalogserver/CatalogServer.java [folder] [port]
// (defaults: stubs/catalogue and 8765, where the app's string resources point). Tests start the
// same class in-process.
package catalogserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

public class CatalogServer {
    public static final int PORT = 8765;

    private final HttpServer server;

    public CatalogServer(final File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
                File file = new File(folder, path);
                if ("GET".equals(exchange.getRequestMethod()) && file.isFile()) {
                    byte[] body = Files.readAllBytes(file.toPath());
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/catalogue");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
        new CatalogServer(folder, port);
        System.out.println("catalogue server: serving " + folder.getAbsolutePath() + " on http://localhost:" + port + "/");
    }
}
