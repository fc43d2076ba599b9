/*
 * Stand-in for the servers the game talks to and that can't be had here: the account and pay
 * service, the game's own server and the pool server. One small JDK HTTP server on loopback; each
 * service registers its paths on it. The account and pay addresses are fixed https URLs on .example
 * hosts: routeExampleHosts() maps them, inside this JVM, to the same path on this server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {
    /** The port named in assets/param.conf and in the pool configuration. */
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    private static StandInServer instance;

    private final HttpServer server;
    /** Every request received, as "METHOD path?query body", in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.start();
    }

    /** Starts the server with every service once per JVM class loader and routes the .example hosts to it. */
    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            instance = new StandInServer();
            AccountService.register(instance);
            PayService.register(instance);
            GameServer.register(instance);
            PoolServer.register(instance);
            routeExampleHosts();
        }
        return instance;
    }

    public static StandInServer get() {
        return instance;
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers a handler for a path prefix; the request is recorded before it runs. */
    public void handle(String path, final HttpHandler handler) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    handler.handle(exchange);
                } catch (RuntimeException e) {
                    respond(exchange, 500, "text/plain", String.valueOf(e));
                }
            }
        });
    }

    /** Reads the request body and records the request. */
    public String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        String body = out.toString("UTF-8");
        received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        return body;
    }

    /** Parses a=1&b=2 into a map, decoding each value. */
    public static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                map.put(pair, "");
            }
        }
        return map;
    }

    public static void respond(HttpExchange exchange, int status, String type, String text)
            throws IOException {
        respond(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void respond(HttpExchange exchange, int status, String type, byte[] data)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    /** https://host.example/path now opens http://127.0.0.1:PORT/path; other https hosts fail. */
    private static void routeExampleHosts() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null
                    : new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL url) throws IOException {
                            if (!url.getHost().endsWith(".example")) {
                                throw new IOException("no network here: " + url.getHost());
                            }
                            // The https address is answered over plain http, so no TLS handshake
                            // or certificate check takes place, and the connection returned is not
                            // an HttpsURLConnection, unlike a real https URL, where a cast to that
                            // type succeeds.
                            return new URL(BASE + url.getFile()).openConnection();
                        }
                    });
        } catch (Error alreadySet) {
            // set once per JVM; an earlier class loader's factory routes to the same port
        }
    }
}
