package com.talnenia.backend;

import static com.talnenia.backend.BackendServer.find;
import static com.talnenia.backend.BackendServer.message;
import static com.talnenia.backend.BackendServer.obj;
import static com.talnenia.backend.BackendServer.ok;
import static com.talnenia.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The backend stand-in's routes for the daily dose: per course and date (yyyy-MM-dd, as the app sends it) the
 * quiz of the day, a quiz of the "quizzes" collection, the question of the day and the concept of the day ("dailyDose"),
 * and what each student has done of them ("dailyActivity", one record per user, course, date and dailyDoseType).
 */
final class DailyDoseRoutes {
    private DailyDoseRoutes() {}

    /** The day as the app's daily dose screens and dashboard match it in the fetched activity. */
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static void register(BackendServer server) {
        JsonArray doses = server.collection("dailyDose"), activity = server.collection("dailyActivity");
        // Seed dates are given relative to today, so that today's items exist whatever day it is.
        for (String seeded : new String[] {"dailyDose", "dailyActivity"})
            for (JsonElement e : server.collection(seeded)) {
                JsonObject record = e.getAsJsonObject();
                if (record.has("dateInDays"))
                    record.addProperty("date", LocalDate.now().plusDays(record.remove("dateInDays").getAsInt()).toString());
            }

        server.post("daily-dose/quizShow", true, c -> {
            JsonObject dose = dose(doses, c);
            JsonObject quiz = dose == null ? null : find(server.collection("quizzes"), "_id", str(dose, "quizId"));
            if (quiz == null || !str(quiz, "deletedAt").isEmpty()) return message(404, "No quiz of the day");
            JsonObject out = obj("date", str(dose, "date"), "quizId", str(quiz, "_id"));
            out.add("deletedAt", JsonNull.INSTANCE);
            return ok(out);
        });
        server.post("daily-dose/question/fetch/details", true, c -> {
            JsonObject dose = dose(doses, c);
            if (dose == null || !dose.has("question")) return message(404, "No question of the day");
            JsonObject question = dose.getAsJsonObject("question"), out = question.deepCopy();
            out.remove("subtopics");
            subjectAndChapter(server, question, out);
            JsonArray subtopics = new JsonArray();
            for (JsonElement id : question.getAsJsonArray("subtopics")) subtopics.add(named(server.collection("subtopics"), id.getAsString()));
            out.add("subtopic", subtopics);
            JsonObject course = find(server.collection("courses"), "_id", str(dose, "courseId"));
            out.add("courseId", obj("name", str(course, "name"), "id", str(dose, "courseId")));
            return ok(out);
        });
        server.post("daily-dose/concept/fetch/details", true, c -> {
            JsonObject dose = dose(doses, c);
            if (dose == null || !dose.has("concept")) return message(404, "No concept of the day");
            JsonObject concept = dose.getAsJsonObject("concept"), out = concept.deepCopy();
            subjectAndChapter(server, concept, out);
            out.add("subtopicId", named(server.collection("subtopics"), str(concept, "subtopicId")));
            out.add("courseId", named(server.collection("courses"), str(dose, "courseId")));
            out.addProperty("date", str(dose, "date"));
            return ok(out);
        });
        server.get("daily-dose/dailyActivity/fetch", true, c -> ok(days(activity, c.userId())));
        // An item counts once a day: storing it again (the screens store on every showing) keeps the one record.
        server.post("daily-dose/dailyActivity/store", true, c -> {
            int type = c.body().has("dailyDoseType") && !c.body().get("dailyDoseType").isJsonNull() ? c.body().get("dailyDoseType").getAsInt() : 0;
            if (type < 1 || type > 3) return message(422, "dailyDoseType must be 1, 2 or 3");
            if (find(server.collection("courses"), "_id", c.str("courseId")) == null) return message(404, "Course not found");
            try {
                LocalDate.parse(c.str("date"));
            } catch (DateTimeParseException e) {
                return message(422, "date must be yyyy-MM-dd");
            }
            for (JsonElement e : activity) {
                JsonObject done = e.getAsJsonObject();
                if (str(done, "userId").equals(c.userId()) && str(done, "courseId").equals(c.str("courseId"))
                        && str(done, "date").equals(c.str("date")) && done.get("dailyDoseType").getAsInt() == type)
                    return message(200, "Daily activity already stored");
            }
            JsonObject done = obj("userId", c.userId(), "courseId", c.str("courseId"), "date", c.str("date"));
            done.addProperty("dailyDoseType", type);
            activity.add(done);
            return message(200, "Daily activity stored");
        });
    }

    /** The course's daily dose of the call's date. */
    private static JsonObject dose(JsonArray doses, BackendServer.Call c) {
        for (JsonElement e : doses) {
            JsonObject dose = e.getAsJsonObject();
            if (str(dose, "courseId").equals(c.str("courseId")) && str(dose, "date").equals(c.str("date"))) return dose;
        }
        return null;
    }

    /** Puts the item's subject and chapter into the view as {name, _id}. */
    private static void subjectAndChapter(BackendServer server, JsonObject item, JsonObject view) {
        view.add("subjectId", named(server.collection("subjects"), str(item, "subjectId")));
        view.add("chapterId", named(server.collection("chapters"), str(item, "chapterId")));
        view.add("deletedAt", JsonNull.INSTANCE);
    }

    private static JsonObject named(JsonArray collection, String id) {
        return obj("name", str(find(collection, "_id", id), "name"), "_id", id);
    }

    /**
     * The user's daily activity grouped by day, newest first: {_id: the day dd-MM-yyyy, response: [{userId, courseId,
     * dailyDoseType}]}.
     */
    static JsonArray days(JsonArray activity, String userId) {
        Map<String, JsonArray> days = new TreeMap<>(Comparator.reverseOrder());
        for (JsonElement e : activity) {
            JsonObject done = e.getAsJsonObject();
            if (!str(done, "userId").equals(userId)) continue;
            JsonObject item = obj("userId", userId, "courseId", str(done, "courseId"));
            item.add("dailyDoseType", done.get("dailyDoseType"));
            days.computeIfAbsent(str(done, "date"), date -> new JsonArray()).add(item);
        }
        JsonArray out = new JsonArray();
        days.forEach((date, items) -> {
            JsonObject day = obj("_id", LocalDate.parse(date).format(DAY));
            day.add("response", items);
            out.add(day);
        });
        return out;
    }
}
