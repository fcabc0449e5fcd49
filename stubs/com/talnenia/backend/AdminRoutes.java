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
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The backend stand-in's routes for the admin and faculty side: batches, their students, faculty and join requests,
 * attendance taking and SMS. A batch keeps its members as user ids in "students", "faculty" and
 * "pending" (asked to join, not yet approved); a user's role in an institute is active until deleted there.
 */
final class AdminRoutes {
    private AdminRoutes() {}

    static void register(BackendServer server) {
        registerEventsLeaveEnquiries(server);
        JsonArray users = server.collection("users"), batches = server.collection("batches");
        JsonArray attendance = server.collection("attendance"), messages = server.collection("messages");

        // Staff see every batch of the institute, deleted ones with their deletedAt.
        server.post("organisation/batches", true, c -> {
            JsonArray list = new JsonArray();
            for (JsonObject b : each(batches)) {
                if (!str(b, "orgId").equals(c.str("orgId"))) continue;
                JsonObject view = obj("_id", str(b, "_id"), "name", str(b, "name"), "batchCode", str(b, "batchCode"));
                view.add("isPublic", b.get("isPublic"));
                view.add("deletedAt", b.has("deletedAt") ? b.get("deletedAt") : JsonNull.INSTANCE);
                list.add(view);
            }
            JsonObject out = new JsonObject();
            out.add("batches", list);
            return ok(out);
        });
        server.post("organisation/fetch/faculty/batches", true, c -> {
            JsonArray list = new JsonArray();
            for (JsonObject b : each(batches)) {
                if (!str(b, "orgId").equals(c.str("orgId")) || !live(b) || !ids(b, "faculty").contains(new JsonPrimitive(c.userId()))) continue;
                JsonObject view = obj("_id", str(b, "_id"), "name", str(b, "name"));
                view.add("users", ids(b, "students").deepCopy());
                list.add(view);
            }
            return ok(list);
        });
        server.post("batch/register", true, c -> {
            if (c.str("name").isBlank()) return message(422, "Batch name is required");
            StringBuilder initials = new StringBuilder();
            // The batch code: each word's initial, numbers whole ("Crash Course 2027" is CC2027).
            for (String word : c.str("name").trim().split("\\s+"))
                initials.append(word.matches("\\d+") ? word : word.substring(0, 1).toUpperCase());
            String code = initials.toString();
            for (int n = batches.size() + 1; find(batches, "batchCode", code) != null; n++) code = initials.toString() + n;
            JsonObject batch = obj("_id", "b-" + UUID.randomUUID().toString().substring(0, 8), "orgId", c.str("orgId"),
                    "name", c.str("name").trim(), "batchCode", code);
            batch.addProperty("isPublic", c.body().has("isPublic") && c.body().get("isPublic").getAsBoolean());
            batch.add("deletedAt", JsonNull.INSTANCE);
            batch.add("students", new JsonArray());
            batches.add(batch);
            JsonObject reply = obj("message", "Batch " + code + " created", "batchId", str(batch, "_id"));
            return ok(reply);
        });
        server.post("batch/delete", true, c -> {
            List<JsonObject> found = byIds(batches, c.body().getAsJsonArray("batchId"));
            found.forEach(b -> b.addProperty("deletedAt", Instant.now().toString()));
            return ok(obj("message", count(found.size(), "batch", "batches") + " deleted"));
        });
        server.post("batch/restore", true, c -> {
            List<JsonObject> found = byIds(batches, c.body().getAsJsonArray("batchId"));
            found.forEach(b -> b.add("deletedAt", JsonNull.INSTANCE));
            return ok(obj("message", count(found.size(), "batch", "batches") + " restored"));
        });
        server.post("batch/update", true, c -> {
            JsonObject batch = find(batches, "_id", c.str("batchId"));
            if (batch == null) return message(404, "Batch not found");
            if (!c.str("name").isBlank()) batch.addProperty("name", c.str("name").trim());
            if (c.body().has("isPublic")) batch.add("isPublic", c.body().get("isPublic"));
            return ok(obj("message", "Batch updated"));
        });
        server.post("batch/pendingRequests", true, c -> {
            JsonArray list = new JsonArray();
            for (JsonObject b : each(batches)) {
                if (!str(b, "orgId").equals(c.str("orgId")) || !live(b) || ids(b, "pending").isEmpty()) continue;
                JsonObject item = obj("batchId", str(b, "_id"), "name", str(b, "name"), "batchCode", str(b, "batchCode"));
                item.addProperty("pendingUsers", ids(b, "pending").size());
                list.add(item);
            }
            JsonObject out = new JsonObject();
            out.add("organisation", list);
            return ok(out);
        });
        server.post("user/profile/approve/request", true, c -> {
            int approved = 0;
            for (JsonObject b : each(batches)) {
                if (!str(b, "orgId").equals(c.str("orgId"))) continue;
                for (JsonElement id : c.body().getAsJsonArray("userId")) {
                    if (!ids(b, "pending").remove(id)) continue;
                    ids(b, "students").add(id);
                    approved++;
                }
            }
            return approved == 0 ? message(404, "No pending request found")
                    : ok(obj("message", count(approved, "request", "requests") + " approved"));
        });
        // The students of a batch with those who asked to join it (isSelfRegistered), and its faculty.
        server.post("batch/student", true, c -> members(users, find(batches, "_id", c.str("batchId")), "students", "pending"));
        server.post("batch/faculty", true, c -> members(users, find(batches, "_id", c.str("batchId")), "faculty"));
        server.post("batch/users/phoneNumber", true, c -> {
            JsonObject batch = find(batches, "_id", c.str("batchId"));
            if (batch == null) return message(404, "Batch not found");
            JsonArray phones = new JsonArray();
            for (JsonElement id : ids(batch, "students")) {
                JsonObject user = find(users, "_id", id.getAsString());
                if (activeIn(user, str(batch, "orgId"))) phones.add(str(user, "phone"));
            }
            JsonObject out = new JsonObject();
            out.add("Phone", phones);
            return ok(out);
        });
        // Instead of sending an SMS the stand-in keeps the message with its numbers.
        server.post("notifications/send-message", true, c -> {
            JsonArray mobiles = c.body().has("mobiles") && c.body().get("mobiles").isJsonArray()
                    ? c.body().getAsJsonArray("mobiles") : new JsonArray();
            if (mobiles.isEmpty() || c.str("message").isBlank()) return message(422, "A message and its numbers are required");
            JsonObject sms = obj("_id", UUID.randomUUID().toString(), "orgId", c.str("orgId"), "by", c.userId(),
                    "message", c.str("message"), "sentAt", Instant.now().toString());
            sms.add("mobiles", mobiles.deepCopy());
            messages.add(sms);
            List<String> numbers = new ArrayList<>();
            mobiles.forEach(m -> numbers.add(m.getAsString()));
            return ok(obj("message", "Message sent to " + String.join(", ", numbers)));
        });
        server.post("auth/register", true, c -> {
            String orgId = c.str("orgId"), phone = c.str("phone").trim();
            int role = c.body().has("role") ? c.body().get("role").getAsInt() : 1;
            JsonObject batch = find(batches, "_id", c.str("batchId"));
            if (c.str("name").isBlank() || phone.isEmpty()) return message(422, "Name and phone are required");
            if (batch == null || !str(batch, "orgId").equals(orgId)) return message(404, "Batch not found");
            JsonObject user = find(users, "phone", phone);
            if (roleIn(user, orgId) != 0) return message(422, "Already registered in this institute");
            if (user == null) {
                user = obj("_id", "u-" + UUID.randomUUID().toString().substring(0, 8), "name", c.str("name").trim(), "phone", phone);
                user.add("extras", obj("email", c.str("email"), "city", c.str("city")));
                user.add("roles", new JsonArray());
                if (!c.str("password").isEmpty()) user.addProperty("password", c.str("password"));
                users.add(user);
            }
            JsonObject entry = obj("orgId", orgId, "rollNumber", c.str("rollNumber"));
            entry.addProperty("role", role);
            entry.addProperty("active", true);
            user.getAsJsonArray("roles").add(entry);
            ids(batch, role == 3 ? "faculty" : "students").add(str(user, "_id"));
            return ok(obj("message", str(user, "name") + " added to " + str(batch, "name")));
        });
        server.post("user/profile/delete", true, c -> {
            int done = 0;
            for (JsonObject user : byIds(users, c.body().getAsJsonArray("userId"))) done += setActive(user, c.str("orgId"), false);
            return ok(obj("message", count(done, "user", "users") + " deleted"));
        });
        // A restore names no institute: the user is restored in those the caller manages.
        server.post("user/profile/restore", true, c -> {
            JsonObject caller = find(users, "_id", c.userId());
            int done = 0;
            for (JsonObject user : byIds(users, c.body().getAsJsonArray("userId")))
                for (JsonElement r : user.getAsJsonArray("roles")) {
                    String orgId = str(r.getAsJsonObject(), "orgId");
                    if (roleIn(caller, orgId) >= 2) done += setActive(user, orgId, true);
                }
            return ok(obj("message", count(done, "user", "users") + " restored"));
        });
        server.post("user/profile/update/password", true, c -> {
            if (c.str("password").isBlank()) return message(422, "Password is required");
            List<JsonObject> found = byIds(users, c.body().getAsJsonArray("userId"));
            found.forEach(u -> u.addProperty("password", c.str("password")));
            return ok(obj("message", "Password changed for " + count(found.size(), "user", "users")));
        });
        server.post("user/profile/update", true, c -> {
            JsonObject user = find(users, "_id", c.str("targetUserId"));
            if (user == null) return message(404, "User not found");
            JsonObject other = find(users, "phone", c.str("phone").trim());
            if (other != null && other != user) return message(422, "Phone number already in use");
            if (!c.str("name").isBlank()) user.addProperty("name", c.str("name").trim());
            if (!c.str("phone").isBlank()) user.addProperty("phone", c.str("phone").trim());
            return ok(obj("message", "Profile updated"));
        });
        // One record per student per day: {_id, orgId, batchId, userId, date (yyyy-MM-dd), present}.
        server.post("attendance/store", true, c -> {
            JsonObject batch = find(batches, "_id", c.str("batchId"));
            if (batch == null) return message(404, "Batch not found");
            String date = c.str("date").length() > 10 ? c.str("date").substring(0, 10) : c.str("date");
            for (JsonObject a : each(attendance))
                if (str(a, "batchId").equals(str(batch, "_id")) && str(a, "date").equals(date))
                    return message(409, "Attendance already recorded for " + date);
            JsonArray details = c.body().has("userDetails") ? c.body().getAsJsonArray("userDetails") : new JsonArray();
            for (JsonElement e : details) {
                JsonObject d = e.getAsJsonObject();
                JsonObject record = obj("_id", UUID.randomUUID().toString(), "orgId", str(batch, "orgId"),
                        "batchId", str(batch, "_id"), "userId", str(d, "userId"), "date", date);
                record.addProperty("present", d.has("present") && d.get("present").getAsBoolean());
                attendance.add(record);
            }
            return ok(obj("message", "Attendance recorded for " + count(details.size(), "student", "students")));
        });
        server.post("attendance/fetch/batch/attendance", true, c -> {
            TreeMap<String, JsonArray> byDate = new TreeMap<>();
            for (JsonObject a : each(attendance)) {
                String date = str(a, "date");
                if (!str(a, "batchId").equals(c.str("batchId")) || date.compareTo(c.str("startDate")) < 0
                        || date.compareTo(c.str("endDate")) > 0) continue;
                JsonObject item = obj("_id", str(a, "_id"), "userId", str(a, "userId"));
                item.add("present", a.get("present"));
                byDate.computeIfAbsent(date, d -> new JsonArray()).add(item);
            }
            JsonArray out = new JsonArray();
            byDate.forEach((date, details) -> {
                JsonObject day = obj("date", date);
                day.add("userDetails", details);
                out.add(day);
            });
            return ok(out);
        });
    }

