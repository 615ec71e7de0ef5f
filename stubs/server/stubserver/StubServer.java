/*
 * Stand-in for the app's outside servers (the photo-album API, the popular and sticker lists, the
 * sticker-pack API and the image files they name), for tests and for the README's start command.
 * Every answer is built from the files under the data folder (system property stubs.data, default
 * stubs/data): albums/<albumId>/ holds an album's images, popular.json and stickers.json are the
 * lists, packs/<packId>/ holds a pack's images and its pack.json (name, desc). It listens on the
 * port of the system property app.host, the same setting that points the app's URLs here.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** Packs listed on one page of material-list. */
    public static final int PAGE_SIZE = 6;
    private static HttpServer server;
    private static final Gson gson = new Gson();
    private static String host;
    private static File data;

    /** Starts the server once per JVM; a port already bound is taken as this server running. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        host = System.getProperty("app.host", "http://127.0.0.1:18473");
        data = new File(System.getProperty("stubs.data", "stubs/data")).getCanonicalFile();
        URI uri = URI.create(host);
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        } catch (BindException e) {
            return;
        }
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", StubServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/services/rest")) {
                album(exchange, query.get("photoset_id"));
            } else if (path.equals("/popular.json") || path.equals("/stickers.json")) {
                send(exchange, 200, "application/json", Files.readAllBytes(new File(data, path.substring(1)).toPath()));
            } else if (path.equals("/material-list")) {
                packs(exchange, Integer.parseInt(query.get("pno")));
            } else if (path.startsWith("/files/")) {
                file(exchange, path.substring("/files/".length()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The photos of one album, by name; an unknown album answers the API's error object. */
    private static void album(HttpExchange exchange, String albumId) throws IOException {
        File folder = albumId == null ? null : inside("albums/" + albumId);
        if (folder == null || !folder.isDirectory()) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("stat", "fail");
            error.put("code", 1);
            error.put("message", "Photoset not found");
            json(exchange, error);
            return;
        }
        List<Object> photos = new ArrayList<>();
        for (File image : images(folder)) {
            Map<String, Object> photo = new LinkedHashMap<>();
            String name = image.getName();
            String url = host + "/files/albums/" + albumId + "/" + name;
            photo.put("title", name.substring(0, name.lastIndexOf('.')));
            photo.put("url_o", url);
            photo.put("url_m", url);
            photo.put("description", Map.of("_content", ""));
            photos.add(photo);
        }
        Map<String, Object> photoset = new LinkedHashMap<>();
        photoset.put("id", albumId);
        photoset.put("photo", photos);
        json(exchange, Map.of("photoset", photoset, "stat", "ok"));
    }

    /** Page pno of the packs, PAGE_SIZE at a time; past the last page the list is empty. */
    private static void packs(HttpExchange exchange, int pno) throws IOException {
        File[] folders = new File(data, "packs").listFiles(File::isDirectory);
        Arrays.sort(folders);
        List<Object> list = new ArrayList<>();
        for (int i = pno * PAGE_SIZE; i < Math.min(folders.length, (pno + 1) * PAGE_SIZE); i++) {
            File folder = folders[i];
            Map<?, ?> info = gson.fromJson(new String(Files.readAllBytes(new File(folder, "pack.json").toPath()),
                    StandardCharsets.UTF_8), Map.class);
            List<String> names = new ArrayList<>();
            long size = 0;
            for (File image : images(folder)) {
                names.add(image.getName());
                size += image.length();
            }
            Map<String, Object> pack = new LinkedHashMap<>();
            pack.put("id", folder.getName());
            pack.put("name", info.get("name"));
            pack.put("desc", info.get("desc"));
            for (String key : new String[]{"recommend_image", "recommend_banner", "cover", "icon", "pageimg"}) {
                pack.put(key, names.get(0));
            }
            pack.put("small", names);
            pack.put("thumb", names);
            pack.put("zipurl", "");
            pack.put("amount", String.valueOf(names.size()));
            pack.put("size", String.valueOf(size));
            pack.put("is_free", "1");
            pack.put("is_new", "0");
            pack.put("is_hot", "0");
            pack.put("baseurl", host + "/files/packs/" + folder.getName() + "/");
            list.add(pack);
        }
        json(exchange, Map.of("err_msg", "ok", "data", Map.of("list", list)));
    }

    private static void file(HttpExchange exchange, String relative) throws IOException {
        File file = inside(relative);
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    /** The file under the data folder, or null for a path that leads outside it. */
    private static File inside(String relative) throws IOException {
        File file = new File(data, relative).getCanonicalFile();
        return file.getPath().startsWith(data.getPath() + File.separator) ? file : null;
    }

    private static List<File> images(File folder) {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".png"));
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return query;
    }

    private static void json(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
