/*
 * StubServer: a small stand-in for the server of the association's member register app
 * (net.galnovio.agatogbo), for tests and the start command. It is NOT the real server. It keeps
 * users, members and their lists in memory, answers the calls that the app's routers make
 * (package net.galnovio.agatogbo.router) from that data, and forgets everything when it stops.
 * The app's four hosts (api.example, app.example, media.example, app-server.example) all map to
 * this one server, which routes by path only.
 *
 * Run: java stubserver.StubServer [port=8080] [admin username=admin] [admin password=admin1234]
 * It listens on 127.0.0.1 only.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class StubServer {

    /** Roles by position: a user of level n holds ROLES[0..n]. */
    static final String[] ROLES = {"ROLE_USER", "ROLE_MODO", "ROLE_MINI_ADMIN", "ROLE_ADMIN"};
    static final int MODO = 1, ADMIN = 3;
    /** Role set by each set_as_* call. */
    private static final Map<String, Integer> SET_ROLE = Map.of(
            "set_as_simple_user", 0, "set_as_modo", 1, "set_as_mini_admin", 2, "set_as_admin", 3);
    /** A member's lists, by the word in their paths (add_talent, talents, delete_talent). */
    private static final List<String> KINDS = List.of("profession", "language", "disease", "talent", "handicap");
    private static final String[] MEMBER_TEXTS = {"lastname", "firstname", "father", "mother", "birth_country",
            "birth_town_or_village", "phone_number", "email", "residence_country", "residence_town_or_village",
            "residence_address", "religion", "study_level"};
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer server;
    private final ExecutorService pool;
    private final Path dir;
    private final SecureRandom random = new SecureRandom();
    private volatile boolean logging = true;
    private long accessLifetime = 7 * 86400L, refreshLifetime = 30 * 86400L;
    private long nextUser = 1, nextMember = 1, nextItem = 1, nextFile = 1;
    private final TreeMap<Long, JsonObject> users = new TreeMap<>();
    private final Map<Long, String> passwords = new HashMap<>();
    /** token -> {user id, expiry in Unix seconds} */
    private final Map<String, long[]> accessTokens = new HashMap<>(), refreshTokens = new HashMap<>();
    private final TreeMap<Long, JsonObject> members = new TreeMap<>();
    private final Map<String, TreeMap<Long, JsonObject>> items = new HashMap<>();

    private record Reply(int status, String type, byte[] body) {}

    /** An answer other than 200: a JSON body {result: false, message, ...}. */
    private static final class Fail extends RuntimeException {
        final int status;
        final JsonObject body = new JsonObject();

        Fail(int status, String message) {
            super(message);
            this.status = status;
            body.addProperty("result", false);
            body.addProperty("message", message);
        }

        Fail with(String key, boolean value) {
            body.addProperty(key, value);
            return this;
        }
    }

    /** port 0 picks a free port; the admin account (all four roles) exists from the start. */
    public StubServer(int port, String adminUsername, String adminPassword) throws IOException {
        // Without TCP_NODELAY each small answer waits ~40 ms for a delayed ACK (read once per JVM).
        System.setProperty("sun.net.httpserver.nodelay", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        dir = Files.createTempDirectory("stubserver");
        Files.createDirectories(dir.resolve("files"));
        Files.createDirectories(dir.resolve("pictures"));
        for (String kind : KINDS) items.put(kind, new TreeMap<>());
        setRole(newUser(adminUsername, adminPassword), ADMIN);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        try (var paths = Files.walk(dir)) {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // only temporary files are left behind
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Lifetime of access tokens issued from now on (default 7 days), e.g. to test the refresh. */
    public synchronized void setAccessTokenLifetime(long seconds) {
        accessLifetime = seconds;
    }

    /** Lifetime of refresh tokens issued from now on (default 30 days). */
    public synchronized void setRefreshTokenLifetime(long seconds) {
        refreshLifetime = seconds;
    }

    /** One line per request on stderr; on by default. */
    public void setLogging(boolean on) {
        logging = on;
    }

    /** The temporary folder holding files/ (printed lists) and pictures/ (uploaded photos). */
    public Path dataDir() {
        return dir;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "admin", args.length > 2 ? args[2] : "admin1234");
        s.start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("StubServer (stand-in for the app's server) listening on " + s.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                reply = route(ex, body);
            }
        } catch (Fail f) {
            reply = new Reply(f.status, JSON, bytes(f.body));
        } catch (IllegalArgumentException e) { // bad number or %-escape in the request
            reply = new Reply(400, JSON, bytes(new Fail(400, "bad request: " + e.getMessage()).body));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, JSON, bytes(new Fail(500, "server error: " + e).body));
        }
        if (logging) System.err.println("stubserver " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head) ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private Reply route(HttpExchange ex, byte[] body) throws IOException {
        String raw = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
        String[] seg = raw.replaceFirst("/+$", "").split("/");
        String call = seg.length > 1 ? seg[0] + "/" + seg[1] : seg[0];
        if (seg[0].equals("files") || seg[0].equals("pictures")) return file(seg);
        if (call.equals("login")) return login(object(body));
        if (call.equals("token/refresh")) return refresh(object(body));
        JsonObject me = authenticate(ex);
        if (call.equals("member/print_pdf") || call.equals("member/print_calc")) {
            // Whatever follows the call's name is the search, %-encoded or not ("+" reads as a space).
            String rest = raw.substring(call.length()).replaceFirst("^/", "");
            if (ex.getRequestURI().getRawQuery() != null) rest += "?" + ex.getRequestURI().getRawQuery();
            need(me, MODO);
            return print(call.endsWith("pdf"), URLDecoder.decode(rest, StandardCharsets.UTF_8));
        }
        if (call.equals("member/update_member_picture")) {
            need(me, MODO);
            return picture(member(id(seg, 2)), ex.getRequestHeaders().getFirst("Content-Type"), body);
        }
        JsonObject in = object(body);
        if (seg[0].equals("user")) return userCall(me, seg, in);
        if (!seg[0].equals("member") || seg.length < 2) throw new Fail(404, "no such call: /" + raw);
        String name = seg[1];
        switch (name) {
            case "load_member":
                return ok(member(id(seg, 2)));
            case "load":
            case "load_new": {
                String search = str(in, "search");
                long max = name.equals("load_new") ? num(in, "max_loaded_member_id", 0).longValue() : Long.MIN_VALUE;
                List<JsonObject> all = matching(search);
                JsonObject o = page(all.stream().filter(m -> m.get("id").getAsLong() > max).toList(), in);
                o.addProperty("all_count", all.size()); // every match, for the list's count
                return new Reply(200, JSON, bytes(o));
            }
            case "add": {
                need(me, MODO);
                if (str(in, "lastname").isBlank() && str(in, "firstname").isBlank())
                    throw new Fail(400, "lastname or firstname required");
                long id = nextMember++;
                JsonObject m = new JsonObject();
                m.addProperty("id", id);
                fill(m, in, true);
                if (!m.has("matricule")) m.addProperty("matricule", String.format("AG%05d", id));
                m.addProperty("picture", "");
                m.addProperty("add_time", now());
                m.addProperty("update_time", now());
                members.put(id, m);
                return ok(m);
            }
            case "update": {
                need(me, MODO);
                JsonObject m = member(num(in, "id", -1).longValue());
                fill(m, in, false);
                m.addProperty("update_time", now());
                return ok(m);
            }
            case "delete": {
                need(me, MODO);
                long id = member(id(seg, 2)).get("id").getAsLong();
                members.remove(id);
                for (TreeMap<Long, JsonObject> list : items.values())
                    list.values().removeIf(i -> i.get("member_id").getAsLong() == id);
                return ok(new JsonPrimitive(id));
            }
            case "check_for_deleted": {
                JsonArray gone = new JsonArray();
                JsonElement ids = in.get("ids");
                List<String> list = new ArrayList<>();
                if (ids != null && ids.isJsonArray()) ids.getAsJsonArray().forEach(e -> list.add(e.getAsString()));
                else if (ids != null && !ids.isJsonNull()) list.addAll(List.of(ids.getAsString().split("[,\\s]+")));
                for (String s : list) {
                    if (s.isBlank()) continue;
                    long id = new BigDecimal(s.trim()).longValueExact();
                    if (!members.containsKey(id)) gone.add(id);
                }
                return ok(gone);
            }
            case "update_member_dead_state": {
                need(me, MODO);
                JsonObject m = member(id(seg, 2));
                if (!in.has("state")) throw new Fail(400, "state required");
                m.addProperty("is_dead", bool(in, "state") ? 1 : 0);
                m.addProperty("update_time", now());
                return ok(m);
            }
            case "load_statistics": {
                JsonObject o = new JsonObject();
                o.addProperty("result", true);
                o.addProperty("all_count", members.size());
                o.addProperty("women_count", members.values().stream().filter(m -> m.get("gender").getAsInt() == 0).count());
                o.addProperty("men_count", members.values().stream().filter(m -> m.get("gender").getAsInt() == 1).count());
                return new Reply(200, JSON, bytes(o));
            }
            default:
                return listCall(me, seg, in);
        }
    }

    /** add_X/{memberId}, Xs/{memberId}, delete_X/{memberId}/{id} for X in KINDS. */
    private Reply listCall(JsonObject me, String[] seg, JsonObject in) {
        String name = seg[1];
        for (String kind : KINDS) {
            TreeMap<Long, JsonObject> list = items.get(kind);
            if (name.equals(kind + "s")) {
                long memberId = member(id(seg, 2)).get("id").getAsLong();
                JsonArray a = new JsonArray();
                list.values().stream().filter(i -> i.get("member_id").getAsLong() == memberId).forEach(a::add);
                return ok(a);
            }
            if (name.equals("add_" + kind)) {
                need(me, MODO);
                long memberId = member(id(seg, 2)).get("id").getAsLong();
                String key = kind.equals("profession") ? "profession" : "name";
                if (str(in, key).isBlank()) throw new Fail(400, key + " required");
                JsonObject i = new JsonObject();
                i.addProperty("id", nextItem);
                i.addProperty("member_id", memberId);
                i.addProperty(key, str(in, key));
                if (kind.equals("profession")) {
                    long months = num(in, "month_count", -1).longValue();
                    if (months < 0) throw new Fail(400, "month_count required (0 or more)");
                    i.addProperty("month_count", months);
                } else if (kind.equals("language")) {
                    long level = num(in, "level", 0).longValue();
                    if (level < 1 || level > 5) throw new Fail(400, "level must be 1..5");
                    i.addProperty("level", level);
                }
                i.addProperty("add_time", now());
                list.put(nextItem++, i);
                return ok(i);
            }
            if (name.equals("delete_" + kind)) {
                need(me, MODO);
                long memberId = id(seg, 2), id = id(seg, 3);
                JsonObject i = list.get(id);
                if (i == null || i.get("member_id").getAsLong() != memberId) throw new Fail(404, "no " + kind + " " + id);
                list.remove(id);
                return ok(new JsonPrimitive(id));
            }
        }
        throw new Fail(404, "no such call: /" + String.join("/", seg));
    }

    private Reply userCall(JsonObject me, String[] seg, JsonObject in) {
        String name = seg.length > 1 ? seg[1] : "";
        switch (name) {
            case "": // the current user
                return ok(me);
            case "update_full_name":
                me.addProperty("firstname", str(in, "firstname"));
                me.addProperty("lastname", str(in, "lastname"));
                return ok(me);
            case "set_phone":
                me.addProperty("code", num(in, "code", 0).longValue());
                me.addProperty("phone", str(in, "phone"));
                return ok(me);
            case "set_about":
                me.addProperty("about", str(in, "about"));
                return ok(me);
            default:
        }
        need(me, ADMIN);
        switch (name) {
            case "load_users": {
                String search = str(in, "search").toLowerCase(Locale.ROOT);
                return new Reply(200, JSON, bytes(page(users.values().stream().filter(u -> (str(u, "username") + " "
                        + str(u, "lastname") + " " + str(u, "firstname")).toLowerCase(Locale.ROOT).contains(search)).toList(), in)));
            }
            case "add_user": {
                String username = str(in, "username"), password = str(in, "password");
                boolean valid = username.matches("[A-Za-z0-9_.-]{3,30}");
                boolean taken = users.values().stream().anyMatch(u -> str(u, "username").equalsIgnoreCase(username));
                if (!valid) throw new Fail(400, "invalid username (3 to 30 of A-Z a-z 0-9 _ . -)")
                        .with("is_valid_username", false).with("is_user_exists", taken);
                if (taken) throw new Fail(409, "username taken").with("is_valid_username", true).with("is_user_exists", true);
                checkPassword(password);
                JsonObject o = answer(setRole(newUser(username, password), 0));
                o.addProperty("is_valid_username", true);
                o.addProperty("is_user_exists", false);
                return new Reply(200, JSON, bytes(o));
            }
            case "change_user_password": {
                JsonObject u = user(id(seg, 2));
                checkPassword(str(in, "password"));
                passwords.put(u.get("id").getAsLong(), str(in, "password"));
                return ok(u);
            }
            case "delete_user": {
                long id = user(id(seg, 2)).get("id").getAsLong();
                if (id == me.get("id").getAsLong()) throw new Fail(400, "one cannot delete one's own account");
                users.remove(id);
                passwords.remove(id);
                accessTokens.values().removeIf(t -> t[0] == id);
                refreshTokens.values().removeIf(t -> t[0] == id);
                return ok(new JsonPrimitive(id));
            }
            default:
                if (!SET_ROLE.containsKey(name)) throw new Fail(404, "no such call: /user/" + name);
                return ok(setRole(user(id(seg, 2)), SET_ROLE.get(name)));
        }
    }

    // ---------------------------------------------------------------- log-in and tokens

    private Reply login(JsonObject in) {
        String username = str(in, "username"), password = str(in, "password");
        for (JsonObject u : users.values()) {
            long id = u.get("id").getAsLong();
            if (str(u, "username").equals(username) && passwords.get(id).equals(password)) {
                JsonObject d = new JsonObject();
                issue(d, "access_token", accessTokens, id, accessLifetime);
                issue(d, "refresh_token", refreshTokens, id, refreshLifetime);
                return ok(d);
            }
        }
        throw new Fail(401, "wrong username or password");
    }

    private Reply refresh(JsonObject in) {
        String token = str(in, "refresh_token");
        long[] t = refreshTokens.get(token);
        if (t == null || t[1] <= now() || !users.containsKey(t[0])) throw new Fail(401, "invalid refresh token");
        JsonObject d = new JsonObject();
        issue(d, "access_token", accessTokens, t[0], accessLifetime);
        d.addProperty("refresh_token", token);
        d.addProperty("refresh_token_expire", t[1]);
        return ok(d);
    }

    private void issue(JsonObject d, String key, Map<String, long[]> store, long userId, long lifetime) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = HexFormat.of().formatHex(b);
        long expire = now() + lifetime;
        store.put(token, new long[] {userId, expire});
        d.addProperty(key, token);
        d.addProperty(key + "_expire", expire);
    }

    private JsonObject authenticate(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        long[] t = h != null && h.regionMatches(true, 0, "Bearer ", 0, 7) ? accessTokens.get(h.substring(7).trim()) : null;
        if (t == null || t[1] <= now() || !users.containsKey(t[0])) throw new Fail(401, "missing, invalid or expired access token");
        return users.get(t[0]);
    }

    private static void need(JsonObject user, int level) {
        if (user.getAsJsonArray("role").size() <= level) throw new Fail(403, "needs " + ROLES[level]);
    }

    // ---------------------------------------------------------------- users

    private JsonObject newUser(String username, String password) {
        long id = nextUser++;
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("username", username);
        u.addProperty("add_time", now());
        users.put(id, u);
        passwords.put(id, password);
        return u;
    }

    private static JsonObject setRole(JsonObject user, int level) {
        JsonArray roles = new JsonArray();
        for (int i = 0; i <= level; i++) roles.add(ROLES[i]);
        user.add("role", roles);
        return user;
    }

    private JsonObject user(long id) {
        JsonObject u = users.get(id);
        if (u == null) throw new Fail(404, "no user " + id);
        return u;
    }

    private static void checkPassword(String password) {
        if (password.length() < 8) throw new Fail(400, "password needs 8 characters or more");
    }

    // ---------------------------------------------------------------- members

    private JsonObject member(long id) {
        JsonObject m = members.get(id);
        if (m == null) throw new Fail(404, "no member " + id);
        return m;
    }

    /** Members whose "lastname firstname" holds search (any case), newest first. */
    private List<JsonObject> matching(String search) {
        String s = search.toLowerCase(Locale.ROOT);
        Predicate<JsonObject> p = m -> (str(m, "lastname") + " " + str(m, "firstname")).toLowerCase(Locale.ROOT).contains(s);
        return members.descendingMap().values().stream().filter(p).toList();
    }

    /** Copies the request's fields into member m; the degree comes as "degree", is_dead as a boolean. */
    private static void fill(JsonObject m, JsonObject in, boolean all) {
        for (String k : MEMBER_TEXTS) if (all || in.has(k)) m.addProperty(k, str(in, k));
        if (all || in.has("degree") || in.has("degree_or_attestation"))
            m.addProperty("degree_or_attestation", str(in, in.has("degree") ? "degree" : "degree_or_attestation"));
        if (all || in.has("gender")) {
            int gender = num(in, "gender", 0).intValue();
            if (gender != 0 && gender != 1) throw new Fail(400, "gender must be 0 (woman) or 1 (man)");
            m.addProperty("gender", gender);
        }
        for (String k : new String[] {"birthday", "spouse_count", "child_count"})
            if (all || in.has(k)) m.addProperty(k, num(in, k, 0).longValue());
        if (all || in.has("yearly_income")) m.addProperty("yearly_income", num(in, "yearly_income", 0).doubleValue());
        if (all || in.has("is_dead")) m.addProperty("is_dead", bool(in, "is_dead") ? 1 : 0);
        if (in.has("matricule") && !str(in, "matricule").isBlank()) m.addProperty("matricule", str(in, "matricule"));
    }

    private Reply print(boolean pdf, String search) throws IOException {
        List<JsonObject> list = new ArrayList<>(matching(search));
        list.sort(Comparator.comparing((JsonObject m) -> (str(m, "lastname") + " " + str(m, "firstname")).toLowerCase(Locale.ROOT)));
        String name = "files/members-" + nextFile++ + (pdf ? ".pdf" : ".csv");
        if (pdf) Reports.pdf(list, search, dir.resolve(name));
        else Reports.csv(list, dir.resolve(name));
        return ok(new JsonPrimitive(name));
    }

    private Reply picture(JsonObject m, String contentType, byte[] body) throws IOException {
        String boundary = Multipart.boundary(contentType);
        if (boundary == null) throw new Fail(400, "multipart/form-data with a boundary expected");
        Multipart.Part image = Multipart.parse(body, boundary).stream()
                .filter(p -> p.name().equals("image")).findFirst().orElse(null);
        if (image == null || image.data().length == 0) throw new Fail(400, "file field \"image\" missing or empty");
        String ext = image.filename().replaceFirst("^.*\\.", "").toLowerCase(Locale.ROOT);
        String name = "pictures/" + m.get("id").getAsLong() + "-" + nextFile++ + "."
                + (ext.matches("[a-z0-9]{1,5}") && image.filename().contains(".") ? ext : "jpg");
        Files.write(dir.resolve(name), image.data());
        m.addProperty("picture", name);
        m.addProperty("update_time", now());
        return ok(m);
    }

    /** GET files/<name> and pictures/<name>, without a token (the browser and image loader send none). */
    private Reply file(String[] seg) throws IOException {
        if (seg.length != 2 || !seg[1].matches("[A-Za-z0-9_-][A-Za-z0-9._-]*")) throw new Fail(404, "no such file");
        Path p = dir.resolve(seg[0]).resolve(seg[1]);
        if (!Files.isRegularFile(p)) throw new Fail(404, "no such file");
        String type = seg[1].endsWith(".csv") ? "text/csv; charset=utf-8" : URLConnection.guessContentTypeFromName(seg[1]);
        return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(p));
    }

    // ---------------------------------------------------------------- JSON helpers

    private static Reply ok(JsonElement data) {
        return new Reply(200, JSON, bytes(answer(data)));
    }

    private static JsonObject answer(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.add("data", data);
        return o;
    }

    /** {result, data: the page of list at first (offset) of numb rows, all_count}. */
    private static JsonObject page(List<JsonObject> list, JsonObject in) {
        int from = (int) Math.min(Math.max(num(in, "first", 0).longValue(), 0), list.size());
        long numb = num(in, "numb", 0).longValue();
        int to = numb <= 0 ? list.size() : (int) Math.min(list.size(), from + numb);
        JsonArray a = new JsonArray();
        list.subList(from, to).forEach(a::add);
        JsonObject o = answer(a);
        o.addProperty("all_count", list.size());
        return o;
    }

    private static byte[] bytes(JsonElement e) {
        return e.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The request body as a JSON object; a form-encoded body is read too, an empty one is {}. */
    private static JsonObject object(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(s);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException notJson) {
            // try the form encoding below
        }
        if (!s.matches("[^={}\\[\\]\"]+=[^{}]*")) throw new Fail(400, "body is not a JSON object");
        JsonObject o = new JsonObject();
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) o.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        if (!e.isJsonPrimitive()) throw new Fail(400, key + " must be a text");
        return e.getAsString();
    }

    private static BigDecimal num(JsonObject o, String key, long def) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || (e.isJsonPrimitive() && e.getAsString().isBlank())) return BigDecimal.valueOf(def);
        try {
            return new BigDecimal(e.getAsString().trim());
        } catch (RuntimeException bad) {
            throw new Fail(400, key + " must be a number");
        }
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return false;
        if (!e.isJsonPrimitive()) throw new Fail(400, key + " must be a boolean");
        String s = e.getAsString().trim().toLowerCase(Locale.ROOT);
        if (s.equals("true") || s.equals("1")) return true;
        if (s.equals("false") || s.equals("0") || s.isEmpty()) return false;
        throw new Fail(400, key + " must be a boolean");
    }

    private static long id(String[] seg, int i) {
        if (seg.length <= i || !seg[i].matches("-?\\d{1,18}")) throw new Fail(404, "id expected at /" + String.join("/", seg));
        return Long.parseLong(seg[i]);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
