package com.talnenia.backend;

import static com.talnenia.backend.BackendServer.find;
import static com.talnenia.backend.BackendServer.message;
import static com.talnenia.backend.BackendServer.obj;
import static com.talnenia.backend.BackendServer.ok;
import static com.talnenia.backend.BackendServer.roleIn;
import static com.talnenia.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in's routes for doubts and chat: doubts with their answers (kept in each doubt's
 * "solutions"), and file uploads (kept in "files" and served from the link the upload answers).
 */
final class DoubtRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private DoubtRoutes() {}

    static void register(BackendServer server) {
        JsonArray doubts = server.collection("doubts"), files = server.collection("files");
        server.post("doubt/ask", true, c -> {
            if (roleIn(user(server, c.userId()), c.str("orgId")) == 0) return message(403, "You are not a member of this institute");
            if (c.str("description").isBlank() || c.str("subject").isEmpty() || c.str("chapter").isEmpty())
                return message(422, "Please give the doubt, its subject and its chapter");
            JsonObject doubt = obj("_id", "d-" + UUID.randomUUID().toString().substring(0, 8), "orgId", c.str("orgId"),
                    "userId", c.userId(), "title", c.str("title"), "description", c.str("description"), "subjectId", c.str("subject"),
                    "chapterId", c.str("chapter"), "image", c.str("image"), "created_at", TIME.format(Instant.now()));
            doubt.add("solutions", new JsonArray());
            doubts.add(doubt);
            return ok(obj("doubtId", str(doubt, "_id"), "message", "Doubt posted successfully"));
        });
        server.post("doubt/fetch/my", true, c -> listed(server, d -> str(d, "userId").equals(c.userId()) && str(d, "orgId").equals(c.str("orgId"))));
        // Browse: the doubts of the institute (of the caller's institutes when no orgId is sent), of a subject and
        // chapter when sent; all=1 answered only, all=2 unanswered only; newest first.
        server.post("doubt/sort/", true, c -> {
            JsonObject user = user(server, c.userId());
            String all = c.query().getOrDefault("all", "0");
            return listed(server, d -> (c.str("orgId").isEmpty() ? roleIn(user, str(d, "orgId")) != 0 : str(d, "orgId").equals(c.str("orgId")))
                    && (c.str("subjectId").isEmpty() || str(d, "subjectId").equals(c.str("subjectId")))
                    && (c.str("chapterId").isEmpty() || str(d, "chapterId").equals(c.str("chapterId")))
                    && (all.equals("1") ? !d.getAsJsonArray("solutions").isEmpty() : !all.equals("2") || d.getAsJsonArray("solutions").isEmpty()));
        });
        server.post("doubt/details", true, c -> {
            JsonObject d = find(doubts, "_id", c.str("doubtId"));
            if (d == null || roleIn(user(server, c.userId()), str(d, "orgId")) == 0) return message(404, "Doubt not found");
            JsonObject data = obj("title", str(d, "title"), "description", str(d, "description"), "image", str(d, "image"),
                    "subject", name(server, "subjects", str(d, "subjectId")), "chapter", name(server, "chapters", str(d, "chapterId")),
                    "created_at", str(d, "created_at"));
            data.add("askedBy", person(server, str(d, "userId")));
            JsonArray solutions = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("solutions")) {
                JsonObject s = e.getAsJsonObject();
                JsonObject view = obj("solution", str(s, "solution"), "image", str(s, "image"), "created_at", str(s, "created_at"));
                view.add("answeredBy", person(server, str(s, "userId")));
                solutions.add(view);
            }
            data.add("solutions", solutions);
            JsonObject out = obj("message", "Doubt details");
            out.add("data", data);
            return ok(out);
        });
        server.post("doubt/store/solution", true, c -> {
            JsonObject d = find(doubts, "_id", c.str("doubtId"));
            if (d == null || roleIn(user(server, c.userId()), str(d, "orgId")) == 0) return message(404, "Doubt not found");
            if (c.str("solution").isBlank() && c.str("image").isBlank()) return message(422, "Please give an answer or a photo");
            d.getAsJsonArray("solutions").add(obj("_id", UUID.randomUUID().toString(), "userId", c.userId(),
                    "solution", c.str("solution"), "image", c.str("image"), "created_at", TIME.format(Instant.now())));
            return ok(obj("message", "Answer posted successfully", "questionId", str(d, "_id")));
        });
        server.post("file/upload", true, c -> {
            JsonObject file = part(c.raw(), "file");
            if (file == null) return message(422, "No file was sent");
            file.addProperty("_id", UUID.randomUUID().toString());
            file.addProperty("userId", c.userId());
            files.add(file);
            // The link ends in the file's name, from which the app takes its type (a .pdf opens in the viewer).
            String name = URLEncoder.encode(str(file, "name"), StandardCharsets.UTF_8).replace("+", "%20");
            return ok(obj("message", "File uploaded", "link", server.baseUrl() + "file/view/" + name + "?id=" + str(file, "_id")));
        });
        // The links the uploads answer (file/view/<name>?id=…); images load without a token, as on a device.
        server.get("file/view", false, c -> {
            JsonObject file = find(files, "_id", c.query().get("id"));
            return file == null ? message(404, "File not found")
                    : new BackendServer.Reply(200, null, str(file, "type"), Base64.getDecoder().decode(str(file, "data")));
        });
    }

    /** The doubts a user asked and the answers the user gave in an organisation. */
    static JsonObject counts(BackendServer server, String userId, String orgId) {
        int asked = 0, answered = 0;
        for (JsonElement e : server.collection("doubts")) {
            JsonObject d = e.getAsJsonObject();
            if (!str(d, "orgId").equals(orgId)) continue;
            if (str(d, "userId").equals(userId)) asked++;
            for (JsonElement s : d.getAsJsonArray("solutions")) if (str(s.getAsJsonObject(), "userId").equals(userId)) answered++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("asked", asked);
        out.addProperty("answered", answered);
        return out;
    }

    /** {data: [doubt]} of the doubts that pass, newest first, each with its asker, subject, chapter and answers. */
    private static BackendServer.Reply listed(BackendServer server, Predicate<JsonObject> pass) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.collection("doubts")) if (pass.test(e.getAsJsonObject())) found.add(e.getAsJsonObject());
        found.sort(Comparator.comparing((JsonObject d) -> str(d, "created_at")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject d : found) {
            JsonObject view = obj("id", str(d, "_id"), "title", str(d, "title"), "description", str(d, "description"),
                    "image", str(d, "image"), "subject", name(server, "subjects", str(d, "subjectId")), "subjectId", str(d, "subjectId"),
                    "chapter", name(server, "chapters", str(d, "chapterId")), "chapterId", str(d, "chapterId"), "created_at", str(d, "created_at"));
            view.add("askedBy", person(server, str(d, "userId")));
            JsonArray solutions = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("solutions")) {
                JsonObject s = e.getAsJsonObject();
                solutions.add(obj("id", str(s, "_id"), "user", str(s, "userId"), "solution", str(s, "solution"),
                        "image", str(s, "image"), "createdAt", str(s, "created_at")));
            }
            view.add("solutions", solutions);
            view.addProperty("totalSolution", solutions.size());
            data.add(view);
        }
        JsonObject out = obj("message", "Doubts");
        out.add("data", data);
        return ok(out);
    }

    private static JsonObject user(BackendServer server, String userId) {
        return find(server.collection("users"), "_id", userId);
    }

    private static JsonObject person(BackendServer server, String userId) {
        JsonObject user = user(server, userId);
        return obj("name", str(user, "name"), "avatar", user != null ? str(user.getAsJsonObject("extras"), "avatar") : "");
    }

    private static String name(BackendServer server, String collection, String id) {
        return str(find(server.collection(collection), "_id", id), "name");
    }

    /** The named part of a multipart/form-data body as {name, type, data (base64)}, or null if it has none. */
    private static JsonObject part(byte[] raw, String name) {
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        int firstLine = body.indexOf("\r\n");
        if (firstLine < 0) return null;
        String delimiter = "\r\n" + body.substring(0, firstLine);
        for (String part : body.substring(firstLine).split(Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue;
            String headers = part.substring(0, headersEnd);
            if (!headers.contains("name=\"" + name + "\"")) continue;
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher type = Pattern.compile("(?i)content-type: *([^\r\n]+)").matcher(headers);
            JsonObject out = obj("name", fileName.find() ? fileName.group(1) : name,
                    "type", type.find() ? type.group(1).trim() : "application/octet-stream");
            out.addProperty("data", Base64.getEncoder().encodeToString(part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1)));
            return out;
        }
        return null;
    }
}