    /**
     * Events, leave review and enquiries: the admin's side of the "events" and "leaveRequests"
     * collections the student reads (CampusRoutes), and "enquiries" ({_id, orgId, details{name, phone, email, city,
     * state, parentName, parentPhone, course (a course id)}, enquiry, comments, enquiryType, status, preparedBy}).
     */
    private static void registerEventsLeaveEnquiries(BackendServer server) {
        JsonArray users = server.collection("users"), batches = server.collection("batches"), orgs = server.collection("organisations");
        JsonArray events = server.collection("events"), leaves = server.collection("leaveRequests"), enquiries = server.collection("enquiries");

        server.post("event/create", true, c -> {
            if (roleIn(find(users, "_id", c.userId()), c.str("orgId")) < 2) return message(403, "Only the institute's staff can create events");
            JsonArray chosen = c.body().has("batches") && c.body().get("batches").isJsonArray() ? c.body().getAsJsonArray("batches") : new JsonArray();
            if (c.str("title").isBlank() || chosen.isEmpty() || c.str("scheduleStart").isEmpty() || c.str("scheduleEnd").isEmpty())
                return message(422, "Title, batches and dates are required");
            String now = Instant.now().toString();
            JsonObject event = obj("_id", "ev-" + UUID.randomUUID().toString().substring(0, 8), "orgId", c.str("orgId"),
                    "userId", c.userId(), "title", c.str("title"), "description", c.str("description"), "eventType", c.str("eventType"),
                    "color", c.str("color"), "scheduleStart", c.str("scheduleStart"), "scheduleEnd", c.str("scheduleEnd"),
                    "createdAt", now, "updatedAt", now);
            for (String flag : new String[] {"isUrgent", "sendNotification"})
                event.addProperty(flag, c.body().has(flag) && c.body().get(flag).getAsBoolean());
            event.add("batches", chosen.deepCopy());
            event.add("deletedAt", JsonNull.INSTANCE);
            events.add(event);
            return ok(obj("id", str(event, "_id"), "message", "Event created successfully"));
        });
        // The institute's events with each batch id turned into {id, name}, as the admin's list reads them.
        server.post("event/fetch/org/details", true, c -> {
            if (roleIn(find(users, "_id", c.userId()), c.str("orgId")) < 2) return message(403, "Only the institute's staff can see its events");
            JsonArray out = new JsonArray();
            for (JsonObject event : each(events)) {
                if (!str(event, "orgId").equals(c.str("orgId")) || !str(event, "deletedAt").isEmpty()) continue;
                JsonObject view = event.deepCopy();
                JsonArray named = new JsonArray();
                for (JsonElement id : event.getAsJsonArray("batches"))
                    named.add(obj("id", id.getAsString(), "name", str(find(batches, "_id", id.getAsString()), "name")));
                view.add("batches", named);
                out.add(view);
            }
            return ok(out);
        });
        server.post("event/delete", true, c -> {
            JsonObject event = find(events, "_id", c.str("eventId"));
            if (event == null || !str(event, "deletedAt").isEmpty()) return message(404, "Event not found");
            if (roleIn(find(users, "_id", c.userId()), str(event, "orgId")) < 2) return message(403, "Only the institute's staff can delete events");
            event.addProperty("deletedAt", Instant.now().toString());
            return ok(obj("message", "Event deleted successfully"));
        });

        // The institute's leave requests, one entry per student: {name, response: [leave]}; leave-request/update is CampusRoutes'.
        server.post("leave-request/fetch/organisation", true, c -> {
            if (roleIn(find(users, "_id", c.userId()), c.str("orgId")) < 2) return message(403, "Only the institute's staff can see its leave requests");
            JsonArray out = new JsonArray();
            for (JsonObject leave : each(leaves)) {
                if (!str(leave, "orgId").equals(c.str("orgId"))) continue;
                JsonObject entry = find(out, "userId", str(leave, "userId"));
                if (entry == null) {
                    entry = obj("userId", str(leave, "userId"), "name", str(find(users, "_id", str(leave, "userId")), "name"));
                    entry.add("response", new JsonArray());
                    out.add(entry);
                }
                entry.getAsJsonArray("response").add(leave.deepCopy());
            }
            return ok(out);
        });

        // The courses the institute offers, with _id as the enquiry form reads it.
        server.post("organisation/courses/linked", true, c -> {
            JsonObject org = find(orgs, "_id", c.str("orgId"));
            if (org == null) return message(404, "Organisation not found");
            JsonArray courses = new JsonArray();
            for (JsonObject course : each(org.getAsJsonArray("courseOffered")))
                courses.add(obj("_id", str(course, "id"), "name", str(course, "name"), "logo", str(course, "logo")));
            JsonObject out = obj("_id", str(org, "_id"));
            out.add("courseOffered", courses);
            return ok(out);
        });
        server.post("enquiry/store", true, c -> {
            if (roleIn(find(users, "_id", c.userId()), c.str("orgId")) < 2) return message(403, "Only the institute's staff can record enquiries");
            JsonObject details = c.body().has("details") && c.body().get("details").isJsonObject() ? c.body().getAsJsonObject("details") : new JsonObject();
            if (str(details, "name").isBlank() || str(details, "phone").isBlank()) return message(422, "Name and phone are required");
            String now = Instant.now().toString();
            JsonObject enquiry = obj("_id", UUID.randomUUID().toString(), "orgId", c.str("orgId"), "enquiry", c.str("enquiry"),
                    "comments", c.str("comments"), "enquiryType", c.str("enquiryType"), "preparedBy", c.userId(),
                    "createdAt", now, "updatedAt", now);
            enquiry.add("details", details.deepCopy());
            enquiry.addProperty("status", c.body().has("status") ? c.body().get("status").getAsInt() : 0);
            enquiry.add("deletedAt", JsonNull.INSTANCE);
            enquiries.add(enquiry);
            JsonObject reply = obj("message", "Enquiry registered successfully");
            reply.add("enquiry", enquiry.deepCopy());
            return ok(reply);
        });
        // The institute's enquiries, with each course id turned into {_id, name}.
        server.post("enquiry/fetch/all", true, c -> {
            if (roleIn(find(users, "_id", c.userId()), c.str("orgId")) < 2) return message(403, "Only the institute's staff can see its enquiries");
            JsonObject org = find(orgs, "_id", c.str("orgId"));
            JsonArray out = new JsonArray();
            for (JsonObject enquiry : each(enquiries)) {
                if (!str(enquiry, "orgId").equals(c.str("orgId"))) continue;
                JsonObject view = enquiry.deepCopy(), details = view.getAsJsonObject("details");
                String courseId = str(details, "course");
                details.add("course", obj("_id", courseId, "name", str(find(org.getAsJsonArray("courseOffered"), "id", courseId), "name")));
                out.add(view);
            }
            return ok(out);
        });
    }

