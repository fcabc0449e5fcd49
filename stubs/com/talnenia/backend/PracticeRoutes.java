/*
 * Serves the course catalog (organisation courses, course subjects, subject chapters, chapter
 * subtopics) and the practice and challenge routes, all reading and changing in place the JSON
 * arrays that `server.collection` returns. A client calls `practiceAttempt/begin` first to get an
 * attempt id. The attempt can be bound to a challenge, in which case its id is written onto the
 * caller's player entry. The fetch route then serves questions from `pool` in turn,
 * `store/response` appends answers until `finish` stamps `finishedAt` once, and later answers are
 * refused. No score is stored: `result` recounts right and wrong answers from the saved option ids
 * on every call, and the challenge listings, the ranking and the profile counts and percentages
 * are all built from it.
 */
package com.talnenia.backend;

import static com.talnenia.backend.BackendServer.find;
import static com.talnenia.backend.BackendServer.message;
import static com.talnenia.backend.BackendServer.obj;
import static com.talnenia.backend.BackendServer.ok;
import static com.talnenia.backend.BackendServer.roleIn;
import static com.talnenia.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The backend stand-in's routes for practice and challenges, and the course catalog every
 * area shares: courses → subjects → chapters → subtopics. A practice attempt keeps the questions it served and the
 * answers given; a challenge keeps its questions and, per player, the practice attempt that plays it. Results,
 * comparisons and the profile's practice and challenge figures are computed from those answers.
 */
final class PracticeRoutes {
    private PracticeRoutes() {}

    static void register(BackendServer server) {
        JsonArray courses = server.collection("courses"), subjects = server.collection("subjects"),
                chapters = server.collection("chapters"), subtopics = server.collection("subtopics");
        server.post("user/organisation/courses", true, c -> {
            JsonObject org = find(server.collection("organisations"), "_id", c.str("orgId"));
            if (org == null) return message(404, "Organisation not found");
            JsonObject out = obj("_id", str(org, "_id"), "name", str(org, "name"), "logo", str(org, "logo"), "prefix", str(org, "prefix"));
            out.add("location", org.has("location") ? org.get("location") : new JsonObject());
            out.add("courseOffered", offered(courses, org));
            return ok(out);
        });
        server.post("course/details", true, c -> {
            JsonObject course = find(courses, "_id", c.str("courseId"));
            if (course == null) return message(404, "Course not found");
            JsonArray list = new JsonArray();
            for (JsonElement id : course.getAsJsonArray("subjects")) {
                JsonObject s = find(subjects, "_id", id.getAsString());
                JsonObject item = obj("_id", str(s, "_id"), "name", str(s, "name"), "logo", str(s, "logo"), "bgColor", str(s, "bgColor"));
                list.add(item);
            }
            JsonObject out = obj("name", str(course, "name"));
            out.addProperty("students", students(server, str(course, "_id")));
            out.add("subjects", list);
            return ok(out);
        });
        server.post("subject/chapters", true, c -> {
            JsonObject subject = find(subjects, "_id", c.str("subjectId"));
            if (subject == null) return message(404, "Subject not found");
            JsonObject data = obj("_id", str(subject, "_id"), "name", str(subject, "name"), "logo", str(subject, "logo"));
            data.add("chapters", children(chapters, "subjectId", str(subject, "_id")));
            JsonObject out = new JsonObject();
            out.add("subjectData", data);
            return ok(out);
        });
        server.post("chapter/subtopics", true, c -> {
            JsonObject chapter = find(chapters, "_id", c.str("chapterId"));
            if (chapter == null) return message(404, "Chapter not found");
            JsonObject out = obj("chapter", str(chapter, "name"));
            out.add("subTopics", children(subtopics, "chapterId", str(chapter, "_id")));
            return ok(out);
        });
        // One group a course the organisation offers, each with that course's subjects.
        server.post("organisation/subjects", true, c -> {
            JsonObject org = find(server.collection("organisations"), "_id", c.str("orgId"));
            if (org == null) return message(404, "Organisation not found");
            JsonArray out = new JsonArray();
            for (JsonElement e : offered(courses, org)) {
                JsonObject group = obj("_id", str(e.getAsJsonObject(), "_id"), "name", str(e.getAsJsonObject(), "name"));
                JsonArray list = new JsonArray();
                for (JsonElement id : find(courses, "_id", str(group, "_id")).getAsJsonArray("subjects"))
                    list.add(obj("_id", id.getAsString(), "name", str(find(subjects, "_id", id.getAsString()), "name")));
                group.add("subjects", list);
                out.add(group);
            }
            return ok(out);
        });
        registerPractice(server);
    }

