// Stands in for the platform's servers (API, vehicle-alarm platform, geocoding, weather, files, e-contract pages) on this machine.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** In-memory platform: state seeded from seed.json, every answer computed from it and the request. */
public class StubServer {
    static final Gson GSON = new Gson();
    private static StubServer instance;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    JsonObject db;
    final List<String> outbox = new ArrayList<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(8090);
        System.out.println("stub server on port " + instance.http.getAddress().getPort());
    }

    public static synchronized StubServer start(int port) {
        if (instance == null) {
            try {
                instance = new StubServer(port);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    private StubServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            pool.shutdown();
            instance = null;
        }
    }

    /** Reloads the seed and forgets sessions, captchas, uploaded files and the outbox. */
    public synchronized void reset() {
        byte[] picture;
        try {
            db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            picture = Files.readAllBytes(Paths.get("stubs/server/placeholder.png"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        relTimes(db, System.currentTimeMillis());
        outbox.clear();
        sessions.clear();
        captchas.clear();
        files.clear();
        seedFiles(db, picture);
    }

    // each picture the seed names (avatars, post images) is served as the placeholder picture
    private void seedFiles(JsonElement e, byte[] picture) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) seedFiles(x, picture);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) seedFiles(en.getValue(), picture);
        } else if (e.isJsonPrimitive() && e.getAsString().matches(".+\\.(jpg|png)")) {
            files.put(e.getAsString(), picture);
        }
    }

    /** The live state (users, waybills, orders, offers, bills, posts, events, devices, alarms, track ...). */
    public synchronized JsonObject db() {
        return db;
    }

    /** Captcha messages sent so far, each "way phone code". */
    public synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    void send(String line) {
        outbox.add(line);
        System.out.println("[outbox] " + line);
    }

    // seed times below 1e11 in a *time/*Time field are offsets from now
    private static void relTimes(JsonElement e, long now) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) relTimes(x, now);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (en.getKey().toLowerCase().endsWith("time") && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()
                        && Math.abs(v.getAsDouble()) < 1e11) {
                    en.setValue(GSON.toJsonTree(now + v.getAsLong()));
                } else {
                    relTimes(v, now);
                }
            }
        }
    }

    /** One request and its answer. */
    static class Call {
        String method, path, host;
        String[] seg = new String[0];
        byte[] bytes;
        String ctype = "";
        final Map<String, String> q = new HashMap<>();
        JsonObject body, user;
        int code = 200;
        String out = "", type = "application/json;charset=UTF-8", cookie, location;
        byte[] outBytes;

        String p(String k) {
            return q.containsKey(k) ? q.get(k) : Api.str(body, k);
        }

        void json(Object o) {
            out = o instanceof JsonElement ? o.toString() : GSON.toJson(o);
        }

        void text(String t) {
            out = t;
            type = "text/plain;charset=UTF-8";
        }

        void err(int c, String msg) {
            code = c;
            text(msg);
        }

        void html(String s) {
            out = "<html><head><meta charset=\"utf-8\"></head><body>" + s + "</body></html>";
            type = "text/html;charset=UTF-8";
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Call c = new Call();
        try {
            c.method = ex.getRequestMethod();
            c.path = ex.getRequestURI().getRawPath();
            c.host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            parse(c.q, ex.getRequestURI().getRawQuery());
            c.bytes = ex.getRequestBody().readAllBytes();
            String raw = new String(c.bytes, StandardCharsets.UTF_8);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            c.ctype = ct == null ? "" : ct;
            if (c.ctype.startsWith("application/x-www-form-urlencoded")) {
                parse(c.q, raw);
            } else if (raw.trim().startsWith("{")) {
                c.body = JsonParser.parseString(raw).getAsJsonObject();
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            synchronized (this) {
                if (cookie != null) {
                    for (String part : cookie.split(";")) {
                        String phone = part.trim().startsWith("SESSION=") ? sessions.get(part.trim().substring(8)) : null;
                        if (phone != null) c.user = Api.find(db, "users", "phone", phone);
                    }
                }
                route(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
            c.err(500, String.valueOf(e));
        }
        byte[] b = c.outBytes != null ? c.outBytes : c.out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", c.type);
        if (c.cookie != null) ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + c.cookie + "; Path=/");
        if (c.location != null) ex.getResponseHeaders().set("Location", c.location);
        ex.sendResponseHeaders(c.code, b.length == 0 ? -1 : b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    private static void parse(Map<String, String> m, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void route(Call c) {
        String p = c.path;
        String[] parts = p.replaceFirst("^/", "").split("/");
        if (parts.length > 1 && (parts[0].equals("api") || parts[0].equals("Mobile"))) {
            c.seg = new String[parts.length - 1];
            for (int i = 1; i < parts.length; i++) c.seg[i - 1] = dec(parts[i]);
            Api api = new Api(this, c);
            if (parts[0].equals("api")) api.api();
            else api.mobile();
        } else if (p.equals("/geocoder")) {
            // Unlike a geocoding service, which resolves the exact coordinates, this answers with
            // the address, city, areaCode and business of whichever seeded place lies nearest by
            // great-circle distance, so any point between two places gets one of their addresses
            // verbatim.
            JsonObject pl = nearest(Double.parseDouble(c.p("lat")), Double.parseDouble(c.p("lng")));
            c.json(Api.obj("address", pl.get("address"), "city", pl.get("city"), "areaCode", pl.get("areaCode"), "business", pl.get("business")));
        } else if (p.equals("/weather")) {
            weather(c);
        } else if (p.equals("/upload")) {
            upload(c);
        } else if (p.startsWith("/file/")) {
            c.outBytes = files.get(dec(p.substring(6)));
            if (c.outBytes == null) c.err(404, "文件不存在");
            else c.type = "application/octet-stream";
        } else if (p.startsWith("/ssq/")) {
            Api.contractPage(this, c, parts);
        } else if (p.startsWith("/web")) {
            StringBuilder sb = new StringBuilder("<h3>整车家族</h3>");
            for (JsonObject w : Api.list(db, "waybills")) {
                if (Api.open(w)) sb.append("<p>").append(Api.str(w, "cargoName")).append(" ").append(w.get("weight")).append("吨</p>");
            }
            c.html(sb.toString());
        } else {
            c.err(404, "not found");
        }
    }

    private JsonObject nearest(double lat, double lng) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonObject pl : Api.list(db, "places")) {
            double d = km(lat, lng, pl.get("lat").getAsDouble(), pl.get("lng").getAsDouble());
            if (d < bestKm) {
                bestKm = d;
                best = pl;
            }
        }
        return best;
    }

    static double km(double la1, double ln1, double la2, double ln2) {
        double r = Math.PI / 180, a = Math.sin((la2 - la1) * r / 2), b = Math.sin((ln2 - ln1) * r / 2);
        return 12742 * Math.asin(Math.sqrt(a * a + Math.cos(la1 * r) * Math.cos(la2 * r) * b * b));
    }

    static String fmt(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    // areaid: the weather station id of a place
    private void weather(Call c) {
        JsonObject pl = Api.find(db, "places", "wid", c.p("areaid"));
        if (pl == null) {
            c.err(404, "未知城市");
            return;
        }
        // three days of the forecast table, from an offset given by the place and the day
        JsonArray forecast = db.getAsJsonArray("forecast"), days = new JsonArray();
        // Unlike a weather service, nothing here reflects real weather: three consecutive entries
        // of the seeded forecast table are picked, wrapping around its end, starting at the days
        // since the epoch plus the areaCode hash modulo 7, so a place gets the same answer for a
        // whole UTC day and the next day's answer shifts by one entry.
        int day = (int) (System.currentTimeMillis() / 86400000L) + Api.str(pl, "areaCode").hashCode() % 7;
        for (int i = 0; i < 3; i++) days.add(forecast.get(Math.abs(day + i) % forecast.size()));
        c.json(Api.obj("f", Api.obj("f1", days)));
    }

    // the multipart file part that NetUtil posts; answers the stored name
    private void upload(Call c) {
        String s = new String(c.bytes, StandardCharsets.ISO_8859_1);
        String boundary = "--" + c.ctype.substring(c.ctype.indexOf("boundary=") + 9);
        int head = s.indexOf("\r\n\r\n"), fn = s.indexOf("filename=\"") + 10;
        String name = s.substring(fn, s.indexOf('"', fn));
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String stored = "f" + Api.nextId(db) + ext;
        files.put(stored, Arrays.copyOfRange(c.bytes, head + 4, s.indexOf("\r\n" + boundary, head)));
        c.text(stored);
    }
}
