/*
 * Stand-in for the three feed servers that the app reads and that cannot be reached here: the
 * Moodle forum RSS, the university site's news RSS and the Facebook Graph API's page posts.
 * It listens on 127.0.0.1 and the app reaches it through Java's standard proxy setting
 * (http.proxyHost, http.proxyPort), so the URLs in the app stay as they are. It answers by the
 * requested URL's host from a folder: moodle.xml, site.xml, and posts.json, a JSON array of posts
 * that it pages as the Graph API does, with limit and after, and no next link on the last page.
 * Anything else answers 404.
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class FeedServer {

    static final String MOODLE_HOST = "portal.university.example";
    static final String SITE_HOST = "www.university.example";
    static final String GRAPH_HOST = "graph.facebook.com";
    static final int DEFAULT_LIMIT = 3;

    private final HttpServer server;
    private final Path folder;

    public FeedServer(Path folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** Points the HTTP traffic of this JVM (the app's) at this server. */
    public void proxyHere() {
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
        URI uri = exchange.getRequestURI();
        String file = host.equals(MOODLE_HOST) ? "moodle.xml"
                : host.equals(SITE_HOST) ? "site.xml"
                : host.equals(GRAPH_HOST) ? "posts.json" : null;
        if (file == null || !Files.isRegularFile(folder.resolve(file))) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        String content = Files.readString(folder.resolve(file));
        if (host.equals(GRAPH_HOST)) {
            send(exchange, 200, "application/json", page(content, "http://" + host + uri.getRawPath(), uri.getRawQuery()));
        } else {
            send(exchange, 200, "text/xml", content);
        }
    }

    /** One page of the posts, from position "after", "limit" long, with the link to the next if any. */
    static String page(String posts, String url, String query) {
        int limit = DEFAULT_LIMIT;
        int after = 0;
        List<String> others = new ArrayList<>();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("limit=")) {
                limit = Integer.parseInt(parameter.substring(6));
            }
            if (parameter.startsWith("after=")) {
                after = Integer.parseInt(parameter.substring(6));
            } else {
                others.add(parameter);
            }
        }
        List<String> all = elements(posts);
        List<String> data = all.subList(Math.min(after, all.size()), Math.min(after + limit, all.size()));
        others.add("after=" + (after + data.size()));
        // as on the Graph API, the last page has no next link
        String paging = after + data.size() >= all.size() ? "{}"
                : "{\"next\":\"" + url + "?" + String.join("&", others) + "\"}";
        return "{\"data\":[" + String.join(",", data) + "],\"paging\":" + paging + "}";
    }

    /** The top-level elements of a JSON array, as they are written. */
    static List<String> elements(String array) {
        List<String> result = new ArrayList<>();
        int depth = 0;
        int start = 0;
        boolean inString = false;
        for (int i = 0; i < array.length(); i++) {
            char c = array.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                if (++depth == 1) {
                    start = i + 1;
                }
            } else if ((c == '}' || c == ']') && --depth == 0 || c == ',' && depth == 1) {
                String element = array.substring(start, i).trim();
                if (!element.isEmpty()) {
                    result.add(element);
                }
                start = i + 1;
            }
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
