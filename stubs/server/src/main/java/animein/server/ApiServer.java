// Stand-in for the AnimeIn API server, which can't be had here: a small working replacement (JDK HttpServer + org.json) that computes every answer from its own state.
package animein.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Answers the AnimeIn app's JSON API (every endpoint the app calls) plus the media it links to:
 * images under /img/, video files under /video/, "uservideo" pages, the naniplay quality service
 * and uploaded profile pictures under /upload/. All state lives in {@link #db}, loaded from
 * /animein-seed.json; one lock ({@code this}) guards every request that touches it.
 */
public class ApiServer {
    static final int PAGE = 6;
    static final int COINS_PER_GEM = 100;
    static final List<String> STARTERS = List.of("001", "004", "007", "025");

    /** The whole mutable state: users, catalogue, favorites, history, bookmarks, comments, chat, ... */
    public final JSONObject db;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;

    /** Thrown by a handler to refuse a request; becomes {"error":true,...}. */
    static class Refuse extends RuntimeException {
        Refuse(String message) { super(message); }
    }

    private ApiServer(int port) throws IOException, JSONException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/animein-seed.json")) {
            if (in == null) throw new IOException("animein-seed.json not on the classpath");
            db = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "animein-api");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port), loaded from the seed. */
    public static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad seed: " + e.getMessage(), e);
        }
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The only way an account becomes PRO (a paid tier: no endpoint can do it). */
    public synchronized void makePro(String userId) {
        try {
            JSONObject u = user(userId);
            if (isPro(u)) return;
            JSONObject p = new JSONObject();
            p.put("id", nextId("pro_users"));
            p.put("id_user", u.getString("id"));
            p.put("since", now());
            db.getJSONArray("pro_users").put(p);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("AnimeIn API stand-in listening on " + s.url());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null && !host.isEmpty() ? "http://" + host : url();
            int api = path.indexOf("api/2_1/");
            if (api >= 0) {
                api(ex, path.substring(api + 8), base);
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(path.substring(5)));
            } else if (path.startsWith("/video/") && path.endsWith(".mp4")) {
                send(ex, 200, "video/mp4", videoBytes(path.substring(7)));
            } else if (path.startsWith("/uservideo/")) {
                String id = path.substring(11);
                boolean found;
                synchronized (this) { found = find("episodes", "id", id) != null; }
                if (!found) { send(ex, 404, "text/html; charset=utf-8", page("Video tidak ditemukan", "")); return; }
                send(ex, 200, "text/html; charset=utf-8", page("Episode " + id,
                        "<video controls><source src=\"/video/" + id + ".mp4\" type=\"video/mp4\"></video>"));
            } else if (path.startsWith("/naniplay/")) {
                JSONObject out;
                synchronized (this) { out = naniplay(path.substring(10), base); }
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/upload/")) {
                byte[] b;
                synchronized (this) { b = uploads.get(path.substring(8)); }
                if (b == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/jpeg", b);
            } else if (path.equals("/") || path.startsWith("/animein")) {
                send(ex, 200, "text/html; charset=utf-8", page("AnimeIn",
                        "<p>AnimeIn API stand-in. The app's API lives under /animein/api/2_1/.</p>"));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json; charset=utf-8",
                        ("{\"error\":true,\"message\":\"server error\",\"data\":{\"message\":\"server error\"}}")
                                .getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String rest, String base) throws IOException, JSONException {
        List<String> seg = new ArrayList<>();
        for (String s : rest.split("/")) if (!s.isEmpty()) seg.add(s);
        String route = String.join("/", seg);
        String arg = "";
        if (seg.size() == 3 && List.of("movie/episode", "episode/stream", "episode/quality").contains(seg.get(0) + "/" + seg.get(1))) {
            route = seg.get(0) + "/" + seg.get(1);
            arg = decode(seg.get(2));
        }
        boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, byte[]> files = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type, p, files);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        JSONObject out;
        int status = 200;
        synchronized (this) {
            try {
                out = route(route, arg, post, p, files, base);
                if (out == null) { status = 404; out = fail("Endpoint tidak dikenal: " + route); }
            } catch (Refuse r) {
                out = fail(r.getMessage());
            }
        }
        send(ex, status, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** A solid picture for /img/<name>, sized for where the app shows it and coloured by its name, so pictures side by side differ. */
    static byte[] image(String name) throws IOException {
        int w = 64, h = 64;
        if (name.startsWith("poster_")) { w = 64; h = 96; }
        else if (name.startsWith("cover_") || name.startsWith("slider_")) { w = 320; h = 180; }
        else if (name.startsWith("episode_") || name.startsWith("genre_") || name.startsWith("year_")) { w = 128; h = 72; }
        int[] pixels = new int[w * h];
        java.util.Arrays.fill(pixels, Color.HSBtoRGB((float) (name.hashCode() * 0.618034 % 1), 0.5f, 0.85f));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A few KB of deterministic bytes per name, opening with an MP4 'ftyp' box. */
    static byte[] videoBytes(String name) {
        byte[] b = new byte[4096];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
                0, 0, 16, (byte) 0xe8, 'f', 'r', 'e', 'e'};
        System.arraycopy(head, 0, b, 0, head.length);
        int x = name.hashCode();
        for (int i = head.length; i < b.length; i++) { x = x * 1103515245 + 12345; b[i] = (byte) (x >>> 16); }
        return b;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(decode(pair), "");
            else into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    /** multipart/form-data: text parts go to {@code fields}, parts with a filename to {@code files}. */
    static void parseMultipart(byte[] body, String type, Map<String, String> fields, Map<String, byte[]> files) {
        int bi = type.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = type.substring(bi + 9).trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd < 0) break;
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            int dataStart = hdrEnd + 4;
            int end = indexOf(body, next, dataStart);
            int dataEnd = end < 0 ? body.length : end;
            if (end < 0 && dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') dataEnd -= 2;
            String name = headerParam(headers, "name");
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            if (name != null) {
                if (headerParam(headers, "filename") != null) files.put(name, data);
                else fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = end < 0 ? -1 : end + 2;
        }
    }

    private static String headerParam(String headers, String key) {
        int i = -1;
        String lower = headers.toLowerCase();
        while ((i = lower.indexOf(key + "=\"", i + 1)) >= 0) {
            if (i == 0 || !Character.isLetter(lower.charAt(i - 1))) {
                int s = i + key.length() + 2;
                int e = headers.indexOf('"', s);
                return e < 0 ? headers.substring(s) : headers.substring(s, e);
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ helpers over db

    static JSONObject ok(Object data) throws JSONException { return ok(data, ""); }

    static JSONObject ok(Object data, String message) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("error", false);
        o.put("message", message);
        o.put("data", data == null ? new JSONObject() : data);
        return o;
    }

    /** An error in both forms the app reads: top-level "message" and "data"."message". */
    static JSONObject fail(String message) {
        try {
            JSONObject o = new JSONObject();
            o.put("error", true);
            o.put("message", message);
            o.put("data", new JSONObject().put("message", message));
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    static String today() { return LocalDate.now().toString(); }

    static String abs(String base, String path) { return path.startsWith("/") ? base + path : path; }

    List<JSONObject> list(String key) throws JSONException {
        JSONArray a = db.getJSONArray(key);
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    JSONObject find(String key, String field, String value) throws JSONException {
        if (value == null) return null;
        for (JSONObject o : list(key)) if (o.optString(field).equals(value)) return o;
        return null;
    }

    /** Removes every element of db[key] matching all the field/value pairs; returns how many. */
    int removeWhere(String key, String... fv) throws JSONException {
        JSONArray a = db.getJSONArray(key);
        int n = 0;
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject o = a.getJSONObject(i);
            boolean all = true;
            for (int j = 0; j < fv.length; j += 2) all &= o.optString(fv[j]).equals(fv[j + 1]);
            if (all) { a.remove(i); n++; }
        }
        return n;
    }

    String nextId(String key) throws JSONException {
        int max = 0;
        for (JSONObject o : list(key)) max = Math.max(max, o.optInt("id"));
        return String.valueOf(max + 1);
    }

    static String need(Map<String, String> p, String key, String what) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Refuse(what + " tidak boleh kosong");
        return v.trim();
    }

    static int num(Map<String, String> p, String key, int dflt) {
        try { return Integer.parseInt(p.getOrDefault(key, "").trim()); } catch (NumberFormatException e) { return dflt; }
    }

    JSONObject user(String id) throws JSONException {
        JSONObject u = find("users", "id", id == null ? null : id.trim());
        if (u == null) throw new Refuse("Akun tidak ditemukan, silahkan login kembali");
        return u;
    }

    JSONObject userOrNull(String id) throws JSONException { return find("users", "id", id == null ? null : id.trim()); }

    boolean isPro(JSONObject u) throws JSONException { return proRecord(u) != null; }

    JSONObject proRecord(JSONObject u) throws JSONException { return find("pro_users", "id_user", u.getString("id")); }

    Set<String> bag(JSONObject u) throws JSONException {
        Set<String> s = new LinkedHashSet<>();
        JSONArray a = u.getJSONArray("bag");
        for (int i = 0; i < a.length(); i++) s.add(a.getString(i));
        return s;
    }

    void addMoney(JSONObject u, int coin, int gem) throws JSONException {
        u.put("money_coin", u.optInt("money_coin") + coin);
        u.put("money_gem", u.optInt("money_gem") + gem);
    }

    void award(JSONObject u, String medalId) throws JSONException {
        JSONArray m = u.getJSONArray("medal");
        for (int i = 0; i < m.length(); i++) if (m.getString(i).equals(medalId)) return;
        if (find("medals", "id", medalId) != null) m.put(medalId);
    }

    void addToBag(JSONObject u, String no) throws JSONException {
        u.getJSONArray("bag").put(no);
        if (bag(u).size() >= 3) award(u, "2");
    }

    JSONObject pokemonById(String id) throws JSONException {
        JSONObject k = find("pokemon", "id", id);
        if (k == null) k = find("pokemon", "no", id);
        if (k == null) throw new Refuse("Pokemon tidak ditemukan");
        return k;
    }

    JSONObject pokemonJson(JSONObject k, String base) throws JSONException {
        return obj("id", k.getString("id"), "no", k.getString("no"), "name", k.getString("name"),
                "image_gif", base + "/img/pokemon_" + k.getString("no") + ".gif", "price_coin", k.getString("price_coin"),
                "price_gem", k.getString("price_gem"), "no_pokemon_evo", k.getString("no_pokemon_evo"));
    }

    /** All 151 with is_own for this user (bag screens). */
    JSONArray bagJson(JSONObject u, String base) throws JSONException {
        Set<String> own = bag(u);
        JSONArray a = new JSONArray();
        for (JSONObject k : list("pokemon")) a.put(pokemonJson(k, base).put("is_own", own.contains(k.getString("no")) ? "1" : "0"));
        return a;
    }

    String userImage(JSONObject u, String base) throws JSONException {
        String img = u.optString("image");
        return abs(base, img.isEmpty() ? "/img/user_default.jpg" : img);
    }

    JSONObject publicUser(JSONObject u, String base) throws JSONException {
        return obj("id", u.getString("id"), "username", u.getString("username"), "email", u.getString("email"),
                "image", userImage(u, base), "money_coin", String.valueOf(u.optInt("money_coin")),
                "money_gem", String.valueOf(u.optInt("money_gem")), "pokemon", u.getString("pokemon"));
    }

    JSONArray medalsJson(JSONObject u, String base) throws JSONException {
        JSONArray a = new JSONArray();
        JSONArray ids = u.getJSONArray("medal");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject m = find("medals", "id", ids.getString(i));
            if (m != null) a.put(obj("id", m.getString("id"), "name", m.getString("name"), "desc", m.getString("desc"),
                    "image", base + "/img/medal_" + m.getString("id") + ".jpg"));
        }
        return a;
    }

    JSONObject anime(String id) throws JSONException {
        JSONObject a = find("anime", "id", id);
        if (a == null) throw new Refuse("Anime tidak ditemukan");
        return a;
    }

    JSONObject episode(String id) throws JSONException {
        JSONObject e = find("episodes", "id", id);
        if (e == null) throw new Refuse("Episode tidak ditemukan");
        return e;
    }

    List<JSONObject> episodesOf(String idMovie) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject e : list("episodes")) if (e.getString("id_movie").equals(idMovie)) l.add(e);
        l.sort(Comparator.comparingInt(e -> e.optInt("index")));
        return l;
    }

    /** A movie as the app reads it: its 13 keys, all strings. */
    JSONObject movieJson(JSONObject a, String base) throws JSONException {
        String id = a.getString("id");
        return obj("id", id, "title", a.getString("title"), "synopsis", a.getString("synopsis"),
                "synonyms", a.getString("synonyms"), "image_poster", base + "/img/poster_" + id + ".jpg",
                "image_cover", a.optInt("cover") == 1 ? base + "/img/cover_" + id + ".jpg" : "",
                "type", a.getString("type"), "year", a.getString("year"), "day", a.getString("day"),
                "status", a.getString("status"), "views", String.valueOf(a.optInt("views")),
                "favorites", String.valueOf(a.optInt("favorites")), "genre", a.getString("genre"));
    }

    JSONArray moviesJson(List<JSONObject> l, int from, int count, String base) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = Math.max(from, 0); i < l.size() && i < from + count; i++) out.put(movieJson(l.get(i), base));
        return out;
    }

    static void sortMovies(List<JSONObject> l, String sort) {
        if ("alphabet".equalsIgnoreCase(sort)) l.sort(Comparator.comparing(a -> a.optString("title").toLowerCase()));
        else if ("views".equalsIgnoreCase(sort)) l.sort((a, b) -> b.optInt("views") - a.optInt("views"));
    }

    /** Date of the latest episode of an anime (for "new"). */
    String latest(JSONObject a) throws JSONException {
        String d = "";
        for (JSONObject e : episodesOf(a.getString("id"))) if (e.getString("key_time").compareTo(d) > 0) d = e.getString("key_time");
        return d;
    }

    // ------------------------------------------------------------------ routing

    private JSONObject route(String r, String arg, boolean post, Map<String, String> p, Map<String, byte[]> files, String base)
            throws JSONException {
        if (r.equals("user/auth/device")) return Game.route(this, r, p, base);
        if (r.startsWith("user/auth/") || r.startsWith("user/profile/")) return Accounts.route(this, r, p, files, base);
        if (r.startsWith("home/") || r.startsWith("explore/") || r.equals("movie/episode")) return Catalogue.route(this, r, arg, p, base);
        if (r.startsWith("episode/") || r.startsWith("user/favorite/") || r.startsWith("user/history/") || r.equals("user/stream/do"))
            return Watching.route(this, r, arg, post, p, base);
        if (r.startsWith("comment/") || r.startsWith("chat/")) return Social.route(this, r, p, base);
        if (r.startsWith("user/") || r.equals("apk/new")) return Game.route(this, r, p, base);
        return null;
    }

    private JSONObject naniplay(String id, String base) {
        try {
            JSONObject e = find("episodes", "id", id);
            if (e == null || !e.getBoolean("quality"))
                return obj("success", false, "data", "Video tidak ditemukan");
            JSONArray a = new JSONArray();
            a.put(obj("label", "720p", "file", base + "/video/" + id + "_nani720.mp4"));
            a.put(obj("label", "360p", "file", base + "/video/" + id + "_nani360.mp4"));
            return obj("success", true, "data", a);
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    // ------------------------------------------------------------------ endpoint families

    /** user/auth/*, user/profile/*. */
    static final class Accounts {
        static JSONObject route(ApiServer s, String r, Map<String, String> p, Map<String, byte[]> files, String base) throws JSONException {
            switch (r) {
                case "user/auth/register": {
                    String name = need(p, "username", "Username"), email = need(p, "email", "Email"), pass = need(p, "password", "Password");
                    if (!name.matches("[A-Za-z0-9]+")) throw new Refuse("Username hanya boleh huruf dan angka");
                    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refuse("Format email tidak valid");
                    for (JSONObject u : s.list("users")) {
                        if (u.getString("username").equalsIgnoreCase(name)) throw new Refuse("Username sudah digunakan");
                        if (u.getString("email").equalsIgnoreCase(email)) throw new Refuse("Email sudah terdaftar");
                    }
                    String starter = p.getOrDefault("pokemon", "001").trim();
                    if (!STARTERS.contains(starter)) throw new Refuse("Pokemon awal tidak tersedia");
                    JSONObject u = obj("id", s.nextId("users"), "username", name, "email", email, "password", pass,
                            "money_coin", 100, "money_gem", 0, "pokemon", starter, "bag", new JSONArray().put(starter),
                            "medal", new JSONArray(), "image", "", "created", now());
                    s.db.getJSONArray("users").put(u);
                    return ok(obj("user", s.publicUser(u, base), "message", "Pendaftaran berhasil, silahkan login"));
                }
                case "user/auth/login": {
                    String who = need(p, "username_or_email", "Username atau email");
                    String pass = p.getOrDefault("password", "");
                    for (JSONObject u : s.list("users")) {
                        if (u.getString("username").equalsIgnoreCase(who) || u.getString("email").equalsIgnoreCase(who)) {
                            if (!u.getString("password").equals(pass)) throw new Refuse("Password salah");
                            return ok(obj("user", s.publicUser(u, base), "pro", s.isPro(u)));
                        }
                    }
                    throw new Refuse("Username atau email tidak terdaftar");
                }
                case "user/profile/data":
                case "user/profile/data_other": {
                    JSONObject u = s.user(p.get("id"));
                    JSONObject user = s.publicUser(u, base);
                    if (r.endsWith("_other")) user.remove("email");
                    JSONObject active = s.pokemonById(u.getString("pokemon"));
                    JSONObject d = obj("user", user, "pokemon_active", obj("no", active.getString("no"), "name", active.getString("name")),
                            "medal", s.medalsJson(u, base), "pro", s.isPro(u));
                    if (r.endsWith("_other")) d.put("pokemon", s.bagJson(u, base));
                    return ok(d);
                }
                case "user/profile/info": {
                    JSONObject u = s.user(p.get("id"));
                    String name = need(p, "username", "Username"), email = need(p, "email", "Email");
                    if (!name.matches("[A-Za-z0-9]+")) throw new Refuse("Username hanya boleh huruf dan angka");
                    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refuse("Format email tidak valid");
                    for (JSONObject o : s.list("users")) {
                        if (o == u) continue;
                        if (o.getString("username").equalsIgnoreCase(name)) throw new Refuse("Username sudah digunakan");
                        if (o.getString("email").equalsIgnoreCase(email)) throw new Refuse("Email sudah terdaftar");
                    }
                    u.put("username", name).put("email", email);
                    return ok(obj("user", s.publicUser(u, base), "message", "Profil diperbarui"));
                }
                case "user/profile/password": {
                    JSONObject u = s.user(p.get("id"));
                    if (!u.getString("password").equals(p.getOrDefault("pass_old", ""))) throw new Refuse("Password lama salah");
                    String nw = need(p, "pass_new", "Password baru");
                    if (nw.length() < 4) throw new Refuse("Password baru minimal 4 karakter");
                    u.put("password", nw);
                    return ok(obj("message", "Password diperbarui"));
                }
                case "user/profile/image": {
                    JSONObject u = s.user(p.get("id"));
                    byte[] img = files.get("userfile");
                    if (img == null || img.length == 0) throw new Refuse("Gambar tidak ditemukan");
                    int n = s.db.getJSONArray("uploads").length() + 1;
                    String name = u.getString("id") + "-" + n + ".jpg";
                    s.uploads.put(name, img);
                    s.db.getJSONArray("uploads").put(obj("name", name, "id_user", u.getString("id"), "size", img.length, "time", now()));
                    u.put("image", "/upload/" + name);
                    return ok(obj("image", base + "/upload/" + name), "Foto profil diperbarui");
                }
                case "user/profile/money": {
                    JSONObject u = s.user(p.get("id"));
                    if (u.optInt("money_coin") < COINS_PER_GEM)
                        throw new Refuse("Coin tidak cukup, butuh " + COINS_PER_GEM + " Coin untuk 1 Gem");
                    s.addMoney(u, -COINS_PER_GEM, 1);
                    return ok(obj("message", "Berhasil menukar " + COINS_PER_GEM + " Coin menjadi 1 Gem",
                            "money_coin", String.valueOf(u.optInt("money_coin")), "money_gem", String.valueOf(u.optInt("money_gem"))));
                }
                default:
                    return null;
            }
        }
    }

    /** home/*, explore/*, movie/episode/{id}. */
    static final class Catalogue {
        static JSONObject route(ApiServer s, String r, String arg, Map<String, String> p, String base) throws JSONException {
            List<JSONObject> all = s.list("anime");
            switch (r) {
                case "home/data": {
                    String day = p.getOrDefault("day", "").trim();
                    JSONArray slider = new JSONArray();
                    for (JSONObject sl : s.list("sliders")) {
                        String link = sl.getString("type").equals("WEB") ? abs(base, sl.getString("link")) : sl.getString("link");
                        slider.put(obj("id", sl.getString("id"), "image", base + "/img/slider_" + sl.getString("id") + ".jpg",
                                "type", sl.getString("type"), "link", link));
                    }
                    return ok(obj("slider", slider, "hot", moviesJsonOf(s, hot(s), 3, base), "new", moviesJsonOf(s, newest(s), 3, base),
                            "today", moviesJsonOf(s, onDay(all, day), 3, base), "popular", moviesJsonOf(s, popular(s), 3, base)));
                }
                case "home/schedule": {
                    String day = p.getOrDefault("day", "").trim();
                    List<JSONObject> l = onDay(all, day);
                    return ok(obj("movie", moviesJsonOf(s, l, isRandom(day) ? 3 : l.size(), base)));
                }
                case "home/hot": return ok(obj("movie", moviesJsonOf(s, hot(s), num(p, "limit", 9), base)));
                case "home/new": return ok(obj("movie", moviesJsonOf(s, newest(s), num(p, "limit", 13), base)));
                case "home/popular": return ok(obj("movie", moviesJsonOf(s, popular(s), num(p, "limit", 13), base)));
                case "explore/data": {
                    int limit = num(p, "limit", 3);
                    JSONArray g = genres(s, base), y = years(s, base), g2 = new JSONArray(), y2 = new JSONArray();
                    for (int i = 0; i < g.length() && i < limit; i++) g2.put(g.get(i));
                    for (int i = 0; i < y.length() && i < limit; i++) y2.put(y.get(i));
                    return ok(obj("genre", g2, "year", y2));
                }
                case "explore/genre": return ok(obj("genre", genres(s, base)));
                case "explore/year": return ok(obj("year", years(s, base)));
                case "explore/movie_genre":
                case "explore/movie_year":
                case "explore/movie": {
                    List<JSONObject> l = new ArrayList<>();
                    if (r.endsWith("_genre")) {
                        JSONObject g = s.find("genres", "id", p.getOrDefault("id_genre", "").trim());
                        if (g == null) throw new Refuse("Genre tidak ditemukan");
                        for (JSONObject a : all)
                            for (String n : a.getString("genre").split(","))
                                if (n.trim().equalsIgnoreCase(g.getString("name"))) { l.add(a); break; }
                    } else if (r.endsWith("_year")) {
                        for (JSONObject a : all) if (a.getString("year").equals(p.getOrDefault("year", "").trim())) l.add(a);
                    } else {
                        String k = p.getOrDefault("keyword", "").trim().toLowerCase();
                        for (JSONObject a : all)
                            if (a.getString("title").toLowerCase().contains(k) || a.getString("synonyms").toLowerCase().contains(k)) l.add(a);
                    }
                    String sort = p.getOrDefault("sort", "views");
                    sortMovies(l, sort.isEmpty() ? "views" : sort);
                    int page = Math.max(0, num(p, "page", 0));
                    return ok(obj("movie", s.moviesJson(l, page * PAGE, PAGE, base)));
                }
                case "movie/episode": {
                    JSONObject a = s.anime(arg);
                    JSONObject u = s.userOrNull(p.get("id_user"));
                    String uid = u == null ? "-" : u.getString("id");
                    JSONObject movie = s.movieJson(a, base);
                    movie.put("is_fav", s.find("favorites", "id_user", uid, "id_movie", arg) != null ? "1" : "0");
                    JSONObject book = s.find("bookmarks", "id_user", uid, "id_movie", arg);
                    JSONArray eps = new JSONArray();
                    List<JSONObject> list = s.episodesOf(arg);
                    Collections.reverse(list); // newest first: the app plays the last (oldest) by default and "next" is index - 1
                    boolean ongoing = a.getString("status").equalsIgnoreCase("Ongoing");
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject e = Watching.episodeJson(list.get(i), base);
                        e.put("is_new", ongoing && i == 0 ? "1" : "0");
                        e.put("is_book", book != null && book.getString("id_episode").equals(e.getString("id")) ? "1" : "0");
                        eps.put(e);
                    }
                    JSONArray season = new JSONArray();
                    JSONArray groups = s.db.getJSONArray("seasons");
                    for (int i = 0; i < groups.length(); i++) {
                        JSONArray g = groups.getJSONArray(i);
                        boolean in = false;
                        for (int j = 0; j < g.length(); j++) in |= g.getJSONObject(j).getString("id").equals(arg);
                        for (int j = 0; in && j < g.length(); j++) {
                            JSONObject other = s.find("anime", "id", g.getJSONObject(j).getString("id"));
                            if (other != null) season.put(s.movieJson(other, base).put("season", g.getJSONObject(j).getString("season")));
                        }
                    }
                    return ok(obj("movie", movie, "episode", eps, "season", season));
                }
                default:
                    return null;
            }
        }

        static boolean isRandom(String day) {
            return day.isEmpty() || day.equalsIgnoreCase("RANDOM");
        }

        /** The anime airing on a day, or all of them shuffled for RANDOM. */
        static List<JSONObject> onDay(List<JSONObject> all, String day) throws JSONException {
            List<JSONObject> l = new ArrayList<>();
            if (isRandom(day)) { l.addAll(all); Collections.shuffle(l); }
            else for (JSONObject a : all) if (a.getString("day").equalsIgnoreCase(day)) l.add(a);
            return l;
        }

        static JSONArray moviesJsonOf(ApiServer s, List<JSONObject> l, int limit, String base) throws JSONException {
            return s.moviesJson(l, 0, Math.max(limit, 0), base);
        }

        /** Ongoing shows first, then by favourites. */
        static List<JSONObject> hot(ApiServer s) throws JSONException {
            List<JSONObject> l = s.list("anime");
            l.sort(Comparator.comparingInt((JSONObject a) -> a.optString("status").equalsIgnoreCase("Ongoing") ? 0 : 1)
                    .thenComparing((a, b) -> b.optInt("favorites") - a.optInt("favorites")));
            return l;
        }

        /** By the date of the latest episode, newest first. */
        static List<JSONObject> newest(ApiServer s) throws JSONException {
            List<JSONObject> l = s.list("anime");
            Map<String, String> d = new HashMap<>();
            for (JSONObject a : l) d.put(a.getString("id"), s.latest(a));
            l.sort((a, b) -> d.get(b.optString("id")).compareTo(d.get(a.optString("id"))));
            return l;
        }

        static List<JSONObject> popular(ApiServer s) throws JSONException {
            List<JSONObject> l = s.list("anime");
            sortMovies(l, "views");
            return l;
        }

        static JSONArray genres(ApiServer s, String base) throws JSONException {
            JSONArray a = new JSONArray();
            for (JSONObject g : s.list("genres"))
                a.put(obj("id", g.getString("id"), "name", g.getString("name"), "image", base + "/img/genre_" + g.getString("id") + ".jpg"));
            return a;
        }

        /** The years that have anime, newest first. */
        static JSONArray years(ApiServer s, String base) throws JSONException {
            List<String> ys = new ArrayList<>();
            for (JSONObject a : s.list("anime")) if (!ys.contains(a.getString("year"))) ys.add(a.getString("year"));
            ys.sort(Comparator.reverseOrder());
            JSONArray out = new JSONArray();
            for (String y : ys) out.put(obj("name", y, "image", base + "/img/year_" + y + ".jpg"));
            return out;
        }
    }

    JSONObject find(String key, String f1, String v1, String f2, String v2) throws JSONException {
        for (JSONObject o : list(key)) if (o.optString(f1).equals(v1) && o.optString(f2).equals(v2)) return o;
        return null;
    }

    /** episode/*, user/favorite/*, user/history/*, user/stream/do. */
    static final class Watching {
        static JSONObject episodeJson(JSONObject e, String base) throws JSONException {
            return obj("id", e.getString("id"), "index", e.getString("index"), "title", e.getString("title"),
                    "image", base + "/img/episode_" + e.getString("id") + ".jpg", "views", String.valueOf(e.optInt("views")),
                    "key_time", e.getString("key_time"), "id_movie", e.getString("id_movie"));
        }

        static JSONObject route(ApiServer s, String r, String arg, boolean post, Map<String, String> p, String base) throws JSONException {
            switch (r) {
                case "episode/stream": {
                    if (post || arg.isEmpty()) {
                        JSONObject e = s.episode(p.getOrDefault("id", arg).trim());
                        e.put("views", e.optInt("views") + 1);
                        JSONObject a = s.find("anime", "id", e.getString("id_movie"));
                        if (a != null) a.put("views", a.optInt("views") + 1);
                        return ok(obj("views", String.valueOf(e.optInt("views"))));
                    }
                    JSONObject e = s.episode(arg);
                    String kind = e.optString("video");
                    String video = kind.equals("page") ? base + "/uservideo/" + arg : kind.equals("file") ? base + "/video/" + arg + ".mp4" : "";
                    return ok(obj("episode", episodeJson(e, base), "quality", obj("status", e.getBoolean("quality")), "video", video));
                }
                case "episode/quality": {
                    JSONObject e = s.episode(arg);
                    if (!e.getBoolean("quality")) throw new Refuse("Pilihan kualitas tidak tersedia untuk episode ini");
                    JSONArray v = new JSONArray();
                    v.put(obj("n", "Server Aitakatta", "q", "720p", "s", base + "/video/" + arg + "_720.mp4"));
                    v.put(obj("n", "Server Aitakatta", "q", "360p", "s", base + "/video/" + arg + "_360.mp4"));
                    v.put(obj("n", "Server Naniplay", "q", "_naniplay", "s", base + "/naniplay/" + arg));
                    v.put(obj("n", "Server Cadangan", "q", "_embed", "s", base + "/uservideo/" + arg));
                    return ok(obj("video", v));
                }
                case "episode/report": {
                    JSONObject e = s.episode(p.getOrDefault("id_episode", "").trim());
                    String msg = need(p, "message", "Pesan");
                    JSONObject u = s.userOrNull(p.get("id_user"));
                    s.db.getJSONArray("reports").put(obj("id", s.nextId("reports"), "id_user", u == null ? "0" : u.getString("id"),
                            "id_episode", e.getString("id"), "message", msg, "time", now()));
                    return ok(obj("message", "Laporan diterima"));
                }
                case "user/favorite/do":
                case "user/favorite/un": {
                    JSONObject u = s.user(p.get("id_user"));
                    JSONObject a = s.anime(p.getOrDefault("id_movie", "").trim());
                    String uid = u.getString("id"), mid = a.getString("id");
                    boolean has = s.find("favorites", "id_user", uid, "id_movie", mid) != null;
                    if (r.endsWith("/do")) {
                        if (has) throw new Refuse("Anime sudah ada di favorit");
                        s.db.getJSONArray("favorites").put(obj("id_user", uid, "id_movie", mid, "time", now()));
                        a.put("favorites", a.optInt("favorites") + 1);
                        return ok(obj("favorites", String.valueOf(a.optInt("favorites"))), "Ditambahkan ke favorit");
                    }
                    if (!has) throw new Refuse("Anime tidak ada di favorit");
                    s.removeWhere("favorites", "id_user", uid, "id_movie", mid);
                    a.put("favorites", Math.max(0, a.optInt("favorites") - 1));
                    return ok(obj("favorites", String.valueOf(a.optInt("favorites"))), "Dihapus dari favorit");
                }
                case "user/favorite/book": {
                    JSONObject u = s.user(p.get("id_user"));
                    JSONObject e = s.episode(p.getOrDefault("id_episode", "").trim());
                    s.removeWhere("bookmarks", "id_user", u.getString("id"), "id_movie", e.getString("id_movie"));
                    s.db.getJSONArray("bookmarks").put(obj("id_user", u.getString("id"), "id_movie", e.getString("id_movie"),
                            "id_episode", e.getString("id")));
                    return ok(null, "Ditandai");
                }
                case "user/favorite/movie": {
                    JSONObject u = s.user(p.get("id_user"));
                    List<JSONObject> favs = s.list("favorites");
                    favs.removeIf(f -> !f.optString("id_user").equals(u.optString("id")));
                    Collections.reverse(favs); // appended as added: newest last
                    favs.sort((x, y) -> y.optString("time").compareTo(x.optString("time")));
                    List<JSONObject> l = new ArrayList<>();
                    for (JSONObject f : favs) { JSONObject a = s.find("anime", "id", f.getString("id_movie")); if (a != null) l.add(a); }
                    sortMovies(l, p.getOrDefault("sort", ""));
                    return ok(obj("movie", s.moviesJson(l, 0, l.size(), base)));
                }
                case "user/history/do": {
                    JSONObject u = s.user(p.get("id_user"));
                    JSONObject e = s.episode(p.getOrDefault("id_episode", "").trim());
                    s.removeWhere("history", "id_user", u.getString("id"), "id_episode", e.getString("id"));
                    s.db.getJSONArray("history").put(obj("id_user", u.getString("id"), "id_episode", e.getString("id"), "time", now()));
                    s.award(u, "1");
                    return ok(null, "Riwayat disimpan");
                }
                case "user/history/episode": {
                    JSONObject u = s.user(p.get("id_user"));
                    List<JSONObject> h = s.list("history");
                    h.removeIf(x -> !x.optString("id_user").equals(u.optString("id")));
                    Collections.reverse(h); // entries are appended as watched: newest last
                    h.sort((x, y) -> y.optString("time").compareTo(x.optString("time")));
                    JSONArray out = new JSONArray();
                    for (JSONObject x : h) {
                        JSONObject e = s.find("episodes", "id", x.getString("id_episode"));
                        if (e == null) continue;
                        JSONObject a = s.find("anime", "id", e.getString("id_movie"));
                        out.put(episodeJson(e, base).put("movie", a == null ? "" : a.getString("title")).put("key_time_stream", x.getString("time")));
                    }
                    return ok(obj("episode", out));
                }
                case "user/stream/do": {
                    JSONObject u = s.user(p.get("id_user"));
                    int minutes = Math.max(0, num(p, "minutes", 0));
                    int coins = Math.min(minutes, 20);
                    s.addMoney(u, coins, 0);
                    s.db.getJSONArray("stream_rewards").put(obj("id_user", u.getString("id"), "minutes", minutes, "coin", coins, "time", now()));
                    String msg = coins > 0 ? "+" + coins + " Coin, terima kasih sudah menonton " + minutes + " menit"
                            : "Selamat menonton! Tonton terus untuk mendapat Coin";
                    return ok(obj("coin", String.valueOf(coins), "money_coin", String.valueOf(u.optInt("money_coin"))), msg);
                }
                default:
                    return null;
            }
        }
    }

    /** comment/*, chat/*. */
    static final class Social {
        static JSONObject route(ApiServer s, String r, Map<String, String> p, String base) throws JSONException {
            switch (r) {
                case "comment/data": {
                    JSONObject asker = s.userOrNull(p.get("id_user"));
                    String ep = p.getOrDefault("id_episode", "").trim();
                    List<JSONObject> l = s.list("comments");
                    l.removeIf(c -> !c.optString("id_episode").equals(ep));
                    l.sort((a, b) -> b.optInt("id") - a.optInt("id"));
                    if ("top".equalsIgnoreCase(p.get("sort"))) l.sort((a, b) -> count(b, "Y") - count(a, "Y"));
                    JSONArray out = new JSONArray();
                    for (JSONObject c : l) {
                        JSONObject reaction = c.getJSONObject("reaction");
                        String mine = asker != null && reaction.has(asker.getString("id")) ? reaction.getString(asker.getString("id")) : "-";
                        int replies = 0;
                        for (JSONObject x : s.list("replies")) if (x.optString("id_comment").equals(c.getString("id"))) replies++;
                        out.put(author(s, c, obj("id", c.getString("id")), base).put("text", c.getString("text")).put("time", c.getString("time"))
                                .put("like", String.valueOf(count(c, "Y"))).put("dislike", String.valueOf(count(c, "N")))
                                .put("replay", String.valueOf(replies)).put("is_like", mine));
                    }
                    return ok(obj("comment", out));
                }
                case "comment/do": {
                    JSONObject u = s.user(p.get("id_user"));
                    JSONObject e = s.episode(p.getOrDefault("id_episode", "").trim());
                    String text = need(p, "text", "Komentar");
                    JSONObject c = obj("id", s.nextId("comments"), "id_episode", e.getString("id"), "user_id", u.getString("id"),
                            "text", text, "time", now(), "reaction", new JSONObject());
                    s.db.getJSONArray("comments").put(c);
                    s.award(u, "3");
                    return ok(obj("id", c.getString("id")), "Komentar terkirim");
                }
                case "comment/action": {
                    JSONObject u = s.user(p.get("id_user"));
                    JSONObject c = s.find("comments", "id", p.getOrDefault("id_comment", "").trim());
                    if (c == null) throw new Refuse("Komentar tidak ditemukan");
                    String type = p.getOrDefault("type", "-").trim().toUpperCase();
                    JSONObject reaction = c.getJSONObject("reaction");
                    if (type.equals("Y") || type.equals("N")) reaction.put(u.getString("id"), type);
                    else if (type.equals("-")) reaction.remove(u.getString("id"));
                    else throw new Refuse("Aksi tidak dikenal");
                    return ok(obj("like", String.valueOf(count(c, "Y")), "dislike", String.valueOf(count(c, "N")), "is_like", type));
                }
                case "comment/datareplay": {
                    String id = p.getOrDefault("id_comment", "").trim();
                    if (s.find("comments", "id", id) == null) throw new Refuse("Komentar tidak ditemukan");
                    JSONArray out = new JSONArray();
                    List<JSONObject> l = s.list("replies");
                    l.sort(Comparator.comparingInt(x -> x.optInt("id")));
                    for (JSONObject x : l)
                        if (x.optString("id_comment").equals(id))
                            out.put(author(s, x, obj("id", x.getString("id")), base).put("text", x.getString("text")).put("time", x.getString("time")));
                    return ok(obj("comment", out));
                }
                case "comment/doreplay": {
                    JSONObject u = s.user(p.get("id_user"));
                    JSONObject c = s.find("comments", "id", p.getOrDefault("id_comment", "").trim());
                    if (c == null) throw new Refuse("Komentar tidak ditemukan");
                    String text = need(p, "text", "Balasan");
                    s.db.getJSONArray("replies").put(obj("id", s.nextId("replies"), "id_comment", c.getString("id"),
                            "user_id", u.getString("id"), "text", text, "time", now()));
                    return ok(null, "Balasan terkirim");
                }
                case "chat/data": {
                    JSONObject asker = s.userOrNull(p.get("id_user"));
                    List<JSONObject> l = s.list("chat");
                    l.sort((a, b) -> b.optInt("id") - a.optInt("id"));
                    JSONArray out = new JSONArray();
                    for (int i = 0; i < l.size() && i < 50; i++) {
                        JSONObject c = l.get(i);
                        String uid = c.getString("user_id");
                        String type = uid.equals("0") ? "A" : asker != null && asker.getString("id").equals(uid) ? "I" : "U";
                        out.put(author(s, c, new JSONObject(), base).put("text", c.getString("text")).put("time", c.getString("time")).put("type", type));
                    }
                    return ok(obj("chat", out));
                }
                case "chat/do": {
                    JSONObject u = s.user(p.get("id_user"));
                    String text = need(p, "text", "Pesan");
                    s.db.getJSONArray("chat").put(obj("id", s.nextId("chat"), "user_id", u.getString("id"), "text", text, "time", now()));
                    return ok(null, "Pesan terkirim");
                }
                default:
                    return null;
            }
        }

        static int count(JSONObject c, String kind) {
            int n = 0;
            try {
                JSONObject reaction = c.getJSONObject("reaction");
                for (Iterator<String> it = reaction.keys(); it.hasNext(); ) if (reaction.getString(it.next()).equals(kind)) n++;
            } catch (JSONException ignored) { }
            return n;
        }

        /** Adds user_id, user_name, user_pokemon (user id "0" = the admin). */
        static JSONObject author(ApiServer s, JSONObject item, JSONObject into, String base) throws JSONException {
            String uid = item.getString("user_id");
            JSONObject u = s.userOrNull(uid);
            return into.put("user_id", uid).put("user_name", uid.equals("0") ? "Admin" : u == null ? "(terhapus)" : u.getString("username"))
                    .put("user_pokemon", u == null ? "" : u.getString("pokemon"));
        }
    }

    /** user/bag/*, user/shop/*, user/bonus/*, user/pro/*, user/auth/device, apk/new. */
    static final class Game {
        static JSONObject route(ApiServer s, String r, Map<String, String> p, String base) throws JSONException {
            switch (r) {
                case "user/bag/pokemon": {
                    JSONObject u = s.user(p.get("id_user"));
                    return ok(obj("user", obj("no", u.getString("pokemon"), "money_coin", String.valueOf(u.optInt("money_coin")),
                            "money_gem", String.valueOf(u.optInt("money_gem"))), "pokemon", s.bagJson(u, base)));
                }
                case "user/bag/use": {
                    JSONObject u = s.user(p.get("id_user"));
                    JSONObject k = s.pokemonById(p.getOrDefault("id_pokemon", "").trim());
                    if (!s.bag(u).contains(k.getString("no"))) throw new Refuse("Kamu belum memiliki " + k.getString("name"));
                    u.put("pokemon", k.getString("no"));
                    return ok(obj("message", k.getString("name") + " sekarang menemanimu"));
                }
                case "user/bag/evo": {
                    JSONObject u = s.user(p.get("id_user"));
                    JSONObject k = s.pokemonById(p.getOrDefault("id_pokemon", "").trim());
                    if (!s.bag(u).contains(k.getString("no"))) throw new Refuse("Kamu belum memiliki " + k.getString("name"));
                    if (k.getString("no_pokemon_evo").isEmpty()) throw new Refuse(k.getString("name") + " tidak bisa berevolusi");
                    JSONObject t = s.pokemonById(k.getString("no_pokemon_evo"));
                    if (s.bag(u).contains(t.getString("no"))) throw new Refuse("Kamu sudah memiliki " + t.getString("name"));
                    pay(u, t.optInt("price_coin"), t.optInt("price_gem"));
                    s.addToBag(u, t.getString("no"));
                    s.award(u, "4");
                    return ok(obj("message", k.getString("name") + " berevolusi menjadi " + t.getString("name")));
                }
                case "user/shop/pokemon": {
                    JSONObject u = s.user(p.get("id_user"));
                    JSONArray a = new JSONArray();
                    for (JSONObject k : s.list("pokemon")) if (forSale(s, k)) a.put(s.pokemonJson(k, base));
                    return ok(obj("user", obj("money_coin", String.valueOf(u.optInt("money_coin")),
                            "money_gem", String.valueOf(u.optInt("money_gem"))), "pokemon", a));
                }
                case "user/shop/buy": {
                    JSONObject u = s.user(p.get("id_user"));
                    JSONObject k = s.pokemonById(p.getOrDefault("id_pokemon", "").trim());
                    if (!forSale(s, k)) throw new Refuse(k.getString("name") + " tidak dijual di toko");
                    if (s.bag(u).contains(k.getString("no"))) throw new Refuse("Kamu sudah memiliki " + k.getString("name"));
                    pay(u, k.optInt("price_coin"), k.optInt("price_gem"));
                    s.addToBag(u, k.getString("no"));
                    return ok(obj("message", "Berhasil membeli " + k.getString("name")));
                }
                case "user/bonus/next": {
                    return ok(obj("bonus", String.valueOf(bonus(num(p, "coin", 0)))));
                }
                case "user/bonus/do": {
                    JSONObject u = s.user(p.get("id"));
                    if (s.find("bonus_claims", "id_user", u.getString("id"), "date", today()) != null)
                        throw new Refuse("Bonus hari ini sudah diambil, kembali lagi besok");
                    int b = bonus(u.optInt("money_coin"));
                    s.addMoney(u, b, 0);
                    s.db.getJSONArray("bonus_claims").put(obj("id_user", u.getString("id"), "date", today(), "coin", b));
                    return ok(obj("bonus", String.valueOf(b)), "Selamat! Kamu mendapat +" + b + " Coin");
                }
                case "user/pro/data": {
                    JSONObject u = s.user(p.get("id"));
                    JSONObject pro = s.db.getJSONObject("pro");
                    JSONArray pk = new JSONArray(), ids = pro.getJSONArray("pokemon");
                    for (int i = 0; i < ids.length(); i++) pk.put(s.pokemonJson(s.pokemonById(ids.getString(i)), base));
                    JSONObject rec = s.proRecord(u);
                    Object userPro = rec == null ? JSONObject.NULL : obj("id", rec.getString("id"),
                            "flag_coin", claimedToday(s, rec) ? "Y" : "N", "image", s.userImage(u, base));
                    return ok(obj("pro", obj("name", pro.getString("name"), "bonus_coin", pro.getString("bonus_coin"),
                                    "bonus_discount", pro.getString("bonus_discount"), "text_marketing", pro.getString("text_marketing")),
                            "pokemon_status", pro.getString("pokemon_status"), "pokemon_image", base + "/img/pokemon_",
                            "pokemon", pk, "user_pro", userPro));
                }
                case "user/pro/coin": {
                    JSONObject rec = s.find("pro_users", "id", p.getOrDefault("id_upro", "").trim());
                    if (rec == null) throw new Refuse("Fitur ini khusus akun PRO");
                    if (claimedToday(s, rec)) throw new Refuse("Coin PRO hari ini sudah diambil");
                    JSONObject u = s.user(rec.getString("id_user"));
                    int coin = Integer.parseInt(s.db.getJSONObject("pro").getString("bonus_coin"));
                    s.addMoney(u, coin, 0);
                    s.db.getJSONArray("pro_coin_claims").put(obj("id_upro", rec.getString("id"), "date", today(), "coin", coin));
                    return ok(obj("message", "Berhasil mengambil " + coin + " Coin PRO"));
                }
                case "user/pro/catch": {
                    JSONObject u = s.user(p.get("id_user"));
                    if (!s.isPro(u)) throw new Refuse("Fitur ini khusus akun PRO");
                    JSONObject k = s.pokemonById(p.getOrDefault("id_pokemon", "").trim());
                    JSONObject pro = s.db.getJSONObject("pro");
                    boolean listed = false;
                    JSONArray ids = pro.getJSONArray("pokemon");
                    for (int i = 0; i < ids.length(); i++) listed |= ids.getString(i).equals(k.getString("id"));
                    if (!listed) throw new Refuse(k.getString("name") + " bukan Pokemon PRO");
                    if (s.bag(u).contains(k.getString("no"))) throw new Refuse("Kamu sudah memiliki " + k.getString("name"));
                    int price = Math.max(0, k.optInt("price_gem") - Integer.parseInt(pro.getString("bonus_discount")));
                    pay(u, 0, price);
                    s.addToBag(u, k.getString("no"));
                    return ok(obj("message", k.getString("name") + " berhasil ditangkap"));
                }
                case "user/auth/device": {
                    JSONObject u = s.user(p.get("id_user"));
                    s.db.getJSONObject("devices").put(u.getString("id"), obj("token", p.getOrDefault("token", ""),
                            "apk", p.getOrDefault("apk", ""), "time", now()));
                    return ok(obj("pro", s.isPro(u)));
                }
                case "apk/new": {
                    JSONObject app = s.db.getJSONObject("app");
                    return ok(obj("apk", obj("id", app.getString("version"), "message", app.getString("message"))));
                }
                default:
                    return null;
            }
        }

        /** Shop stock: the first form of each line, PRO Pokemon excluded. */
        static boolean forSale(ApiServer s, JSONObject k) throws JSONException {
            for (JSONObject o : s.list("pokemon")) if (o.getString("no_pokemon_evo").equals(k.getString("no"))) return false;
            JSONArray ids = s.db.getJSONObject("pro").getJSONArray("pokemon");
            for (int i = 0; i < ids.length(); i++) if (ids.getString(i).equals(k.getString("id"))) return false;
            return true;
        }

        /** Takes both listed prices (coins and gems), or refuses when either falls short. */
        static void pay(JSONObject u, int coin, int gem) throws JSONException {
            if (u.optInt("money_coin") < coin) throw new Refuse("Coin tidak cukup: butuh " + coin + " Coin, kamu punya " + u.optInt("money_coin"));
            if (u.optInt("money_gem") < gem) throw new Refuse("Gem tidak cukup: butuh " + gem + " Gem, kamu punya " + u.optInt("money_gem"));
            u.put("money_coin", u.optInt("money_coin") - coin);
            u.put("money_gem", u.optInt("money_gem") - gem);
        }

        /** Daily bonus: 10 Coin plus 5 for every 100 Coin held, at most 50. */
        static int bonus(int coin) { return Math.min(50, 10 + Math.max(0, coin) / 100 * 5); }

        static boolean claimedToday(ApiServer s, JSONObject rec) throws JSONException {
            return s.find("pro_coin_claims", "id_upro", rec.getString("id"), "date", today()) != null;
        }
    }
}
