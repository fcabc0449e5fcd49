/*
 * Stand-in for the app's one REST backend, which cannot be reached here: a small HTTP server on the
 * loopback address. It loads organisations, users, batches, rights and payments from a JSON data
 * file, keeps what the app writes in memory and answers each call from what it holds. OTPs are
 * written to its log instead of being sent by SMS.
 */
package com.talnenia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
import java.security.SecureRandom;
import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

public final class BackendServer {

    /** One call: its JSON body (empty for a multipart one), its query, the id of the user its token names (null if none) and its bytes. */
    record Call(JsonObject body, Map<String, String> query, String userId, byte[] raw) {
        String str(String key) { return BackendServer.str(body, key); }
    }

    /** An answer: a JSON body, or the bytes of a stored file of the given content type. */
    record Reply(int status, JsonElement body, String type, byte[] bytes) {
        Reply(int status, JsonElement body) { this(status, body, "application/json; charset=utf-8", null); }
    }

    interface Handler { Reply handle(Call call); }

    private record Route(boolean needsToken, Handler handler) {}

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), otps = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final JsonArray orgs, users, batches, rights, payments;
    private final Consumer<String> log;
    private final HttpServer http;

    private BackendServer(int port, Path data, Consumer<String> log) throws IOException {
        JsonObject d = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
        // Each area's data file beside the main one (data-<area>.json) adds its own collections.
        try (var more = Files.newDirectoryStream(data.toAbsolutePath().getParent(), "data-*.json")) {
            for (Path extra : more) JsonParser.parseString(Files.readString(extra)).getAsJsonObject().entrySet()
                    .forEach(e -> d.add(e.getKey(), e.getValue()));
        }
        this.data = d;
        orgs = d.getAsJsonArray("organisations");
        users = d.getAsJsonArray("users");
        batches = d.getAsJsonArray("batches");
        rights = d.getAsJsonArray("rights");
        payments = d.getAsJsonArray("payments");
        this.log = log;
        addRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
    }

    /** Starts a server on the port (0 = any free one) with the data file; log gets OTPs and calls. */
    public static BackendServer start(int port, Path data, Consumer<String> log) throws IOException {
        BackendServer server = new BackendServer(port, data, log);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.parseInt(args[0]), Path.of(args[1]), System.out::println);
        System.out.println("Backend stand-in serving " + server.baseUrl());
    }

    /** A collection of the data (an empty one if no data file has it), which the routes read and write. */
    public JsonArray collection(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    /** Writes a line to the stand-in's log, where it puts what it would send elsewhere (OTPs, pushes). */
    void log(String line) { log.accept(line); }

    void post(String path, boolean needsToken, Handler handler) {
        routes.put("POST " + path, new Route(needsToken, handler));
    }

    void get(String path, boolean needsToken, Handler handler) {
        routes.put("GET " + path, new Route(needsToken, handler));
    }

    private void addRoutes() {
        post("auth/organisation", false, c -> {
            JsonObject org = find(orgs, "playstorePackageName", c.query().get("packageName"));
            return org == null ? message(404, "No Organisation found") : ok(org);
        });
        post("notifications/send-otp", false, c -> {
            String code = String.format("%04d", random.nextInt(10000));
            otps.put(c.str("mobile"), code);
            log.accept("OTP for " + c.str("mobile") + ": " + code);
            return message(200, "OTP sent successfully");
        });
        post("notifications/verify-otp", false, c -> {
            if (!takeOtp(c.str("mobile"), c.str("otp"))) return ok(obj("message", "otp_not_verified", "type", "error"));
            verifiedPhones.add(c.str("mobile"));
            return ok(obj("message", "otp_verified", "type", "success"));
        });
        post("auth/login/otp", false, c -> login(find(users, "phone", c.str("mobile")), takeOtp(c.str("mobile"), c.str("otp"))));
        post("auth/login", false, c -> {
            JsonObject user = find(users, "phone", c.str("phone"));
            return login(user, user != null && user.has("password") && str(user, "password").equals(c.str("password")));
        });
        post("orgRights/fetch/rights", true, c -> {
            for (JsonElement e : rights) {
                JsonObject r = e.getAsJsonObject();
                if (str(r, "orgId").equals(c.str("orgId")) && str(r, "role").equals(c.str("role"))
                        && str(r, "platform").equals(c.str("platform"))) return ok(r);
            }
            JsonObject none = obj("orgId", c.str("orgId"), "platform", c.str("platform"));
            none.add("right", new JsonArray());
            return ok(none);
        });
        post("auth/code/validity", false, c -> {
            JsonArray found = new JsonArray();
            JsonObject org = find(orgs, "orgCode", c.str("orgCode"));
            for (JsonElement e : batches) {
                JsonObject b = e.getAsJsonObject();
                if (org != null && str(b, "orgId").equals(str(org, "_id")) && isLive(b)
                        && str(b, "batchCode").equalsIgnoreCase(c.str("batchCode").trim()))
                    found.add(obj("batchId", str(b, "_id"), "orgId", str(org, "_id")));
            }
            return ok(found);
        });
        post("auth/fetch/public/batch", false, c -> ok(batchList(c.str("orgId"), b -> b.has("isPublic") && b.get("isPublic").getAsBoolean())));
        post("auth/register/self/student", false, this::registerStudent);
        post("user/organisation/batches", true, c -> {
            int role = roleIn(find(users, "_id", c.userId()), c.str("orgId"));
            return ok(batchList(c.str("orgId"), b -> role >= 2 || (role == 1 && isStudent(b, c.userId()))));
        });
        post("orgSubscription/payment/validity", true, c -> subscribed(c.str("orgId"), c.userId())
                ? message(200, "Subscription is valid") : message(426, "Subscription payment required"));
        // Each area of the app has its routes in a file of its own.
        HomeRoutes.register(this);
        DailyDoseRoutes.register(this);
        QuizRoutes.register(this);
        PracticeRoutes.register(this);
        DoubtRoutes.register(this);
        ProfileRoutes.register(this);
        CampusRoutes.register(this);
        AdminRoutes.register(this);
        AdminContentRoutes.register(this);
        ContentRoutes.register(this);
        NotificationRoutes.register(this);
    }

    private Reply login(JsonObject user, boolean accepted) {
        if (user == null || !accepted) return message(401, "Username/password is incorrect");
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(user, "_id"));
        JsonObject view = user.deepCopy();
        view.remove("password");
        JsonArray organisations = new JsonArray();
        for (JsonElement r : user.getAsJsonArray("roles")) {
            String orgId = str(r.getAsJsonObject(), "orgId");
            JsonObject org = find(orgs, "_id", orgId);
            JsonObject item = obj("_id", orgId, "name", str(org, "name"), "logo", str(org, "logo"),
                    "isInstitutePaying", str(org, "isInstitutePaying"));
            item.add("amount", org.get("amount"));
            JsonArray own = new JsonArray();
            for (JsonElement b : batchList(orgId, b -> isStudent(b, str(user, "_id"))).getAsJsonArray("batches"))
                own.add(str(b.getAsJsonObject(), "_id"));
            item.add("batches", own);
            organisations.add(item);
        }
        view.add("organisations", organisations);
        JsonObject reply = obj("message", "Login successful", "token", token);
        reply.add("user", view);
        log.accept("Signed in " + str(user, "phone"));
        return ok(reply);
    }

    private Reply registerStudent(Call c) {
        String phone = c.str("phone"), orgId = c.str("orgId");
        JsonObject batch = find(batches, "_id", c.str("batchId"));
        if (batch == null || !isLive(batch) || !str(batch, "orgId").equals(orgId)) return message(404, "Batch not found");
        JsonObject user = find(users, "phone", phone);
        if (roleIn(user, orgId) != 0) return message(422, "Already registered in this institute");
        if (!verifiedPhones.remove(phone)) return message(403, "Mobile number is not verified");
        if (user == null) {
            user = obj("_id", "u-" + UUID.randomUUID().toString().substring(0, 8), "name", c.str("name"), "phone", phone);
            user.add("extras", obj("email", c.str("email"), "city", c.str("city")));
            user.add("roles", new JsonArray());
            users.add(user);
        }
        JsonObject role = obj("orgId", orgId, "rollNumber", "");
        role.addProperty("role", 1);
        role.addProperty("active", true);
        user.getAsJsonArray("roles").add(role);
        batch.getAsJsonArray("students").add(str(user, "_id"));
        return message(200, "Registered successfully in " + str(batch, "name") + ". You can now log in.");
    }

    /** True if the institute pays, or the user holds a current recorded payment for it. */
    private boolean subscribed(String orgId, String userId) {
        JsonObject org = find(orgs, "_id", orgId);
        if (org != null && org.has("isInstitutePaying") && org.get("isInstitutePaying").getAsBoolean() && current(str(org, "expiresAt")))
            return true;
        for (JsonElement e : payments) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "orgId").equals(orgId) && str(p, "userId").equals(userId) && current(str(p, "expiresAt"))) return true;
        }
        return false;
    }

    private static boolean current(String expiresAt) {
        return expiresAt.isEmpty() || Instant.parse(expiresAt).isAfter(Instant.now());
    }

    private boolean takeOtp(String mobile, String otp) {
        return !otp.isEmpty() && otps.remove(mobile, otp);
    }

    static int roleIn(JsonObject user, String orgId) {
        if (user == null) return 0;
        for (JsonElement r : user.getAsJsonArray("roles"))
            if (str(r.getAsJsonObject(), "orgId").equals(orgId)) return r.getAsJsonObject().get("role").getAsInt();
        return 0;
    }

    private static boolean isLive(JsonObject batch) { return str(batch, "deletedAt").isEmpty(); }

    /** {batches: [{_id, name, batchCode, isPublic, deletedAt, users}]} of the organisation's live batches that pass. */
    private JsonObject batchList(String orgId, Predicate<JsonObject> pass) {
        JsonArray list = new JsonArray();
        for (JsonElement e : batches) {
            JsonObject b = e.getAsJsonObject();
            if (!str(b, "orgId").equals(orgId) || !isLive(b) || !pass.test(b)) continue;
            JsonObject view = b.deepCopy();
            view.remove("students");
            view.addProperty("users", b.getAsJsonArray("students").size());
            list.add(view);
        }
        JsonObject out = new JsonObject();
        out.add("batches", list);
        return out;
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Route route = routes.get(ex.getRequestMethod() + " " + path);
        // A GET link may end in a name after its route's path (file/view/<name>?id=…).
        if (route == null && ex.getRequestMethod().equals("GET") && path.contains("/"))
            route = routes.get("GET " + path.substring(0, path.lastIndexOf('/')));
        Reply reply;
        try {
            String userId = tokens.get(token(ex.getRequestHeaders().getFirst("Authorization")));
            if (route == null) reply = message(404, "Not found");
            else if (route.needsToken() && userId == null) reply = message(401, "Unauthorized");
            else {
                byte[] raw = ex.getRequestBody().readAllBytes();
                String text = new String(raw, StandardCharsets.UTF_8);
                boolean multipart = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/");
                JsonObject body = text.isBlank() || multipart ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                reply = route.handler().handle(new Call(body, query(ex.getRequestURI().getRawQuery()), userId, raw));
            }
        } catch (RuntimeException e) {
            reply = message(400, e.toString());
        }
        byte[] out = reply.bytes() != null ? reply.bytes() : reply.body().toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        log.accept(ex.getRequestMethod() + " /" + path + " -> " + reply.status());
    }

    /** The token as either client sends it: raw, or after "Bearer ". */
    private static String token(String header) {
        if (header == null) return null;
        return (header.startsWith("Bearer ") ? header.substring(7) : header).trim();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    static JsonObject find(JsonArray array, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement e : array) if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean isStudent(JsonObject batch, String userId) {
        return batch.getAsJsonArray("students").contains(new JsonPrimitive(userId));
    }

    /** A JSON object of the given key/value string pairs. */
    static JsonObject obj(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.addProperty(pairs[i], pairs[i + 1]);
        return o;
    }

    static Reply ok(JsonElement body) { return new Reply(200, body); }

    static Reply message(int status, String text) { return new Reply(status, obj("message", text)); }
}
