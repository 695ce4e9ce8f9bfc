/*
 * Stand-in for the news portal's web service (http://news-portal.example), which can't be had here.
 * It listens on 127.0.0.1 only and answers, from a JSON file of news (each with its cat_id) and the
 * images in the folder "gallery" beside that file:
 *   GET /webservices/Newsdescription_Mob.php          {"content":[...]}, all news
 *   GET /webservices/Newsdescription_Mob.php?cat_id=N  only category N's news
 *   GET /webservices/Newsdescription_Mob.php?id=N      only news N
 *   GET /gallery/<image>                               that image's bytes
 * The app's URLs stay as they are: the JVM's http.proxyHost and http.proxyPort point them here.
 */
package newsportal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPortal {

    /** Starts the stand-in on a free port of 127.0.0.1, serving the news in newsFile. */
    public static HttpServer start(File newsFile) throws IOException, JSONException {
        final JSONArray news = new JSONArray(new String(Files.readAllBytes(newsFile.toPath()), StandardCharsets.UTF_8));
        final Path gallery = newsFile.getAbsoluteFile().toPath().resolveSibling("gallery");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/webservices/Newsdescription_Mob.php", exchange -> {
            try {
                String query = exchange.getRequestURI().getQuery();
                String[] filter = query == null ? null : query.split("=", 2);
                JSONArray content = new JSONArray();
                for (int i = 0; i < news.length(); i++) {
                    JSONObject item = new JSONObject(news.getJSONObject(i).toString());
                    String catId = (String) item.remove("cat_id");
                    if (filter == null || filter[1].equals(filter[0].equals("cat_id") ? catId : item.getString("id"))) {
                        content.put(item);
                    }
                }
                send(exchange, 200, new JSONObject().put("content", content).toString().getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/gallery/", exchange -> {
            Path image = gallery.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(image)) {
                send(exchange, 200, Files.readAllBytes(image));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
