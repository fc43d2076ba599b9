/*
 * Stand-in for the game's own server (apiUrl in assets/param.conf). It serves, from the files under
 * stubs/standin/data (read relative to the project's base dir, the working directory of a run):
 *   /client/<channelKey>/channel.json  the channel data of that key: data/client/<channelKey>/channel.json
 *   /game/version.json                 the version data, computed: an md5 of each game file and of all
 *   /game/<file>                       the game's files: the page the engine is given, the loading background
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class GameServer {
    public static final File DATA = new File("stubs/standin/data");

    private GameServer() {
    }

    public static void register(final StandInServer server) {
        server.handle("/client/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.body(exchange);
                String[] parts = exchange.getRequestURI().getPath().split("/");
                // "", "client", <channelKey>, "channel.json"
                if (parts.length != 4 || !"channel.json".equals(parts[3])) {
                    notFound(exchange);
                    return;
                }
                sendFile(exchange, new File(new File(new File(DATA, "client"), parts[2]), parts[3]));
            }
        });
        server.handle("/game/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.body(exchange);
                String name = exchange.getRequestURI().getPath().substring("/game/".length());
                if ("version.json".equals(name)) {
                    StandInServer.respond(exchange, 200, "application/json", versionData());
                } else {
                    sendFile(exchange, new File(new File(DATA, "game"), name));
                }
            }
        });
    }

    /** {"version":md5 of all files,"files":{"name":md5,...}} over the game's files, sorted by name. */
    static String versionData() throws IOException {
        File[] files = new File(DATA, "game").listFiles();
        Arrays.sort(files);
        StringBuilder list = new StringBuilder();
        StringBuilder all = new StringBuilder();
        for (File file : files) {
            String md5 = md5(Files.readAllBytes(file.toPath()));
            list.append(list.length() == 0 ? "" : ",").append('"').append(file.getName())
                    .append("\":\"").append(md5).append('"');
            all.append(md5);
        }
        return "{\"version\":\"" + md5(all.toString().getBytes("UTF-8")) + "\",\"files\":{"
                + list + "}}";
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            notFound(exchange);
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        StandInServer.respond(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        StandInServer.respond(exchange, 404, "text/plain", "not found: " + exchange.getRequestURI());
    }
}
