// Stand-in for the game's config server, which can't be had here: it serves the config file it is given,
// as it is, to every GET, and prints the name of each event posted to it.
// Run alone: java stubs/configserver/ConfigServer.java CONFIG_FILE PORT
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigServer {

    public static HttpServer start(Path config, int port, PrintStream out) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = new byte[0];
            if (exchange.getRequestMethod().equals("POST")) {
                out.println("event: " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } else {
                body = Files.readAllBytes(config);
            }
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream response = exchange.getResponseBody()) {
                response.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Path.of(args[0]), Integer.parseInt(args[1]), System.out);
    }
}