    private static void registerPractice(BackendServer server) {
        JsonArray attempts = server.collection("practiceAttempts"), challenges = server.collection("challenges"),
                questions = server.collection("practiceQuestions");
        server.post("reference-material/topic/fetch", true, c -> {
            JsonObject subtopic = find(server.collection("subtopics"), "_id", c.str("subtopicId"));
            if (subtopic == null) return message(404, "Subtopic not found");
            JsonArray content = new JsonArray(), videos = new JsonArray();
            for (JsonElement e : server.collection("referenceMaterial")) {
                JsonObject m = e.getAsJsonObject();
                if (!str(m, "subtopicId").equals(str(subtopic, "_id"))) continue;
                if (str(m, "kind").equals("video")) videos.add(obj("_id", str(m, "_id"), "url", str(m, "url")));
                else content.add(obj("_id", str(m, "_id"), "title", str(m, "title"), "url", str(m, "url"), "contentType", str(m, "contentType")));
            }
            JsonObject out = obj("name", str(subtopic, "name"));
            out.add("content", content);
            out.add("videos", videos);
            return ok(out);
        });
        server.post("practiceAttempt/begin", true, c -> {
            JsonObject challenge = null, attempt = null;
            if (!c.str("challengeId").isEmpty()) {
                challenge = find(challenges, "_id", c.str("challengeId"));
                JsonObject player = challenge == null ? null : find(challenge.getAsJsonArray("users"), "userId", c.userId());
                if (player == null) return message(404, "Challenge not found");
                if (!str(challenge, "practicableType").equals(c.str("practicableType")) || !str(challenge, "practicableId").equals(c.str("practicableId")))
                    return message(422, "The challenge is on another " + str(challenge, "practicableType").toLowerCase());
                attempt = find(attempts, "_id", str(player, "practiceAttemptId"));
                if (attempt != null && !str(attempt, "finishedAt").isEmpty()) return message(422, "Challenge already played");
            } else if (practicable(server, c.str("practicableType"), c.str("practicableId")) == null) {
                return message(404, c.str("practicableType") + " not found");
            }
            if (attempt == null) {
                attempt = obj("_id", "pa-" + UUID.randomUUID().toString().substring(0, 8), "userId", c.userId(), "orgId", c.str("orgId"),
                        "practicableType", c.str("practicableType"), "practicableId", c.str("practicableId"), "startedAt", Instant.now().toString());
                if (challenge != null) {
                    attempt.addProperty("challengeId", str(challenge, "_id"));
                    find(challenge.getAsJsonArray("users"), "userId", c.userId()).addProperty("practiceAttemptId", str(attempt, "_id"));
                }
                attempt.add("finishedAt", JsonNull.INSTANCE);
                attempt.add("served", new JsonArray());
                attempt.add("responses", new JsonArray());
                attempts.add(attempt);
            }
            return ok(obj("message", "Practice attempt started", "practiceAttemptId", str(attempt, "_id")));
        });
        // The next question of the attempt's pool, in turn; after the last one the pool starts again.
        server.post("practiceAttempt/fetch/practice", true, c -> {
            JsonObject attempt = own(attempts, c);
            if (attempt == null) return message(404, "Practice attempt not found");
            List<JsonObject> pool = pool(server, attempt);
            JsonArray data = new JsonArray();
            if (!pool.isEmpty()) {
                JsonArray served = attempt.getAsJsonArray("served");
                JsonObject next = pool.get(served.size() % pool.size());
                served.add(str(next, "_id"));
                data.add(next);
            }
            JsonObject out = new JsonObject();
            out.add("data", data);
            return ok(out);
        });
        server.post("practiceAttempt/store/response", true, c -> {
            JsonObject attempt = own(attempts, c);
            if (attempt == null) return message(404, "Practice attempt not found");
            if (!str(attempt, "finishedAt").isEmpty()) return message(422, "Practice attempt already finished");
            if (find(questions, "_id", c.str("questionId")) == null) return message(404, "Question not found");
            JsonObject response = obj("questionId", c.str("questionId"), "questionType", c.str("questionType"), "at", Instant.now().toString());
            response.add("options", c.body().has("options") && c.body().get("options").isJsonArray() ? c.body().get("options") : new JsonArray());
            response.add("responseTime", c.body().has("responseTime") ? c.body().get("responseTime") : new JsonPrimitive(0));
            attempt.getAsJsonArray("responses").add(response);
            return ok(obj("message", "Response saved"));
        });
        server.post("practiceAttempt/finish", true, c -> finish(server, own(attempts, c)));
        server.post("practiceAttempt/finish/challenge", true, c -> finish(server, own(attempts, c)));
        server.post("challenge/store", true, c -> {
            String type = c.str("practicableType"), id = c.str("practicableId");
            if (practicable(server, type, id) == null) return message(404, type + " not found");
            int noq = c.body().has("noq") && !c.body().get("noq").isJsonNull() ? c.body().get("noq").getAsInt() : 0;
            if (noq < 1) return message(422, "Choose at least one question");
            List<JsonObject> pool = questionsOf(server, type, id);
            if (pool.isEmpty()) return message(422, "No questions found");
            JsonArray opponents = c.body().has("userDetails") ? c.body().getAsJsonArray("userDetails") : new JsonArray();
            if (opponents.isEmpty()) return message(422, "No opponent added");
            JsonObject challenge = obj("_id", "chl-" + UUID.randomUUID().toString().substring(0, 8), "orgId", c.str("orgId"), "by", c.userId(),
                    "practicableType", type, "practicableId", id, "createdAt", Instant.now().toString());
            challenge.add("deletedAt", JsonNull.INSTANCE);
            JsonArray chosen = new JsonArray();
            for (int i = 0; i < Math.min(noq, pool.size()); i++)
                chosen.add(obj("_id", "cq-" + UUID.randomUUID().toString().substring(0, 8), "questionId", str(pool.get(i), "_id")));
            challenge.add("questions", chosen);
            JsonArray players = new JsonArray();
            players.add(obj("_id", "cu-" + UUID.randomUUID().toString().substring(0, 8), "userId", c.userId()));
            for (JsonElement e : opponents) {
                String userId = str(e.getAsJsonObject(), "userId");
                if (roleIn(find(server.collection("users"), "_id", userId), c.str("orgId")) == 0) return message(404, "User not found");
                if (find(players, "userId", userId) == null) players.add(obj("_id", "cu-" + UUID.randomUUID().toString().substring(0, 8), "userId", userId));
            }
            challenge.add("users", players);
            challenges.add(challenge);
            JsonObject out = challenge.deepCopy();
            out.add("users", players(server, challenge, false));
            return ok(out);
        });
        server.post("challenge/fetch/details", true, c -> {
            JsonObject challenge = joined(challenges, c);
            if (challenge == null) return message(404, "Challenge not found");
            JsonArray list = new JsonArray();
            for (JsonElement e : challenge.getAsJsonArray("questions")) {
                JsonObject item = obj("_id", str(e.getAsJsonObject(), "_id"));
                item.add("questionId", find(questions, "_id", str(e.getAsJsonObject(), "questionId")));
                list.add(item);
            }
            JsonObject out = obj("_id", str(challenge, "_id"));
            out.add("questions", list);
            return ok(out);
        });
        server.post("challenge/myChallenges", true, c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : challenges) {
                JsonObject challenge = e.getAsJsonObject();
                if (!str(challenge, "orgId").equals(c.str("orgId")) || find(challenge.getAsJsonArray("users"), "userId", c.userId()) == null) continue;
                JsonObject item = obj("_id", str(challenge, "_id"), "practicableType", str(challenge, "practicableType"),
                        "practicableId", str(challenge, "practicableId"));
                JsonObject by = find(server.collection("users"), "_id", str(challenge, "by"));
                item.add("by", obj("id", str(by, "_id"), "fullName", str(by, "name")));
                item.add("deletedAt", JsonNull.INSTANCE);
                item.add("users", players(server, challenge, true));
                out.add(item);
            }
            return ok(out);
        });
        // The players ranked by right answers, then by the time they took.
        server.post("challenge/compare", true, c -> {
            JsonObject challenge = joined(challenges, c);
            if (challenge == null) return message(404, "Challenge not found");
            List<JsonObject> ranked = new ArrayList<>();
            players(server, challenge, true).forEach(e -> ranked.add(e.getAsJsonObject()));
            ranked.sort((a, b) -> a.get("correct").getAsInt() != b.get("correct").getAsInt()
                    ? b.get("correct").getAsInt() - a.get("correct").getAsInt() : Long.compare(took(a), took(b)));
            JsonArray users = new JsonArray();
            for (int i = 0; i < ranked.size(); i++) {
                ranked.get(i).addProperty("rank", i + 1);
                users.add(ranked.get(i));
            }
            JsonObject out = obj("_id", str(challenge, "_id"));
            out.add("users", users);
            return ok(out);
        });
    }

    /** The caller's practice attempt named in the call, or null. */
    private static JsonObject own(JsonArray attempts, BackendServer.Call c) {
        JsonObject attempt = find(attempts, "_id", c.str("practiceAttemptId"));
        return attempt != null && str(attempt, "userId").equals(c.userId()) ? attempt : null;
    }

    /** The challenge named in the call if the caller plays in it, or null. */
    private static JsonObject joined(JsonArray challenges, BackendServer.Call c) {
        JsonObject challenge = find(challenges, "_id", c.str("challengeId"));
        return challenge != null && find(challenge.getAsJsonArray("users"), "userId", c.userId()) != null ? challenge : null;
    }

    private static BackendServer.Reply finish(BackendServer server, JsonObject attempt) {
        if (attempt == null) return message(404, "Practice attempt not found");
        if (str(attempt, "finishedAt").isEmpty()) attempt.addProperty("finishedAt", Instant.now().toString());
        JsonObject out = result(server, attempt);
        out.addProperty("message", "Practice attempt finished");
        return ok(out);
    }

    /** The chapter or subtopic a practice is on, or null. */
    private static JsonObject practicable(BackendServer server, String type, String id) {
        return type.equals("Chapter") ? find(server.collection("chapters"), "_id", id)
                : type.equals("Subtopic") ? find(server.collection("subtopics"), "_id", id) : null;
    }

    /** The practice questions of a chapter or of a subtopic, in the order they are kept. */
    private static List<JsonObject> questionsOf(BackendServer server, String type, String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.collection("practiceQuestions")) {
            JsonObject q = e.getAsJsonObject();
            if (type.equals("Chapter") ? str(q, "chapterId").equals(id) : q.getAsJsonArray("subtopics").contains(new JsonPrimitive(id))) out.add(q);
        }
        return out;
    }

    /** The questions an attempt draws from: its challenge's, or its chapter's or subtopic's. */
    private static List<JsonObject> pool(BackendServer server, JsonObject attempt) {
        JsonObject challenge = find(server.collection("challenges"), "_id", str(attempt, "challengeId"));
        if (challenge == null) return questionsOf(server, str(attempt, "practicableType"), str(attempt, "practicableId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : challenge.getAsJsonArray("questions"))
            out.add(find(server.collection("practiceQuestions"), "_id", str(e.getAsJsonObject(), "questionId")));
        return out;
    }

    /**
     * {correct, incorrect, responseTime, total} of an attempt's answers: an answer is right when its options are
     * exactly the question's right options; an answer with no option is not counted.
     */
    static JsonObject result(BackendServer server, JsonObject attempt) {
        int correct = 0, incorrect = 0;
        long time = 0;
        for (JsonElement e : attempt == null ? new JsonArray() : attempt.getAsJsonArray("responses")) {
            JsonObject r = e.getAsJsonObject();
            time += r.get("responseTime").isJsonNull() ? 0 : r.get("responseTime").getAsLong();
            Set<String> chosen = new HashSet<>(), right = new HashSet<>();
            for (JsonElement o : r.getAsJsonArray("options")) if (!o.isJsonNull() && !o.getAsString().isEmpty()) chosen.add(o.getAsString());
            if (chosen.isEmpty()) continue;
            for (JsonElement o : find(server.collection("practiceQuestions"), "_id", str(r, "questionId")).getAsJsonArray("options"))
                if (o.getAsJsonObject().get("correct").getAsBoolean()) right.add(str(o.getAsJsonObject(), "_id"));
            if (chosen.equals(right)) correct++;
            else incorrect++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("correct", correct);
        out.addProperty("incorrect", incorrect);
        out.addProperty("responseTime", time);
        out.addProperty("total", correct + incorrect);
        return out;
    }

    /** The challenge's players, each with its attempt's start, finish and counts; the user as an id or as a person. */
    private static JsonArray players(BackendServer server, JsonObject challenge, boolean asPerson) {
        JsonArray out = new JsonArray();
        for (JsonElement e : challenge.getAsJsonArray("users")) {
            JsonObject player = e.getAsJsonObject(), item = obj("_id", str(player, "_id"));
            JsonObject user = find(server.collection("users"), "_id", str(player, "userId"));
            if (asPerson) {
                JsonObject person = obj("_id", str(user, "_id"), "name", str(user, "name"));
                person.add("extras", user.has("extras") ? user.get("extras") : new JsonObject());
                item.add("userId", person);
            } else {
                item.addProperty("userId", str(user, "_id"));
            }
            JsonObject attempt = find(server.collection("practiceAttempts"), "_id", str(player, "practiceAttemptId"));
            item.add("practiceAttemptId", attempt == null ? JsonNull.INSTANCE : new JsonPrimitive(str(attempt, "_id")));
            item.add("acceptedAt", attempt == null ? JsonNull.INSTANCE : attempt.get("startedAt"));
            item.add("finishedAt", attempt == null ? JsonNull.INSTANCE : attempt.get("finishedAt"));
            JsonObject result = result(server, attempt);
            item.add("correct", result.get("correct"));
            item.add("incorrect", result.get("incorrect"));
            out.add(item);
        }
        return out;
    }

    /** Milliseconds a player took over the challenge; one who has not finished comes last. */
    private static long took(JsonObject player) {
        if (player.get("finishedAt").isJsonNull() || player.get("acceptedAt").isJsonNull()) return Long.MAX_VALUE;
        return Instant.parse(player.get("finishedAt").getAsString()).toEpochMilli() - Instant.parse(player.get("acceptedAt").getAsString()).toEpochMilli();
    }

    /** The profile's practice counts: practice attempts (challenges aside) and the questions answered in them. */
    static JsonObject practiceCounts(BackendServer server, String userId, String orgId) {
        int practiced = 0, answered = 0;
        for (JsonElement e : server.collection("practiceAttempts")) {
            JsonObject a = e.getAsJsonObject();
            if (!str(a, "userId").equals(userId) || !str(a, "orgId").equals(orgId) || a.has("challengeId")) continue;
            practiced++;
            answered += result(server, a).get("total").getAsInt();
        }
        JsonObject out = new JsonObject();
        out.addProperty("noOfquestions", answered);
        out.addProperty("practiceAttempted", practiced);
        return out;
    }

    /** The profile's challenge counts: challenges the user created, was challenged to, and accepted of those. */
    static JsonObject challengeCounts(BackendServer server, String userId, String orgId) {
        int created = 0, challenged = 0, accepted = 0;
        for (JsonElement e : server.collection("challenges")) {
            JsonObject challenge = e.getAsJsonObject(), player = find(challenge.getAsJsonArray("users"), "userId", userId);
            if (!str(challenge, "orgId").equals(orgId) || player == null) continue;
            if (str(challenge, "by").equals(userId)) created++;
            else {
                challenged++;
                if (find(server.collection("practiceAttempts"), "_id", str(player, "practiceAttemptId")) != null) accepted++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("challenged", challenged);
        out.addProperty("challengeCreated", created);
        out.addProperty("accepted", accepted);
        return out;
    }

    /** The profile's practice score: per chapter or subtopic practised, the share of right answers in percent. */
    static JsonArray practiceScores(BackendServer server, String userId, String orgId) {
        JsonArray out = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement e : server.collection("practiceAttempts")) {
            JsonObject a = e.getAsJsonObject();
            String key = str(a, "practicableType") + " " + str(a, "practicableId");
            if (!str(a, "userId").equals(userId) || !str(a, "orgId").equals(orgId) || a.has("challengeId") || seen.contains(key)) continue;
            seen.add(key);
            int correct = 0, total = 0;
            for (JsonElement f : server.collection("practiceAttempts")) {
                JsonObject b = f.getAsJsonObject();
                if (!str(b, "userId").equals(userId) || !str(b, "orgId").equals(orgId) || b.has("challengeId")
                        || !(str(b, "practicableType") + " " + str(b, "practicableId")).equals(key)) continue;
                JsonObject result = result(server, b);
                correct += result.get("correct").getAsInt();
                total += result.get("total").getAsInt();
            }
            if (total == 0) continue;
            JsonObject score = obj("chapter", str(practicable(server, str(a, "practicableType"), str(a, "practicableId")), "name"),
                    "type", str(a, "practicableType"));
            score.addProperty("percent", Math.round(correct * 10000.0 / total) / 100.0);
            out.add(score);
        }
        return out;
    }

    /** The catalog's courses the organisation offers, as {_id, name, logo}. */
    private static JsonArray offered(JsonArray courses, JsonObject org) {
        JsonArray out = new JsonArray();
        if (!org.has("courseOffered")) return out;
        for (JsonElement e : org.getAsJsonArray("courseOffered")) {
            JsonObject course = find(courses, "_id", str(e.getAsJsonObject(), "id"));
            if (course != null) out.add(obj("_id", str(course, "_id"), "name", str(course, "name"), "logo", str(course, "logo")));
        }
        return out;
    }

    /** The students of the organisations that offer the course. */
    private static int students(BackendServer server, String courseId) {
        int count = 0;
        for (JsonElement o : server.collection("organisations")) {
            if (find(offered(server.collection("courses"), o.getAsJsonObject()), "_id", courseId) == null) continue;
            for (JsonElement u : server.collection("users"))
                if (roleIn(u.getAsJsonObject(), str(o.getAsJsonObject(), "_id")) == 1) count++;
        }
        return count;
    }

    /** {_id, name} of each item whose [key] is the parent's id, in the catalog's order. */
    private static JsonArray children(JsonArray items, String key, String parentId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (str(item, key).equals(parentId)) out.add(obj("_id", str(item, "_id"), "name", str(item, "name")));
        }
        return out;
    }
}
