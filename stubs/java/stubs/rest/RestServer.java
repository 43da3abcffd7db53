/*
 * REST stand-in (the app's REST servers cannot be had): a loopback HTTP server whose areas are the
 * handlers listed in RestHandlers. It listens on the port of system property "mc.rest.port"
 * (default 18080; 0 picks a free one and writes it back), where BuildConfigHelper points the app.
 */
package stubs.rest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class RestServer {
    private static HttpServer server;
    private static List<RestHandler> handlers;

    /** Starts the server once per process; later calls return its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            int port = Integer.parseInt(System.getProperty("mc.rest.port", "18080"));
            handlers = RestHandlers.all();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", RestServer::serve);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            System.setProperty("mc.rest.port", String.valueOf(server.getAddress().getPort()));
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        RestResponse response = null;
        try {
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            byte[] body = exchange.getRequestBody().readAllBytes();
            RestCall call = new RestCall(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    exchange.getRequestURI().getRawQuery(), headers, body, headers.get("content-type"));
            for (RestHandler handler : handlers) {
                response = handler.handle(call);
                if (response != null) {
                    break;
                }
            }
        } catch (Exception e) {
            response = new RestResponse(500, String.valueOf(e));
        }
        if (response == null) {
            response = new RestResponse(404, "not found");
        }
        byte[] bytes = response.body;
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(response.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
