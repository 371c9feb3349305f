/*
 * Binds only to the loopback address. Each handler parses the URL-encoded body with form(), which
 * also appends it to received, then answers through reply(). /movie_request gives 200 only when
 * all five fields are non-empty, /logout only with a non-empty user_id; otherwise 400.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * Stand-in for the app's API server: a small HTTP server on this machine that answers the movie
 * request and logout calls from the form fields they send. Run: java -cp target/classes
 * apiserver.ApiServer [port]
 */
public final class ApiServer {
    /** Every call received so far: its form fields, and its path under "path". */
    public static final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/movie_request", exchange -> {
            Map<String, String> form = form(exchange);
            boolean complete = Stream.of("api_key", "name", "email", "movie_name", "message")
                    .noneMatch(field -> form.getOrDefault(field, "").isEmpty());
            reply(exchange, complete ? 200 : 400, "{}");
        });
        server.createContext("/logout", exchange -> {
            boolean known = !form(exchange).getOrDefault("user_id", "").isEmpty();
            reply(exchange, known ? 200 : 400, "{\"status\":\"" + (known ? "success" : "error") + "\"}");
        });
        server.start();
        return server;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        form.put("path", exchange.getRequestURI().getPath());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        received.add(form);
        return form;
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }
}
