// Replacement for the wall server, which can't be had here. On 127.0.0.1 it serves
// POST /apps/officialquotes/walls.php (params cat_name and page, pages from 1): ten file names a
// page of the folder <root>/<cat_name>, as {"error":false,"files":[...]}, or {"error":true} past the
// end; and each wall at /apps/officialquotes/assets/wall/<cat>/<name> (404 when missing). The app's
// URLs stay as they are: the JVM's http.proxyHost and http.proxyPort point them at this server.
package wallserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class WallServer {
    private static final int PAGE_SIZE = 10;
    private static final String WALL_PATH = "/apps/officialquotes/assets/wall/";

    /** Starts the server on a free port of 127.0.0.1 and sets the JVM's http proxy to it. */
    public static HttpServer start(final File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps/officialquotes/walls.php", exchange -> {
            Map<String, String> params = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            File folder = inside(root, params.get("cat_name"));
            String[] names = folder == null ? null : folder.list();
            int first;
            try {
                first = (Integer.parseInt(params.get("page")) - 1) * PAGE_SIZE;
            } catch (NumberFormatException e) {
                first = -1;
            }
            String answer = "{\"error\":true}";
            if (names != null && first >= 0 && first < names.length) {
                Arrays.sort(names);
                answer = "{\"error\":false,\"files\":" + new JSONArray(Arrays.asList(names).subList(first, Math.min(first + PAGE_SIZE, names.length))) + "}";
            }
            send(exchange, 200, answer.getBytes("UTF-8"));
        });
        server.createContext(WALL_PATH, exchange -> {
            File wall = inside(root, exchange.getRequestURI().getPath().substring(WALL_PATH.length()));
            if (wall == null || !wall.isFile())
                send(exchange, 404, "Not Found".getBytes("UTF-8"));
            else
                send(exchange, 200, Files.readAllBytes(wall.toPath()));
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        return server;
    }

    /** root/name, or null when name is missing or would leave root. */
    private static File inside(File root, String name) throws IOException {
        if (name == null)
            return null;
        File file = new File(root, name);
        return file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) ? file : null;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