    /** {users: [{_id, users: {_id, name, phone, extras, organisations}}]} of the batch's members in the lists named. */
    private static BackendServer.Reply members(JsonArray users, JsonObject batch, String... lists) {
        if (batch == null) return message(404, "Batch not found");
        JsonArray out = new JsonArray();
        for (String list : lists)
            for (JsonElement id : ids(batch, list)) {
                JsonObject user = find(users, "_id", id.getAsString());
                if (user == null) continue;
                JsonObject view = obj("_id", str(user, "_id"), "name", str(user, "name"), "phone", str(user, "phone"));
                view.add("extras", user.has("extras") ? user.get("extras") : new JsonObject());
                view.add("deletedAt", JsonNull.INSTANCE);
                JsonArray organisations = new JsonArray();
                for (JsonElement r : user.getAsJsonArray("roles")) {
                    JsonObject entry = r.getAsJsonObject().deepCopy();
                    entry.addProperty("isSelfRegistered", list.equals("pending") && str(entry, "orgId").equals(str(batch, "orgId")));
                    organisations.add(entry);
                }
                view.add("organisations", organisations);
                JsonObject item = obj("_id", str(user, "_id"));
                item.add("users", view);
                out.add(item);
            }
        JsonObject reply = new JsonObject();
        reply.add("users", out);
        return ok(reply);
    }

