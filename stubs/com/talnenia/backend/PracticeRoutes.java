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

/**
 * The backend stand-in's routes for daily dose, practice and challenges (jobs D, E), and the course catalog every
 * area shares: courses → subjects → chapters → subtopics.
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
