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
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The backend stand-in's routes for quizzes and their analysis. Collections: "quizzes" (each with its
 * questions, their right answers and marks), "quizSchedules" (a quiz published to a batch from scheduleStart to
 * scheduleEnd), "quizAttempts" (a user's attempt with its responses), "flags", "feedback" (also the practice area's) and "streaks". Every score,
 * count and ranking is computed from the responses the attempts hold against the questions' right answers. The admin's and faculty's side
 * works on the same collections.
 */
final class QuizRoutes {
    private QuizRoutes() {}

    /** Times as the app reads them (TimeUtility): UTC with milliseconds. */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    static void register(BackendServer server) {
        JsonArray quizzes = server.collection("quizzes"), attempts = server.collection("quizAttempts");
        // Seed times are given relative to now, so that ongoing, upcoming and completed follow today's time.
        for (String seeded : new String[] {"quizSchedules", "quizAttempts"})
            for (JsonElement e : server.collection(seeded)) placeInTime(e.getAsJsonObject());
        registerAdmin(server);

        server.post("quiz/fetch/batch", true, c -> ok(batchQuizzes(server, c.str("batchId"))));
        server.post("streak/store", true, c -> ok(storeStreak(server, c.userId(), c.str("orgId"))));
        server.post("quiz/show", true, c -> {
            JsonObject quiz = find(quizzes, "_id", c.str("quizId"));
            if (quiz == null) return message(404, "Quiz not found");
            JsonObject view = obj("name", str(quiz, "name"), "course", str(quiz, "courseId"));
            for (String key : new String[] {"duration", "instructions", "quizType", "published", "isSuffle"}) view.add(key, quiz.get(key));
            JsonArray questions = new JsonArray();
            for (JsonElement q : quiz.getAsJsonArray("questions")) questions.add(questionToTake(q.getAsJsonObject()));
            JsonObject out = new JsonObject();
            out.add("quiz", view);
            out.add("data", questions);
            return ok(out);
        });
        // The state of the user's latest attempt: an unfinished one is offered for resuming while it is resumable and has time left.
        server.post("attempt/quiz/student/v2", true, c -> {
            JsonObject latest = null;
            for (JsonElement e : attempts) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "userId").equals(c.userId()) && str(a, "quizId").equals(c.str("quizId"))) latest = a;
            }
            JsonObject out = new JsonObject();
            boolean open = latest != null && !latest.get("finished").getAsBoolean();
            int minutes = open ? timeSpent(latest) / 60 : 0;
            JsonObject quiz = open ? find(quizzes, "_id", str(latest, "quizId")) : null;
            out.addProperty("status", open);
            out.addProperty("isResume", open && latest.get("resumable").getAsBoolean() && minutes < quiz.get("duration").getAsInt());
            out.addProperty("attemptId", open ? str(latest, "_id") : "");
            out.addProperty("timeSpent", minutes);
            return ok(out);
        });
        server.post("attempt/begin", true, c -> {
            JsonObject quiz = find(quizzes, "_id", c.str("quizId"));
            if (quiz == null || !str(quiz, "deletedAt").isEmpty()) return message(404, "Quiz not found");
            int allowed = quiz.getAsJsonObject("settings").get("attempts").getAsInt(), finished = 0;
            for (JsonElement e : attempts) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "userId").equals(c.userId()) && str(a, "quizId").equals(str(quiz, "_id")) && a.get("finished").getAsBoolean()) finished++;
            }
            if (allowed > 0 && finished >= allowed) return message(422, "You have used all " + allowed + " attempts of this quiz");
            JsonObject attempt = obj("_id", "qa-" + UUID.randomUUID().toString().substring(0, 8), "orgId", str(quiz, "orgId"),
                    "quizId", str(quiz, "_id"), "userId", c.userId(), "type", c.str("type"), "created_at", TIME.format(Instant.now()));
            attempt.add("finishedAt", JsonNull.INSTANCE);
            attempt.addProperty("finished", false);
            attempt.addProperty("resumable", true);
            attempt.add("responses", new JsonArray());
            attempts.add(attempt);
            return ok(obj("attemptId", str(attempt, "_id"), "message", "Attempt started"));
        });
        server.post("attempt/student/resume", true, c -> {
            JsonObject attempt = ownAttempt(server, c.str("attemptId"), c.userId());
            if (attempt == null) return message(404, "Attempt not found");
            JsonArray responses = new JsonArray();
            for (JsonElement e : attempt.getAsJsonArray("responses")) {
                JsonObject r = e.getAsJsonObject(), item = obj("questionId", str(r, "questionId"));
                // Option answers come back as their options, a numeric answer as its text.
                if (!r.getAsJsonArray("options").isEmpty()) item.add("options", r.get("options"));
                else if (!str(r, "answer").isEmpty()) item.addProperty("answer", str(r, "answer"));
                else continue;
                responses.add(item);
            }
            JsonObject out = obj("id", str(attempt, "_id"));
            out.add("responses", responses);
            JsonArray list = new JsonArray();
            list.add(out);
            return ok(list);
        });
        server.post("attempt/response/submit", true, c -> {
            JsonObject attempt = ownAttempt(server, c.str("attemptId"), c.userId());
            if (attempt == null) return message(404, "Attempt not found");
            if (attempt.get("finished").getAsBoolean()) return message(422, "This attempt is already finished");
            if (!storeResponse(server, attempt, c.body())) return message(404, "Question not found in this quiz");
            return ok(obj("message", "Response stored successfully"));
        });
        server.post("attempt/finish/v2", true, c -> {
            JsonObject attempt = ownAttempt(server, c.str("attemptId"), c.userId());
            if (attempt == null) return message(404, "Attempt not found");
            if (attempt.get("finished").getAsBoolean()) return message(422, "This attempt is already finished");
            if (!c.str("questionId").isEmpty() && !storeResponse(server, attempt, c.body())) return message(404, "Question not found in this quiz");
            attempt.addProperty("finished", true);
            attempt.addProperty("resumable", false);
            attempt.addProperty("finishedAt", TIME.format(Instant.now()));
            return ok(obj("message", "Quiz finished successfully"));
        });
        server.post("attempt/quiz/all", true, c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : attempts) {
                JsonObject a = e.getAsJsonObject();
                if (!str(a, "userId").equals(c.userId()) || !str(a, "quizId").equals(c.str("quizId"))) continue;
                JsonObject item = obj("_id", str(a, "_id"), "created_at", str(a, "created_at"));
                item.add("finished", a.get("finished"));
                out.add(item);
            }
            return ok(out);
        });
        server.post("flag/store", true, c -> {
            if (c.str("flagableId").isEmpty()) return message(422, "Nothing to flag");
            JsonObject flag = obj("_id", "fl-" + UUID.randomUUID().toString().substring(0, 8), "flagableId", c.str("flagableId"),
                    "flagableType", c.str("flagableType"), "comment", c.str("comment"), "orgId", c.str("orgId"),
                    "userId", c.userId(), "created_at", TIME.format(Instant.now()));
            flag.addProperty("status", !c.body().has("status") || c.body().get("status").getAsBoolean());
            server.collection("flags").add(flag);
            return ok(obj("flagQuestionId", str(flag, "_id"), "message", "Question flagged successfully"));
        });
        // Feedback on a quiz attempt, a practice attempt or a challenge (feedbackType and feedbackableId name it).
        server.post("feedback/create", true, c -> {
            if (c.str("rating").isEmpty() || c.str("feedbackableId").isEmpty()) return message(422, "Rating and feedbackableId are required");
            JsonObject feedback = c.body().deepCopy();
            feedback.addProperty("_id", "fb-" + UUID.randomUUID().toString().substring(0, 8));
            feedback.addProperty("userId", c.userId());
            server.collection("feedback").add(feedback);
            return ok(obj("message", "Feedback submitted"));
        });
        server.post("analysis/subject", true, c -> {
            JsonObject attempt = ownAttempt(server, c.str("attemptId"), c.userId());
            if (attempt == null) return message(404, "Attempt not found");
            Map<String, JsonObject> subjects = new LinkedHashMap<>();
            for (Result r : results(server, attempt)) {
                JsonObject subject = r.question().getAsJsonObject("subject");
                JsonObject row = subjects.computeIfAbsent(str(subject, "_id"), id -> {
                    JsonObject s = obj("_id", id, "subject", str(subject, "name"));
                    for (String key : new String[] {"totalQuestion", "marks", "time", "correct", "incorrect", "unattempted", "notVisited"})
                        s.addProperty(key, 0);
                    return s;
                });
                add(row, "totalQuestion", 1);
                add(row, "marks", r.marks());
                add(row, "time", r.time());
                add(row, r.status(), 1);
            }
            return ok(values(subjects));
        });
        server.post("analysis/chapter", true, c -> {
            JsonObject attempt = ownAttempt(server, c.str("attemptId"), c.userId());
            if (attempt == null || !str(attempt, "orgId").equals(c.str("orgId"))) return message(404, "Attempt not found");
            Map<String, JsonObject> subjects = new LinkedHashMap<>();
            Map<String, JsonObject> chapters = new LinkedHashMap<>();
            for (Result r : results(server, attempt)) {
                JsonObject subject = r.question().getAsJsonObject("subject"), chapter = r.question().getAsJsonObject("chapter");
                JsonObject group = subjects.computeIfAbsent(str(subject, "_id"), id -> {
                    JsonObject s = obj("subject", str(subject, "name"));
                    s.add("chapters", new JsonArray());
                    return s;
                });
                // The depth analysis names a chapter by its name, and opens its concepts by it.
                JsonObject row = chapters.computeIfAbsent(str(chapter, "_id"), id -> {
                    JsonObject ch = obj("_id", str(chapter, "name"));
                    for (String key : new String[] {"correct", "inCorrect", "marks", "responseTime"}) ch.addProperty(key, 0);
                    group.getAsJsonArray("chapters").add(ch);
                    return ch;
                });
                tally(row, r);
            }
            return ok(values(subjects));
        });
        // Each subject's chapters (by name) with their subtopics' figures: the depth analysis's concepts and recommendations.
        server.post("analysis/subtopic", true, c -> {
            JsonObject attempt = ownAttempt(server, c.str("attemptId"), c.userId());
            if (attempt == null || !str(attempt, "orgId").equals(c.str("orgId"))) return message(404, "Attempt not found");
            Map<String, JsonObject> subjects = new LinkedHashMap<>(), chapters = new LinkedHashMap<>(), subtopics = new LinkedHashMap<>();
            for (Result r : results(server, attempt)) {
                JsonObject subject = r.question().getAsJsonObject("subject"), chapter = r.question().getAsJsonObject("chapter"),
                        subtopic = r.question().getAsJsonObject("subtopic");
                JsonObject group = subjects.computeIfAbsent(str(subject, "_id"), id -> {
                    JsonObject s = obj("subject", str(subject, "name"));
                    s.add("responses", new JsonArray());
                    return s;
                });
                JsonObject inChapter = chapters.computeIfAbsent(str(chapter, "_id"), id -> {
                    JsonObject ch = obj("chapter", str(chapter, "name"));
                    ch.add("subtopic", new JsonArray());
                    group.getAsJsonArray("responses").add(ch);
                    return ch;
                });
                JsonObject row = subtopics.computeIfAbsent(str(subtopic, "_id"), id -> {
                    JsonObject st = obj("subtopic", str(subtopic, "name"));
                    for (String key : new String[] {"correct", "inCorrect", "marks", "responseTime"}) st.addProperty(key, 0);
                    inChapter.getAsJsonArray("subtopic").add(st);
                    return st;
                });
                tally(row, r);
            }
            return ok(values(subjects));
        });
        // The attempt's totals beside those of the quiz's toppers: each user's best finished attempt, highest marks first.
        server.post("attempt/quiz/topper", true, c -> {
            JsonObject attempt = ownAttempt(server, c.str("attemptId"), c.userId());
            if (attempt == null) return message(404, "Attempt not found");
            Map<String, JsonObject> best = new LinkedHashMap<>();
            for (JsonElement e : attempts) {
                JsonObject a = e.getAsJsonObject();
                if (!str(a, "quizId").equals(str(attempt, "quizId")) || !a.get("finished").getAsBoolean()) continue;
                JsonObject held = best.get(str(a, "userId"));
                if (held == null || totals(server, a).get("totalMarks").getAsDouble() > totals(server, held).get("totalMarks").getAsDouble())
                    best.put(str(a, "userId"), a);
            }
            List<JsonObject> ranked = new ArrayList<>(best.values());
            ranked.sort(Comparator.comparingDouble((JsonObject a) -> -totals(server, a).get("totalMarks").getAsDouble())
                    .thenComparingDouble(a -> totals(server, a).get("totalTime").getAsDouble()));
            JsonArray users = new JsonArray();
            for (int i = 0; i < Math.min(3, ranked.size()); i++) {
                JsonObject a = ranked.get(i), item = obj("id", str(a, "_id"));
                item.addProperty("rank", i + 1);
                item.add("userId", person(server, str(a, "userId")));
                JsonObject held = obj("id", str(a, "_id"));
                held.add("settings", totals(server, a));
                item.add("attemptId", held);
                users.add(item);
            }
            JsonObject userData = obj("id", str(attempt, "_id"), "quizId", str(attempt, "quizId"));
            userData.add("userId", person(server, str(attempt, "userId")));
            userData.add("settings", totals(server, attempt));
            JsonObject toppers = obj("id", str(attempt, "quizId"));
            toppers.add("users", users);
            JsonObject out = new JsonObject();
            out.add("userData", userData);
            out.add("toppersData", toppers);
            return ok(out);
        });
        // Question by question: each question with its right answer, the user's response and what it scored.
        server.post("analysis/individual", true, c -> {
            JsonObject attempt = ownAttempt(server, c.str("attemptId"), c.userId());
            if (attempt == null) return message(404, "Attempt not found");
            Map<String, Result> byId = new LinkedHashMap<>();
            for (Result r : results(server, attempt)) byId.put(str(r.question(), "_id"), r);
            JsonArray data = new JsonArray();
            for (JsonElement e : quizOf(server, attempt).getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (!q.has("questions")) {
                    data.add(review(q, byId.get(str(q, "_id"))));
                    continue;
                }
                JsonObject passage = review(q, null);
                JsonArray children = new JsonArray();
                double marks = 0;
                for (JsonElement child : q.getAsJsonArray("questions")) {
                    Result r = byId.get(str(child.getAsJsonObject(), "_id"));
                    children.add(review(child.getAsJsonObject(), r));
                    marks += r.marks();
                }
                passage.add("questions", children);
                passage.addProperty("marks", number(marks));
                data.add(passage);
            }
            JsonObject out = obj("message", "");
            out.add("data", data);
            return ok(out);
        });
    }

    /**
     * The admin's and the faculty member's side: a quiz's "createdBy" is the staff member who owns it; a quiz
     * with deletedAt is deleted, one that is published to no batch is a draft. Publishing puts a schedule per batch into
     * "quizSchedules", unpublishing ends it there, and resuming lets a student go on with an unfinished attempt.
     */
    private static void registerAdmin(BackendServer server) {
        JsonArray quizzes = server.collection("quizzes"), schedules = server.collection("quizSchedules");
        JsonArray attempts = server.collection("quizAttempts"), users = server.collection("users"), batches = server.collection("batches");

        server.post("quiz/fetch/organisation", true, c -> staff(server, c.userId(), c.str("orgId"))
                ? ok(byState(server, c.str("orgId"), null)) : message(403, "Only the institute's staff can see its quizzes"));
        server.post("quiz/fetch/faculty/quiz", true, c -> staff(server, c.userId(), c.str("orgId"))
                ? ok(byState(server, c.str("orgId"), c.str("userId"))) : message(403, "Only the institute's staff can see its quizzes"));
        server.post("quiz/clone", true, c -> {
            JsonObject quiz = find(quizzes, "_id", c.str("quizId"));
            BackendServer.Reply refused = refusal(server, quiz, c.userId());
            if (refused != null) return refused;
            JsonObject copy = quiz.deepCopy();
            copy.addProperty("_id", "q-" + UUID.randomUUID().toString().substring(0, 8));
            copy.addProperty("name", str(quiz, "name") + " (copy)");
            copy.addProperty("createdBy", c.userId());
            copy.addProperty("created_at", TIME.format(Instant.now()));
            copy.addProperty("published", false);
            quizzes.add(copy);
            return ok(obj("id", str(copy, "_id"), "message", "Quiz cloned into drafts"));
        });
        server.post("quiz/delete", true, c -> {
            JsonObject quiz = find(quizzes, "_id", c.str("quizId"));
            BackendServer.Reply refused = refusal(server, quiz, c.userId());
            if (refused != null) return refused;
            quiz.addProperty("deletedAt", TIME.format(Instant.now()));
            return ok(obj("message", str(quiz, "name") + " deleted"));
        });
        // The batches the quiz is published to, each with its schedule of the quiz.
        server.post("batch/fetch/quiz/batch", true, c -> {
            JsonObject quiz = find(quizzes, "_id", c.str("quizId"));
            BackendServer.Reply refused = refusal(server, quiz, c.userId());
            if (refused != null) return refused;
            JsonArray out = new JsonArray();
            for (JsonObject s : liveSchedules(server, str(quiz, "_id"))) {
                JsonObject item = obj("_id", str(s, "_id"), "scheduleStart", str(s, "scheduleStart"), "scheduleEnd", str(s, "scheduleEnd"));
                item.add("quizId", details(quiz));
                JsonObject entry = obj("batchId", str(s, "batchId"), "batchName", str(find(batches, "_id", str(s, "batchId")), "name"));
                entry.add("quizzes", new JsonArray());
                entry.getAsJsonArray("quizzes").add(item);
                out.add(entry);
            }
            return ok(out);
        });
        server.post("quiz/unPublish", true, c -> {
            JsonObject quiz = find(quizzes, "_id", c.str("quizId"));
            BackendServer.Reply refused = refusal(server, quiz, c.userId());
            if (refused != null) return refused;
            JsonObject schedule = liveSchedule(server, str(quiz, "_id"), c.str("batchId"));
            if (schedule == null) return message(404, "The quiz is not published to this batch");
            schedule.addProperty("deletedAt", TIME.format(Instant.now()));
            if (liveSchedules(server, str(quiz, "_id")).isEmpty()) quiz.addProperty("published", false);
            return ok(obj("message", "Quiz unpublished from " + str(find(batches, "_id", c.str("batchId")), "name")));
        });
        // Publishes to each batch given from its own start to its own end (a batch published to before gets its new times),
        // with the name, duration and settings given.
        server.post("quiz/publish", true, c -> {
            JsonObject quiz = find(quizzes, "_id", c.str("quizId"));
            BackendServer.Reply refused = refusal(server, quiz, c.userId());
            if (refused != null) return refused;
            JsonArray chosen = c.body().has("batches") && c.body().get("batches").isJsonArray() ? c.body().getAsJsonArray("batches") : new JsonArray();
            if (chosen.isEmpty()) return message(422, "Choose at least one batch");
            for (JsonElement e : chosen) {
                JsonObject b = e.getAsJsonObject(), batch = find(batches, "_id", str(b, "batchId"));
                if (batch == null || !str(batch, "orgId").equals(str(quiz, "orgId"))) return message(404, "Batch not found");
                if (str(b, "scheduleStart").isEmpty() || str(b, "scheduleEnd").isEmpty()
                        || !instant(str(b, "scheduleStart")).isBefore(instant(str(b, "scheduleEnd"))))
                    return message(422, "Each batch needs a start before its end");
            }
            if (!c.str("name").isBlank()) quiz.addProperty("name", c.str("name").trim());
            if (!c.str("duration").isEmpty()) quiz.addProperty("duration", c.body().get("duration").getAsInt());
            if (c.body().has("settings") && c.body().get("settings").isJsonObject())
                c.body().getAsJsonObject("settings").entrySet().forEach(s -> quiz.getAsJsonObject("settings").add(s.getKey(), s.getValue()));
            quiz.addProperty("published", true);
            for (JsonElement e : chosen) {
                JsonObject b = e.getAsJsonObject(), schedule = liveSchedule(server, str(quiz, "_id"), str(b, "batchId"));
                if (schedule == null) {
                    schedule = obj("_id", "qs-" + UUID.randomUUID().toString().substring(0, 8), "orgId", str(quiz, "orgId"),
                            "quizId", str(quiz, "_id"), "batchId", str(b, "batchId"));
                    schedule.add("deletedAt", JsonNull.INSTANCE);
                    schedules.add(schedule);
                }
                schedule.addProperty("scheduleStart", TIME.format(instant(str(b, "scheduleStart"))));
                schedule.addProperty("scheduleEnd", TIME.format(instant(str(b, "scheduleEnd"))));
            }
            return ok(obj("message", "Quiz published successfully"));
        });
        // Who is taking the quiz: each user whose latest attempt of it is unfinished.
        server.post("attempt/fetch/quiz/attempt", true, c -> {
            JsonObject quiz = find(quizzes, "_id", c.str("quizId"));
            BackendServer.Reply refused = refusal(server, quiz, c.userId());
            if (refused != null) return refused;
            Map<String, JsonObject> latest = new LinkedHashMap<>();
            for (JsonElement e : attempts)
                if (str(e.getAsJsonObject(), "quizId").equals(str(quiz, "_id"))) latest.put(str(e.getAsJsonObject(), "userId"), e.getAsJsonObject());
            JsonArray out = new JsonArray();
            latest.forEach((userId, a) -> {
                if (a.get("finished").getAsBoolean()) return;
                JsonObject item = obj("_id", str(a, "_id"));
                item.add("users", obj("_id", userId, "name", str(find(users, "_id", userId), "name")));
                out.add(item);
            });
            return ok(out);
        });
        // The users' unfinished attempts of the quiz may be resumed again, with the quiz's whole duration from here.
        server.post("attempt/bulkresume/v2", true, c -> {
            JsonObject quiz = find(quizzes, "_id", c.str("quizId"));
            BackendServer.Reply refused = refusal(server, quiz, c.userId());
            if (refused != null) return refused;
            Set<String> chosen = new HashSet<>();
            if (c.body().has("userId") && c.body().get("userId").isJsonArray()) c.body().getAsJsonArray("userId").forEach(id -> chosen.add(id.getAsString()));
            int resumed = 0;
            for (JsonElement e : attempts) {
                JsonObject a = e.getAsJsonObject();
                if (!str(a, "quizId").equals(str(quiz, "_id")) || !chosen.contains(str(a, "userId")) || a.get("finished").getAsBoolean()) continue;
                a.addProperty("timeForgiven", timeSpent(a) + (a.has("timeForgiven") ? a.get("timeForgiven").getAsInt() : 0));
                a.addProperty("resumable", true);
                resumed++;
            }
            return ok(obj("message", resumed == 1 ? "1 attempt resumed" : resumed + " attempts resumed"));
        });
    }

    /** 404 for a quiz that does not exist (or is deleted), 403 for a caller who is not the staff of its institute, else null. */
    private static BackendServer.Reply refusal(BackendServer server, JsonObject quiz, String userId) {
        if (quiz == null || !str(quiz, "deletedAt").isEmpty()) return message(404, "Quiz not found");
        return staff(server, userId, str(quiz, "orgId")) ? null : message(403, "Only the institute's staff can manage its quizzes");
    }

    private static boolean staff(BackendServer server, String userId, String orgId) {
        return roleIn(find(server.collection("users"), "_id", userId), orgId) >= 2;
    }

    /**
     * {quiz: {ongoing, upcoming, completed, drafts, deleted}} of the institute's quizzes (those the owner created, if one is
     * given). A published quiz is listed in each state one of its schedules is in, with the earliest such schedule.
     */
    private static JsonObject byState(BackendServer server, String orgId, String owner) {
        JsonObject lists = new JsonObject();
        for (String key : new String[] {"ongoing", "upcoming", "completed", "drafts", "deleted"}) lists.add(key, new JsonArray());
        Instant now = Instant.now();
        for (JsonElement e : server.collection("quizzes")) {
            JsonObject quiz = e.getAsJsonObject();
            if (!str(quiz, "orgId").equals(orgId) || (owner != null && !str(quiz, "createdBy").equals(owner))) continue;
            List<JsonObject> live = liveSchedules(server, str(quiz, "_id"));
            if (!str(quiz, "deletedAt").isEmpty() || live.isEmpty()) {
                lists.getAsJsonArray(str(quiz, "deletedAt").isEmpty() ? "drafts" : "deleted").add(details(quiz));
                continue;
            }
            Map<String, JsonObject> earliest = new LinkedHashMap<>();
            for (JsonObject s : live)
                earliest.merge(state(s, now), s, (held, next) -> str(next, "scheduleStart").compareTo(str(held, "scheduleStart")) < 0 ? next : held);
            earliest.forEach((state, s) -> {
                JsonObject item = obj("_id", str(s, "_id"), "scheduleStart", str(s, "scheduleStart"), "scheduleEnd", str(s, "scheduleEnd"));
                item.add("deletedAt", JsonNull.INSTANCE);
                item.add("quizDetails", details(quiz));
                lists.getAsJsonArray(state).add(item);
            });
        }
        JsonObject out = new JsonObject();
        out.add("quiz", lists);
        return out;
    }

    /** The quiz's schedules that are not unpublished. */
    private static List<JsonObject> liveSchedules(BackendServer server, String quizId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.collection("quizSchedules")) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "quizId").equals(quizId) && str(s, "deletedAt").isEmpty()) out.add(s);
        }
        return out;
    }

    private static JsonObject liveSchedule(BackendServer server, String quizId, String batchId) {
        for (JsonObject s : liveSchedules(server, quizId)) if (str(s, "batchId").equals(batchId)) return s;
        return null;
    }

    /** A time the app sends: an instant, or a date and time without a zone, which is read as UTC. */
    private static Instant instant(String time) {
        return time.endsWith("Z") ? Instant.parse(time) : LocalDateTime.parse(time).toInstant(ZoneOffset.UTC);
    }

    /** One question of an attempt: scored "correct", "incorrect", "unattempted" (seen, not answered) or "notVisited". */
    record Result(JsonObject question, JsonObject response, String status, double marks, int time) {}

    /** Every answerable question of the attempt's quiz (a passage's own questions in its place), scored from the attempt's responses. */
    static List<Result> results(BackendServer server, JsonObject attempt) {
        Map<String, JsonObject> responses = new LinkedHashMap<>();
        for (JsonElement e : attempt.getAsJsonArray("responses")) responses.put(str(e.getAsJsonObject(), "questionId"), e.getAsJsonObject());
        List<Result> out = new ArrayList<>();
        for (JsonObject q : answerable(quizOf(server, attempt))) {
            JsonObject r = responses.get(str(q, "_id"));
            String status = r == null ? "notVisited" : !answered(r) ? "unattempted" : isRight(q, r) ? "correct" : "incorrect";
            double marks = status.equals("correct") ? q.get("marks").getAsDouble()
                    : status.equals("incorrect") ? -q.get("negativeMarks").getAsDouble() : 0;
            out.add(new Result(q, r, status, marks, r == null ? 0 : r.get("responseTime").getAsInt()));
        }
        return out;
    }

    /** {marks, totalScores} of an attempt: the marks it scored out of the quiz's full marks. */
    static JsonObject score(BackendServer server, JsonObject attempt) {
        double marks = 0, total = 0;
        for (Result r : results(server, attempt)) {
            marks += r.marks();
            total += r.question().get("marks").getAsDouble();
        }
        JsonObject out = new JsonObject();
        out.addProperty("marks", number(marks));
        out.addProperty("totalScores", number(total));
        return out;
    }

    /** The user's finished attempts in the organisation, oldest first. */
    static List<JsonObject> finishedAttempts(BackendServer server, String userId, String orgId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.collection("quizAttempts")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "userId").equals(userId) && str(a, "orgId").equals(orgId) && a.get("finished").getAsBoolean()) out.add(a);
        }
        return out;
    }

    static JsonObject quizOf(BackendServer server, JsonObject attempt) {
        return find(server.collection("quizzes"), "_id", str(attempt, "quizId"));
    }

    private static List<JsonObject> answerable(JsonObject quiz) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : quiz.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.has("questions")) for (JsonElement child : q.getAsJsonArray("questions")) out.add(child.getAsJsonObject());
            else out.add(q);
        }
        return out;
    }

    private static boolean answered(JsonObject response) {
        return !response.getAsJsonArray("options").isEmpty() || !str(response, "answer").isBlank();
    }

    /** Option questions: exactly the right options chosen. Numeric ones: the same number (or, if not numbers, the same text). */
    private static boolean isRight(JsonObject question, JsonObject response) {
        if (str(question, "questionType").equals("Numeric")) {
            String given = str(response, "answer").trim(), right = str(question, "answer").trim();
            try {
                return Math.abs(Double.parseDouble(given) - Double.parseDouble(right)) < 1e-9;
            } catch (NumberFormatException e) {
                return given.equalsIgnoreCase(right);
            }
        }
        Set<String> chosen = new HashSet<>(), right = new HashSet<>();
        for (JsonElement o : response.getAsJsonArray("options")) chosen.add(o.getAsString());
        for (JsonElement o : question.getAsJsonArray("options"))
            if (o.getAsJsonObject().get("correct").getAsBoolean()) right.add(str(o.getAsJsonObject(), "_id"));
        return chosen.equals(right);
    }

    /** Keeps the latest response to a question of the attempt's quiz; false if the quiz has no such question. */
    private static boolean storeResponse(BackendServer server, JsonObject attempt, JsonObject body) {
        String questionId = str(body, "questionId");
        JsonObject question = null;
        for (JsonObject q : answerable(quizOf(server, attempt))) if (str(q, "_id").equals(questionId)) question = q;
        if (question == null) return false;
        JsonObject response = obj("questionId", questionId, "questionType", str(question, "questionType"), "answer", str(body, "answer"));
        response.add("options", body.has("options") && body.get("options").isJsonArray() ? body.get("options") : new JsonArray());
        response.addProperty("responseTime", body.has("responseTime") ? body.get("responseTime").getAsInt() : 0);
        JsonArray responses = attempt.getAsJsonArray("responses");
        for (int i = 0; i < responses.size(); i++)
            if (str(responses.get(i).getAsJsonObject(), "questionId").equals(questionId)) {
                responses.set(i, response);
                return true;
            }
        responses.add(response);
        return true;
    }

    /** Seconds the responses of an attempt took since an admin last resumed it. */
    private static int timeSpent(JsonObject attempt) {
        int seconds = attempt.has("timeForgiven") ? -attempt.get("timeForgiven").getAsInt() : 0;
        for (JsonElement e : attempt.getAsJsonArray("responses")) seconds += e.getAsJsonObject().get("responseTime").getAsInt();
        return seconds;
    }

    /** An attempt's totals as the comparison reads them. */
    private static JsonObject totals(BackendServer server, JsonObject attempt) {
        int correct = 0, incorrect = 0, unattempted = 0, time = 0;
        for (Result r : results(server, attempt)) {
            if (r.status().equals("correct")) correct++;
            else if (r.status().equals("incorrect")) incorrect++;
            else unattempted++;
            time += r.time();
        }
        JsonObject out = new JsonObject();
        out.addProperty("totalCorrect", correct);
        out.addProperty("totalIncorrect", incorrect);
        out.addProperty("totalUnattempted", unattempted);
        out.addProperty("totalTime", time);
        out.add("totalMarks", score(server, attempt).get("marks"));
        return out;
    }

    private static JsonObject ownAttempt(BackendServer server, String attemptId, String userId) {
        JsonObject attempt = find(server.collection("quizAttempts"), "_id", attemptId);
        return attempt != null && str(attempt, "userId").equals(userId) ? attempt : null;
    }

    private static JsonObject person(BackendServer server, String userId) {
        return obj("id", userId, "name", str(find(server.collection("users"), "_id", userId), "name"));
    }

    /** A question as a student taking the quiz sees it: no right answers or solutions; subject and chapter as {id, name}. */
    private static JsonObject questionToTake(JsonObject q) {
        JsonObject view = obj("_id", str(q, "_id"), "questionType", str(q, "questionType"), "body", str(q, "body"));
        view.add("isPassage", q.get("isPassage"));
        view.add("difficulty", q.get("difficulty"));
        for (String key : new String[] {"subject", "chapter"})
            view.add(key, obj("id", str(q.getAsJsonObject(key), "_id"), "name", str(q.getAsJsonObject(key), "name")));
        JsonArray options = new JsonArray();
        for (JsonElement o : q.getAsJsonArray("options")) options.add(obj("_id", str(o.getAsJsonObject(), "_id"), "value", str(o.getAsJsonObject(), "value")));
        view.add("options", options);
        if (q.has("questions")) {
            JsonArray children = new JsonArray();
            for (JsonElement child : q.getAsJsonArray("questions")) children.add(questionToTake(child.getAsJsonObject()));
            view.add("questions", children);
        }
        return view;
    }

    /** A question in the review of an attempt: right answer, solution, the user's response and the marks it scored. */
    private static JsonObject review(JsonObject q, Result r) {
        JsonObject view = q.deepCopy();
        view.remove("questions");
        view.addProperty("marks", number(r == null ? 0 : r.marks()));
        view.addProperty("isCorrect", r != null && r.status().equals("correct"));
        view.addProperty("isVisit", r != null && r.response() != null);
        view.add("responses", r == null || r.response() == null ? new JsonArray() : r.response().get("options"));
        view.addProperty("attmpted_answer", r == null || r.response() == null ? "" : str(r.response(), "answer"));
        view.addProperty("responseTime", r == null ? 0 : r.time());
        view.add("subjectId", q.get("subject"));
        return view;
    }

    /** {batch: {ongoing, upcoming, completed}}: the batch's scheduled quizzes placed by today's time. */
    private static JsonObject batchQuizzes(BackendServer server, String batchId) {
        JsonObject lists = new JsonObject();
        for (String key : new String[] {"ongoing", "upcoming", "completed"}) lists.add(key, new JsonArray());
        Instant now = Instant.now();
        for (JsonElement e : server.collection("quizSchedules")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject quiz = find(server.collection("quizzes"), "_id", str(s, "quizId"));
            if (!str(s, "batchId").equals(batchId) || !str(s, "deletedAt").isEmpty() || quiz == null || !str(quiz, "deletedAt").isEmpty()) continue;
            JsonArray quizDetails = new JsonArray();
            quizDetails.add(details(quiz));
            JsonObject item = obj("_id", str(s, "_id"), "scheduleStart", str(s, "scheduleStart"), "scheduleEnd", str(s, "scheduleEnd"));
            item.add("deletedAt", JsonNull.INSTANCE);
            item.add("quizDetails", quizDetails);
            lists.getAsJsonArray(state(s, now)).add(item);
        }
        JsonObject out = new JsonObject();
        out.add("batch", lists);
        return out;
    }

    /** "upcoming", "ongoing" or "completed": where a schedule stands at the time given. */
    private static String state(JsonObject schedule, Instant now) {
        Instant start = Instant.parse(str(schedule, "scheduleStart")), end = Instant.parse(str(schedule, "scheduleEnd"));
        return now.isBefore(start) ? "upcoming" : now.isAfter(end) ? "completed" : "ongoing";
    }

    /** A quiz without its questions. */
    private static JsonObject details(JsonObject quiz) {
        JsonObject details = quiz.deepCopy();
        details.remove("questions");
        return details;
    }

    /** Keeps a day streak per user and organisation: a day after the last activity extends it, a gap starts it again. */
    private static JsonObject storeStreak(BackendServer server, String userId, String orgId) {
        JsonArray streaks = server.collection("streaks");
        JsonObject streak = null;
        for (JsonElement e : streaks)
            if (str(e.getAsJsonObject(), "user").equals(userId) && str(e.getAsJsonObject(), "organisation").equals(orgId)) streak = e.getAsJsonObject();
        String now = TIME.format(Instant.now());
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        if (streak == null) {
            streak = obj("_id", "st-" + UUID.randomUUID().toString().substring(0, 8), "user", userId, "organisation", orgId,
                    "start", now, "lastActivity", now, "created_at", now);
            streak.add("deletedAt", JsonNull.INSTANCE);
            streaks.add(streak);
        } else {
            LocalDate last = Instant.parse(str(streak, "lastActivity")).atZone(ZoneOffset.UTC).toLocalDate();
            if (last.isBefore(today.minusDays(1))) streak.addProperty("start", now);
            streak.addProperty("lastActivity", now);
        }
        streak.addProperty("updated_at", now);
        return streak;
    }

    /** Turns each "<field>InHours" of a seed record into "<field>", that many hours from now. */
    private static void placeInTime(JsonObject record) {
        Instant now = Instant.now().truncatedTo(ChronoUnit.MINUTES);
        for (String key : new ArrayList<>(record.keySet())) {
            if (!key.endsWith("InHours")) continue;
            long hours = record.remove(key).getAsLong();
            record.addProperty(key.substring(0, key.length() - "InHours".length()), TIME.format(now.plus(hours, ChronoUnit.HOURS)));
        }
    }

    /** Counts a scored question into a row's correct, inCorrect, marks and responseTime. */
    private static void tally(JsonObject row, Result r) {
        if (r.status().equals("correct")) add(row, "correct", 1);
        if (r.status().equals("incorrect")) add(row, "inCorrect", 1);
        add(row, "marks", r.marks());
        add(row, "responseTime", r.time());
    }

    private static void add(JsonObject o, String key, double amount) {
        o.addProperty(key, number(o.get(key).getAsDouble() + amount));
    }

    /** A whole number as an integer (the app reads some figures as Int), any other as it is. */
    static Number number(double value) {
        return value == Math.rint(value) ? (Number) (long) value : (Number) value;
    }

    private static JsonArray values(Map<String, JsonObject> map) {
        JsonArray out = new JsonArray();
        map.values().forEach(out::add);
        return out;
    }
}
