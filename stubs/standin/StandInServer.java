package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the servers the app talks to, which can't be had here: the sticker pack server
 * (the pack list, pack zips, thumbnails and previews), Twitpic's image upload and Twitter's status
 * update. It runs on this machine at http://localhost:18765, the address the string resources
 * name, and serves the packs from the folders under stubs/packs. Anything else answers 404.
 * Start it with {@link #start} or {@code java -cp target/classes standin.StandInServer}.
 */
public final class StandInServer implements HttpHandler {

    public static final int PORT = 18765;

    private final HttpServer server;
    private final File packsDir;
    private final String base;

    /** Uploaded images by the hex SHA-1 of their bytes; each is served at /twitpic/images/{sha1}. */
    public final Map<String, byte[]> images = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    /** Status updates that were accepted, in the order they came. */
    public final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());

    private StandInServer(int port, File packsDir) throws IOException {
        this.packsDir = packsDir;
        base = "http://localhost:" + port;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /**
     * Starts the server on the given port, serving the pack folders under packsDir.
     */
    public static StandInServer start(int port, File packsDir) throws IOException {
        return new StandInServer(port, packsDir);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/packs");
        start(PORT, dir);
        System.out.println("Stand-in server on http://localhost:" + PORT + " serving " + dir);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && path.equals("/packs/list.json")) {
                send(exchange, 200, "application/json", packList().getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && path.startsWith("/packs/")) {
                servePackFile(exchange, path.substring("/packs/".length()));
            } else if ("GET".equals(method) && path.startsWith("/twitpic/images/")) {
                serveImage(exchange, path.substring("/twitpic/images/".length()));
            } else if ("POST".equals(method) && path.equals("/twitpic/upload.json")) {
                upload(exchange);
            } else if ("POST".equals(method) && path.equals("/twitter/statuses/update.json")) {
                updateStatus(exchange);
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    // ---------- Packs ----------

    private File[] packDirs() {
        File[] dirs = packsDir.listFiles(File::isDirectory);
        if (dirs == null) {
            return new File[0];
        }
        Arrays.sort(dirs);
        return dirs;
    }

    private static Properties packProperties(File dir) throws IOException {
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(new File(dir, "pack.properties").toPath(), StandardCharsets.UTF_8)) {
            p.load(in);
        }
        return p;
    }

    /**
     * The list in the shape the app parses: one resolution per pack, named by its size.
     */
    private String packList() throws IOException {
        StringBuilder json = new StringBuilder("[");
        for (File dir : packDirs()) {
            Properties p = packProperties(dir);
            String id = dir.getName();
            String url = base + "/packs/" + id;
            if (json.length() > 1) {
                json.append(',');
            }
            json.append("{\"pack_identifier\":").append(quote(p.getProperty("identifier")))
                    .append(",\"pack_title\":").append(quote(p.getProperty("title")))
                    .append(",\"pack_free\":").append(p.getProperty("free"))
                    .append(",\"pack_new\":").append(p.getProperty("new"))
                    .append(",\"pack_version\":").append(p.getProperty("version"))
                    .append(",\"pack_store_id\":").append(quote(id))
                    .append(",\"pack_resolutions\":{").append(quote(p.getProperty("width") + "x" + p.getProperty("height")))
                    .append(":{\"width\":").append(p.getProperty("width"))
                    .append(",\"height\":").append(p.getProperty("height"))
                    .append(",\"pack_thumb\":").append(quote(url + "/thumb.png"))
                    .append(",\"pack_download_url\":").append(quote(url + ".zip"))
                    .append(",\"pack_previews\":[");
            for (int i = 0; i < 3; i++) {
                json.append(i > 0 ? "," : "").append(quote(url + "/preview_" + i + ".png"));
            }
            json.append("]}}}");
        }
        return json.append(']').toString();
    }

    private void servePackFile(HttpExchange exchange, String rest) throws IOException {
        File dir = null;
        String file = null;
        if (rest.endsWith(".zip")) {
            dir = packDir(rest.substring(0, rest.length() - 4));
        } else if (rest.indexOf('/') > 0) {
            dir = packDir(rest.substring(0, rest.indexOf('/')));
            file = rest.substring(rest.indexOf('/') + 1);
        }
        File target = null;
        if (dir != null && "thumb.png".equals(file)) {
            File[] thumbs = dir.listFiles((d, name) -> name.startsWith("thumb_"));
            target = (thumbs != null && thumbs.length > 0) ? thumbs[0] : null;
        } else if (dir != null && file != null && file.matches("preview_[0-2]\\.png")) {
            target = new File(dir, "previews" + File.separator + file);
        }
        if (dir != null && file == null) {
            send(exchange, 200, "application/zip", zip(dir));
        } else if (target != null && target.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(target.toPath()));
        } else {
            send(exchange, 404, "text/plain", "No such pack file".getBytes(StandardCharsets.UTF_8));
        }
    }

    private File packDir(String storeId) {
        for (File dir : packDirs()) {
            if (dir.getName().equals(storeId)) {
                return dir;
            }
        }
        return null;
    }

    /**
     * The pack's zip: a top folder named by the store id, holding stickerList.plist, the stickers
     * folder and the thumbnail.
     */
    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(dir.getName() + "/"));
            zip.closeEntry();
            for (File f : dir.listFiles()) {
                String name = f.getName();
                if (name.equals("stickerList.plist") || name.equals("stickers") || name.startsWith("thumb_")) {
                    addToZip(zip, f, dir.getName() + "/" + name);
                }
            }
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File f, String name) throws IOException {
        if (f.isDirectory()) {
            zip.putNextEntry(new ZipEntry(name + "/"));
            zip.closeEntry();
            File[] children = f.listFiles();
            Arrays.sort(children);
            for (File child : children) {
                addToZip(zip, child, name + "/" + child.getName());
            }
        } else {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(Files.readAllBytes(f.toPath()));
            zip.closeEntry();
        }
    }

    // ---------- Twitpic and Twitter ----------

    private void serveImage(HttpExchange exchange, String name) throws IOException {
        byte[] image = images.get(name);
        if (image != null) {
            send(exchange, 200, "image/png", image);
        } else {
            send(exchange, 404, "text/plain", "No such image".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Takes the multipart form of an upload: it wants the verified credentials header and a
     * "media" part, keeps the image and answers where it can be fetched.
     */
    private void upload(HttpExchange exchange) throws IOException {
        String credentials = exchange.getRequestHeaders().getFirst("X-Verify-Credentials-Authorization");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] media = null;
        if (type != null && type.contains("boundary=")) {
            media = multipartPart(readAll(exchange.getRequestBody()),
                    type.substring(type.indexOf("boundary=") + "boundary=".length()), "media");
        }
        if (credentials == null || !credentials.contains("oauth_token=")) {
            send(exchange, 401, "application/json", "{\"error\":\"Could not verify the credentials\"}".getBytes(StandardCharsets.UTF_8));
        } else if (media == null || media.length == 0) {
            send(exchange, 400, "application/json", "{\"error\":\"No media\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            String name = sha1(media);
            images.put(name, media);
            String answer = "{\"url\":" + quote(base + "/twitpic/images/" + name) + "}";
            send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Wants an OAuth Authorization header with a token; a status equal to the last one is refused
     * with 403, as Twitter refuses a repeat.
     */
    private void updateStatus(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String status = null;
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("status=")) {
                status = URLDecoder.decode(pair.substring("status=".length()), "UTF-8");
            }
        }
        // Only an OAuth header holding a non-empty oauth_token is asked for here; the signature is
        // not checked, unlike Twitter, which refuses a request whose OAuth signature does not
        // verify.
        if (authorization == null || !authorization.startsWith("OAuth ") || !authorization.matches(".*oauth_token=\"[^\"]+\".*")) {
            send(exchange, 401, "application/json", "{\"error\":\"Could not authenticate you\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (statuses) {
            if (status == null || status.isEmpty()) {
                send(exchange, 400, "application/json", "{\"error\":\"No status\"}".getBytes(StandardCharsets.UTF_8));
            } else if (!statuses.isEmpty() && statuses.get(statuses.size() - 1).equals(status)) {
                send(exchange, 403, "application/json", "{\"error\":\"Status is a duplicate.\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                statuses.add(status);
                send(exchange, 200, "application/json", ("{\"id\":" + statuses.size() + ",\"text\":" + quote(status) + "}").getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * The body of the named part of a multipart form, or null.
     */
    private static byte[] multipartPart(byte[] body, String boundary, String name) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"" + name + "\"")) {
                // The part ends with CRLF before the next delimiter.
                return Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------- Helpers ----------

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }
}