    /** The batch's list of user ids under the key, made empty if the batch has none yet. */
    private static JsonArray ids(JsonObject batch, String key) {
        if (!batch.has(key) || !batch.get(key).isJsonArray()) batch.add(key, new JsonArray());
        return batch.getAsJsonArray(key);
    }

    private static boolean live(JsonObject batch) { return str(batch, "deletedAt").isEmpty(); }

    private static boolean activeIn(JsonObject user, String orgId) {
        if (user == null) return false;
        for (JsonElement r : user.getAsJsonArray("roles")) {
            JsonObject role = r.getAsJsonObject();
            if (str(role, "orgId").equals(orgId)) return !role.has("active") || role.get("active").getAsBoolean();
        }
        return false;
    }

    /** Sets the user's role in the institute active or not; 1 if the user has one there, else 0. */
    private static int setActive(JsonObject user, String orgId, boolean active) {
        for (JsonElement r : user.getAsJsonArray("roles"))
            if (str(r.getAsJsonObject(), "orgId").equals(orgId)) {
                r.getAsJsonObject().addProperty("active", active);
                return 1;
            }
        return 0;
    }

    private static List<JsonObject> byIds(JsonArray all, JsonArray wanted) {
        List<JsonObject> found = new ArrayList<>();
        if (wanted != null) for (JsonElement id : wanted) {
            JsonObject o = find(all, "_id", id.getAsString());
            if (o != null) found.add(o);
        }
        return found;
    }

    private static List<JsonObject> each(JsonArray all) {
        List<JsonObject> list = new ArrayList<>();
        all.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private static String count(int n, String one, String many) { return n + " " + (n == 1 ? one : many); }
}
