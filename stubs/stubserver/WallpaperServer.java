/*
 * Stand-in for the wallpaper API and its image servers, which can't be reached from here: a JDK
 * HttpServer on a free local port that computes the config and the lists from a data folder
 * (wallpapers.csv, config.json, images/ID.png) and serves the images and a ping.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Loads each non-blank, non-# line of wallpapers.csv into a long array indexed by ID to DOWNLOADS,
 * then serves on a loopback port the system picks until stop. handle splits the raw path, reads
 * images and config.json from disk on each request, and passes list routes to list, which filters
 * by category, sorts by the type's key and writes id/pos JSON; any parse, lookup or read failure
 * answers 404 with no body.
 */
public class WallpaperServer {
    private static final int ID = 0, POS = 1, CATEGORY = 2, DATE = 3, LIKES = 4, DOWNLOADS = 5;

    private final Path data;
    private final List<long[]> wallpapers = new ArrayList<>();
    private final HttpServer server;

    public WallpaperServer(Path data) throws IOException {
        this.data = data;
        for (String line : Files.readAllLines(data.resolve("wallpapers.csv"))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                wallpapers.add(java.util.Arrays.stream(line.split(",")).mapToLong(s -> Long.parseLong(s.trim())).toArray());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Paths: /android/config, /android/TYPE/CATEGORY[/QUERY] (also under /android/maloram/), /SERVER/ping, /SERVER/max|set/ID (any SERVER, android too). */
    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getRawPath().replace("/maloram/", "/").substring(1).split("/");
        int status = 200;
        byte[] body;
        try {
            if (parts.length == 3 && (parts[1].equals("max") || parts[1].equals("set"))) {
                body = Files.readAllBytes(data.resolve("images").resolve(Long.parseLong(parts[2]) + ".png"));
            } else if (parts[0].equals("android")) {
                body = (parts[1].equals("config")
                        ? Files.readString(data.resolve("config.json")).replace("{self}", address())
                        : list(parts[1], Long.parseLong(parts[2]), parts.length > 3 ? URLDecoder.decode(parts[3], StandardCharsets.UTF_8) : ""))
                        .getBytes(StandardCharsets.UTF_8);
            } else if (parts[0].startsWith("down")) {
                status = 503;
                body = new byte[0];
            } else if (parts[1].equals("ping")) {
                body = "pong".getBytes(StandardCharsets.UTF_8);
            } else {
                throw new NoSuchElementException();
            }
        } catch (RuntimeException | IOException e) {
            status = 404;
            body = new byte[0];
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The category's wallpapers of a list type as JSON; search keeps the wallpaper whose id is the query. */
    private String list(String type, long category, String query) {
        Comparator<long[]> order = switch (type) {
            case "new" -> Comparator.comparingLong(w -> -w[DATE]);
            case "top" -> Comparator.comparingLong(w -> -(w[LIKES] + w[DOWNLOADS]));
            case "like" -> Comparator.comparingLong(w -> -w[LIKES]);
            case "download" -> Comparator.comparingLong(w -> -w[DOWNLOADS]);
            case "search", "cards" -> Comparator.comparingLong(w -> w[ID]);
            default -> throw new NoSuchElementException(type);
        };
        return wallpapers.stream()
                .filter(w -> w[CATEGORY] == category && (!type.equals("search") || query.trim().equals(String.valueOf(w[ID]))))
                .sorted(order)
                .map(w -> "{\"id\":" + w[ID] + ",\"pos\":" + w[POS] + "}")
                .collect(Collectors.joining(",", "[", "]"));
    }
}
