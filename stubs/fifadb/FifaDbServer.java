/*
 * Stand-in for the app's web server (PHP over a players table), which can't be had here.
 * It answers search.php and selectplayer.php under /Projects/CreateFifaPlayers/Utilities/,
 * computing each answer from players.tsv beside this file. The app's URLs stay as written:
 * the JVM's http.proxyHost and http.proxyPort point them at this server on this machine.
 */
package fifadb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FifaDbServer {
    private final String[] keys;
    private final String[][] rows;
    private final HttpServer server;

    /** Starts the server on a free local port and points the JVM's HTTP proxy at it. */
    public FifaDbServer() throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("stubs/fifadb/players.tsv"));
        keys = lines.get(0).split("\t");
        rows = lines.stream().skip(1).map(l -> l.split("\t")).toArray(String[][]::new);
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/Projects/CreateFifaPlayers/Utilities/", this::handle);
        server.start();
        useAsProxy(server.getAddress().getPort());
    }

    /** Sends the app's HTTP requests to the given port on this machine. */
    public static void useAsProxy(int port) {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String value = URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8");
        String body;
        try {
            body = path.endsWith("/search.php") ? search(value) : selectPlayer(value);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The id of the first player whose Name holds the word, ignoring case; "0" when none does. */
    private String search(String word) {
        for (String[] row : rows) {
            if (row[1].toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT))) {
                return row[0];
            }
        }
        return "0";
    }

    /** {"Players":[...]} with the player of that id, or an empty array for an unknown id. */
    private String selectPlayer(String id) throws JSONException {
        JSONArray players = new JSONArray();
        for (String[] row : rows) {
            if (row[0].equals(id)) {
                JSONObject player = new JSONObject();
                for (int i = 1; i < keys.length; i++) {
                    player.put(keys[i], row[i]);
                }
                players.put(player);
            }
        }
        return new JSONObject().put("Players", players).toString();
    }
}
