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
import com.google.gson.JsonPrimitive;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Predicate;

/** The backend stand-in's routes for profile, stats, social and settings. */
final class ProfileRoutes {
    private ProfileRoutes() {}

    static void register(BackendServer server) {
        JsonArray users = server.collection("users"), follows = server.collection("follows");
        server.post("user/v2/profile", true, c -> ok(profile(server, c.userId(), c.str("orgId"))));
        server.post("user/v2/other/profile", true, c -> ok(profile(server, c.str("userId"), c.str("orgId"))));
        // My stats, from the questions answered in the user's finished quiz attempts: accuracy is the share answered right (1 is all).
        server.get("personalized/subject/accuracy", true, c -> {
            JsonArray out = new JsonArray();
            tally(server, c.userId(), (a, r) -> str(r.question().getAsJsonObject("subject"), "_id")).forEach((id, t) -> {
                JsonObject row = obj("_id", id, "subject", str(t.first.question().getAsJsonObject("subject"), "name"));
                row.addProperty("acc", t.right / t.answered);
                out.add(row);
            });
            return ok(out);
        });
        // Per subject, each subtopic's marks scored out of its full marks, and its speed in questions answered a minute.
        server.get("personalized/topic/accuracy", true, c -> {
            Map<String, JsonObject> subjects = new LinkedHashMap<>();
            tally(server, c.userId(), (a, r) -> str(r.question().getAsJsonObject("subtopic"), "_id")).forEach((id, t) -> {
                JsonObject question = t.first.question(), subject = question.getAsJsonObject("subject");
                JsonObject row = subjects.computeIfAbsent(str(subject, "_id"), k -> obj("subject", str(subject, "name")));
                if (!row.has("response")) row.add("response", new JsonArray());
                JsonObject item = obj("subtopicId", id, "subtopic", str(question.getAsJsonObject("subtopic"), "name"));
                item.addProperty("marks", Math.round(t.marks));
                item.addProperty("total", Math.round(t.total));
                item.addProperty("speed", t.seconds == 0 ? 0 : t.answered * 60 / t.seconds);
                row.getAsJsonArray("response").add(item);
            });
            JsonArray out = new JsonArray();
            subjects.values().forEach(out::add);
            return ok(out);
        });
        // Per quiz, its accuracy and the mean seconds an answered question took.
        server.get("analysis/student/quizAccuracy", true, c -> {
            JsonArray out = new JsonArray();
            tally(server, c.userId(), (a, r) -> str(a, "quizId")).forEach((id, t) -> {
                JsonObject row = obj("quizId", id, "name", str(find(server.collection("quizzes"), "_id", id), "name"));
                row.addProperty("accuracy", t.right / t.answered);
                row.addProperty("responseTime", t.seconds / t.answered);
                out.add(row);
            });
            return ok(out);
        });
        server.post("user/practice/score/v2", true, c -> ok(PracticeRoutes.practiceScores(server, c.userId(), c.str("orgId"))));
        // My score: the quizzes of the user's finished attempts (the quiz area's quizAttempts), each attempt scored from its responses.
        server.post("user/details/v2", true, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : QuizRoutes.finishedAttempts(server, c.userId(), c.str("orgId"))) {
                JsonObject quiz = find(out, "quizId", str(a, "quizId"));
                if (quiz == null) {
                    JsonObject held = QuizRoutes.quizOf(server, a);
                    quiz = obj("quizId", str(a, "quizId"), "name", str(held, "name"));
                    quiz.add("duration", held.get("duration"));
                    quiz.addProperty("totalAttempt", 0);
                    out.add(quiz);
                }
                quiz.addProperty("totalAttempt", quiz.get("totalAttempt").getAsInt() + 1);
            }
            return ok(out);
        });
        server.post("user/score/v2", true, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : QuizRoutes.finishedAttempts(server, c.userId(), c.str("orgId"))) {
                if (!str(a, "quizId").equals(c.str("quizId"))) continue;
                JsonObject score = QuizRoutes.score(server, a);
                score.addProperty("name", str(QuizRoutes.quizOf(server, a), "name"));
                out.add(score);
            }
            return ok(out);
        });
        server.post("organisation/search", true, c -> {
            JsonObject org = find(server.collection("organisations"), "_id", c.str("orgId"));
            return org == null ? message(404, "Organisation not found") : ok(org);
        });
        server.post("batch/fetch/batch/users", true, c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : server.collection("batches")) {
                JsonObject b = e.getAsJsonObject();
                if (str(b, "orgId").equals(c.str("orgId")) && str(b, "deletedAt").isEmpty()
                        && b.getAsJsonArray("students").contains(new JsonPrimitive(c.str("userId")))) {
                    JsonObject item = new JsonObject();
                    item.add("batches", b);
                    out.add(item);
                }
            }
            return ok(out);
        });
        server.post("user/fetch/name", true, c -> {
            JsonArray out = new JsonArray();
            String name = c.str("name").trim().toLowerCase();
            for (JsonElement e : users) {
                JsonObject u = e.getAsJsonObject();
                if (roleIn(u, c.str("orgId")) == 0 || !str(u, "name").toLowerCase().contains(name)) continue;
                JsonObject f = follow(follows, c.userId(), str(u, "_id"));
                JsonObject view = person(u);
                view.addProperty("phone", str(u, "phone"));
                view.addProperty("status", f == null ? 2 : str(f, "acceptedAt").isEmpty() ? 1 : 0);
                out.add(view);
            }
            return ok(out);
        });
        // One call both follows and unfollows: it asks to follow, or withdraws a follow or a request.
        server.post("user/follow", true, c -> {
            JsonObject f = follow(follows, c.userId(), c.str("to"));
            if (find(users, "_id", c.str("to")) == null) return message(404, "User not found");
            if (f != null) {
                f.addProperty("deletedAt", Instant.now().toString());
                return ok(obj("message", "User unfollowed"));
            }
            JsonObject request = obj("_id", UUID.randomUUID().toString(), "orgId", c.str("orgId"), "by", c.userId(), "to", c.str("to"));
            request.add("acceptedAt", null);
            follows.add(request);
            return ok(obj("message", "Request sent"));
        });
        server.post("user/follow/accept", true, c -> {
            JsonObject f = find(follows, "_id", c.str("followRequestId"));
            if (f == null || !str(f, "to").equals(c.userId()) || !str(f, "deletedAt").isEmpty()) return message(404, "Request not found");
            f.addProperty("acceptedAt", Instant.now().toString());
            return ok(obj("message", "Request accepted"));
        });
        server.post("user/organisation/followers", true, c -> ok(links(server, c.str("orgId"), "to", c.userId(), "by", true, "followers")));
        server.post("user/organisation/following", true, c -> ok(links(server, c.str("orgId"), "by", c.userId(), "to", true, "following")));
        server.post("user/organisation/follow/request", true, c -> ok(links(server, c.str("orgId"), "to", c.userId(), "by", false, "following")));
        server.get("user/profile", true, c -> {
            JsonObject view = find(users, "_id", c.userId()).deepCopy();
            view.remove("password");
            return ok(view);
        });
        server.post("user/profile/update/student", true, c -> {
            JsonObject user = find(users, "_id", c.userId());
            if (!c.str("name").isEmpty()) user.addProperty("name", c.str("name"));
            if (c.body().has("extras")) {
                if (!user.has("extras")) user.add("extras", new JsonObject());
                c.body().getAsJsonObject("extras").entrySet().forEach(e -> user.getAsJsonObject("extras").add(e.getKey(), e.getValue()));
            }
            return ok(obj("message", "Profile updated successfully"));
        });
        feesAndBookmarks(server);
    }

    /** A student's fee details (paid summed from the payments kept) and bookmarks of quiz questions and doubts. */
    private static void feesAndBookmarks(BackendServer server) {
        JsonArray fees = server.collection("fees"), bookmarks = server.collection("bookmarks");
        server.post("fee/student/details", true, c -> {
            JsonArray mine = mine(fees, c.userId(), c.str("orgId"));
            if (mine.isEmpty()) return message(404, "No fee details found");
            JsonObject fee = mine.get(0).getAsJsonObject(), details = obj("_id", str(fee, "_id"));
            int paid = 0;
            for (JsonElement p : fee.getAsJsonArray("payments")) paid += p.getAsJsonObject().get("amount").getAsInt();
            details.add("total", fee.get("total"));
            details.addProperty("paid", paid);
            details.add("dueDate", fee.get("dueDate"));
            details.add("remarks", fee.get("remarks"));
            details.add("paymentHistory", fee.get("payments"));
            JsonObject out = obj("message", "Fee details");
            out.add("details", details);
            return ok(out);
        });
        server.post("bookmark/store", true, c -> {
            if (c.str("bookmarkId").isEmpty() || c.str("category").isEmpty()) return message(422, "Nothing to bookmark");
            if (where(mine(bookmarks, c.userId(), null), b -> str(b, "bookmarkId").equals(c.str("bookmarkId"))).isEmpty())
                bookmarks.add(obj("_id", UUID.randomUUID().toString(), "userId", c.userId(), "category", c.str("category"),
                        "bookmarkId", c.str("bookmarkId"), "comments", c.str("comments"), "created_at", Instant.now().toString()));
            return ok(obj("message", "Bookmarked successfully", "questionId", c.str("bookmarkId")));
        });
        // The user's bookmarks counted by category: [{_id: category, count}].
        server.get("bookmark/all", true, c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : mine(bookmarks, c.userId(), null)) {
                JsonObject group = find(out, "_id", str(e.getAsJsonObject(), "category"));
                if (group == null) {
                    group = obj("_id", str(e.getAsJsonObject(), "category"));
                    group.addProperty("count", 0);
                    out.add(group);
                }
                group.addProperty("count", group.get("count").getAsInt() + 1);
            }
            return ok(out);
        });
        server.post("bookmark/category", true, c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : where(mine(bookmarks, c.userId(), null), b -> str(b, "category").equals(c.str("category")))) {
                JsonObject b = e.getAsJsonObject();
                String title = markedTitle(server, b);
                out.add(obj("_id", str(b, "_id"), "title", title.isEmpty() ? str(b, "comments") : title,
                        "comments", str(b, "comments"), "type", str(b, "category")));
            }
            return ok(out);
        });
    }

    /** The title of what a bookmark marks: the doubt's title, or the text of the quiz question (in a passage too). */
    private static String markedTitle(BackendServer server, JsonObject bookmark) {
        String id = str(bookmark, "bookmarkId");
        if (str(bookmark, "category").equals("doubt")) return str(find(server.collection("doubts"), "_id", id), "title");
        for (JsonElement quiz : server.collection("quizzes")) {
            JsonObject question = question(quiz.getAsJsonObject().getAsJsonArray("questions"), id);
            if (question != null) return str(question, "body");
        }
        return "";
    }

    private static JsonObject question(JsonArray questions, String id) {
        if (questions == null) return null;
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            if (id.equals(str(q, "_id"))) return q;
            JsonObject inner = question(q.getAsJsonArray("questions"), id);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The counts of a user's profile in an organisation: follows, batches, doubts, practice and challenges live, the rest from profileStats. */
    private static JsonObject profile(BackendServer server, String userId, String orgId) {
        JsonObject user = find(server.collection("users"), "_id", userId), out = new JsonObject();
        if (user == null) return out;
        JsonArray stats = mine(server.collection("profileStats"), userId, orgId);
        if (!stats.isEmpty()) stats.get(0).getAsJsonObject().entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        out.add("doubts", DoubtRoutes.counts(server, userId, orgId));
        out.add("practice", PracticeRoutes.practiceCounts(server, userId, orgId));
        out.add("challengeData", PracticeRoutes.challengeCounts(server, userId, orgId));
        // A user with no activity yet has every count at zero.
        String[][] counts = {{"quiz", "totalQuiz", "totalQuestion"},
                {"practice", "noOfquestions", "practiceAttempted"}, {"challengeData", "challenged", "challengeCreated", "accepted"},
                {"topper", "rank1", "rank2", "rank3"}};
        for (String[] group : counts) {
            if (out.has(group[0])) continue;
            JsonObject zero = new JsonObject();
            for (int i = 1; i < group.length; i++) zero.addProperty(group[i], 0);
            out.add(group[0], zero);
        }
        JsonObject personal = person(user);
        personal.addProperty("id", userId);
        personal.addProperty("city", str(user.getAsJsonObject("extras"), "city"));
        personal.addProperty("follow", links(server, orgId, "to", userId, "by", true, "x").getAsJsonArray("x").size());
        personal.addProperty("following", links(server, orgId, "by", userId, "to", true, "x").getAsJsonArray("x").size());
        out.add("personalData", personal);
        int batches = 0;
        for (JsonElement e : server.collection("batches")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "orgId").equals(orgId) && str(b, "deletedAt").isEmpty() && b.getAsJsonArray("students").contains(new JsonPrimitive(userId))) batches++;
        }
        out.addProperty("batches", batches);
        out.addProperty("followers", links(server, orgId, "to", userId, "by", false, "x").getAsJsonArray("x").size());
        return out;
    }

    /** Follows in the organisation whose [side] is the user, accepted or pending, each with the other side's person. */
    private static JsonObject links(BackendServer server, String orgId, String side, String userId, String other, boolean accepted, String key) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.collection("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (!str(f, "orgId").equals(orgId) || !str(f, side).equals(userId) || !str(f, "deletedAt").isEmpty()
                    || str(f, "acceptedAt").isEmpty() == accepted) continue;
            JsonObject item = obj("_id", str(f, "_id"));
            item.add("acceptedAt", f.get("acceptedAt"));
            item.add(other, person(find(server.collection("users"), "_id", str(f, other))));
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add(key, list);
        return out;
    }

    /** Right answers, answers, marks scored, full marks and seconds of one group of answered quiz questions. */
    static final class Tally {
        QuizRoutes.Result first;
        double right, answered, marks, total, seconds;
    }

    /** The questions the user answered (right or wrong) in her finished quiz attempts, tallied by the key each gets, in the order met. */
    static Map<String, Tally> tally(BackendServer server, String userId, BiFunction<JsonObject, QuizRoutes.Result, String> key) {
        Map<String, Tally> out = new LinkedHashMap<>();
        for (JsonElement e : server.collection("quizAttempts")) {
            JsonObject a = e.getAsJsonObject();
            if (!str(a, "userId").equals(userId) || !a.get("finished").getAsBoolean()) continue;
            for (QuizRoutes.Result r : QuizRoutes.results(server, a)) {
                if (!r.status().equals("correct") && !r.status().equals("incorrect")) continue;
                Tally t = out.computeIfAbsent(key.apply(a, r), k -> new Tally());
                if (t.first == null) t.first = r;
                if (r.status().equals("correct")) t.right++;
                t.answered++;
                t.marks += r.marks();
                t.total += r.question().get("marks").getAsDouble();
                t.seconds += r.time();
            }
        }
        return out;
    }

    private static JsonObject follow(JsonArray follows, String by, String to) {
        for (JsonElement e : follows) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "by").equals(by) && str(f, "to").equals(to) && str(f, "deletedAt").isEmpty()) return f;
        }
        return null;
    }

    private static JsonObject person(JsonObject user) {
        JsonObject p = obj("_id", str(user, "_id"), "name", str(user, "name"));
        p.add("extras", user.has("extras") ? user.get("extras") : new JsonObject());
        return p;
    }

    private static JsonArray mine(JsonArray all, String userId, String orgId) {
        return where(all, o -> str(o, "userId").equals(userId) && (orgId == null || str(o, "orgId").equals(orgId)));
    }

    private static JsonArray where(JsonArray all, Predicate<JsonObject> pass) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) if (pass.test(e.getAsJsonObject())) out.add(e);
        return out;
    }
}
