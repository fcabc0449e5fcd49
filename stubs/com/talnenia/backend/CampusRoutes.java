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
import java.time.OffsetDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * The backend stand-in's routes for attendance, leave, events, complaints, content library and live lectures.
 * Collections: "attendance" (one record per student per day: orgId, batchId, userId, date yyyy-MM-dd, present),
 * "leaveRequests" (orgId, userId, reason, from, to, status 0 pending, 1 approved, 2 rejected), "events" (as event/create
 * sends them: orgId, batches [ids], title, description, eventType, color, scheduleStart, scheduleEnd, ...) and
 * "complaints" (orgId, type, body, anonymus, userId unless anonymous).
 */
final class CampusRoutes {
    private CampusRoutes() {}

    /** The month the seed events of data-campus.json are written for; they move with the clock by whole months. */
    private static final YearMonth SEED_MONTH = YearMonth.of(2026, 12);
    private static final DateTimeFormatter UTC_MILLIS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    static void register(BackendServer server) {
        JsonArray attendance = server.collection("attendance"), leaves = server.collection("leaveRequests"),
                events = server.collection("events"), complaints = server.collection("complaints");
        long months = ChronoUnit.MONTHS.between(SEED_MONTH, YearMonth.now(ZoneOffset.UTC));
        for (JsonElement e : events) for (String key : new String[] {"scheduleStart", "scheduleEnd"}) {
            JsonObject event = e.getAsJsonObject();
            event.addProperty(key, OffsetDateTime.parse(str(event, key)).plusMonths(months).format(UTC_MILLIS));
        }

        // Present and total per batch of the organisation, counted from the user's attendance records.
        server.post("attendance/fetch/batch/accuracy", true, c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : attendance) {
                JsonObject record = e.getAsJsonObject();
                if (!str(record, "userId").equals(c.userId()) || !str(record, "orgId").equals(c.str("orgId"))) continue;
                JsonObject row = find(out, "batchId", str(record, "batchId"));
                if (row == null) {
                    row = obj("batchId", str(record, "batchId"),
                            "batch", str(find(server.collection("batches"), "_id", str(record, "batchId")), "name"));
                    row.addProperty("present", 0);
                    row.addProperty("total", 0);
                    out.add(row);
                }
                row.addProperty("total", row.get("total").getAsInt() + 1);
                if (record.get("present").getAsBoolean()) row.addProperty("present", row.get("present").getAsInt() + 1);
            }
            return ok(out);
        });
        // The user's days in the batch from startDate to endDate (both yyyy-MM-dd, both included).
        server.post("attendance/fetch/user/attendance", true, c -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : attendance) {
                JsonObject r = e.getAsJsonObject();
                if (str(r, "userId").equals(c.userId()) && str(r, "batchId").equals(c.str("batchId"))
                        && str(r, "date").compareTo(c.str("startDate")) >= 0 && str(r, "date").compareTo(c.str("endDate")) <= 0) mine.add(r);
            }
            mine.sort(Comparator.comparing(r -> str(r, "date")));
            JsonArray days = new JsonArray(), out = new JsonArray();
            for (JsonObject r : mine) {
                JsonObject day = obj("date", str(r, "date") + "T00:00:00.000Z");
                day.add("present", r.get("present"));
                days.add(day);
            }
            if (days.isEmpty()) return ok(out);
            JsonObject user = obj("userId", c.userId());
            user.add("attendance", days);
            out.add(user);
            return ok(out);
        });

        server.post("leave-request/store", true, c -> {
            String now = Instant.now().toString();
            JsonObject leave = obj("_id", UUID.randomUUID().toString(), "orgId", c.str("orgId"), "userId", c.userId(),
                    "reason", c.str("reason"), "from", c.str("from"), "to", c.str("to"), "createdAt", now, "updatedAt", now);
            leave.addProperty("status", 0);
            leaves.add(leave);
            return ok(obj("message", "Leave request submitted successfully"));
        });
        server.post("leave-request/fetch/user", true, c -> {
            JsonArray mine = new JsonArray(), out = new JsonArray();
            for (JsonElement e : leaves) {
                JsonObject leave = e.getAsJsonObject();
                if (str(leave, "userId").equals(c.userId()) && str(leave, "orgId").equals(c.str("orgId"))) mine.add(leave);
            }
            JsonObject item = obj("name", str(find(server.collection("users"), "_id", c.userId()), "name"));
            item.add("response", mine);
            out.add(item);
            return ok(out);
        });
        // An admin (role 2) of the leave's organisation approves (1) or rejects (2) it.
        server.post("leave-request/update", true, c -> {
            JsonObject leave = find(leaves, "_id", c.str("leaveId"));
            if (leave == null) return message(404, "Leave request not found");
            if (roleIn(find(server.collection("users"), "_id", c.userId()), str(leave, "orgId")) != 2)
                return message(403, "Only an admin of the institute can update a leave request");
            leave.add("status", c.body().get("status"));
            leave.addProperty("updatedAt", Instant.now().toString());
            return ok(obj("message", "Leave request updated"));
        });

        // The events of the batches the user studies in, with their eventType as the type the student app reads.
        server.post("event/fetch", true, c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : events) {
                JsonObject event = e.getAsJsonObject();
                if (!str(event, "deletedAt").isEmpty()) continue;
                for (JsonElement batchId : event.getAsJsonArray("batches")) {
                    JsonObject batch = find(server.collection("batches"), "_id", batchId.getAsString());
                    if (batch != null && batch.getAsJsonArray("students").contains(new JsonPrimitive(c.userId()))) {
                        JsonObject view = event.deepCopy();
                        view.addProperty("type", str(event, "eventType"));
                        out.add(view);
                        break;
                    }
                }
            }
            return ok(out);
        });

        server.post("complain/store", true, c -> {
            JsonObject complaint = obj("_id", UUID.randomUUID().toString(), "orgId", c.str("orgId"), "body", c.str("body"),
                    "createdAt", Instant.now().toString());
            complaint.add("type", c.body().get("type"));
            complaint.add("anonymus", c.body().get("anonymus"));
            if (!c.body().get("anonymus").getAsBoolean()) complaint.addProperty("userId", c.userId());
            complaints.add(complaint);
            return ok(obj("message", "Complain registered successfully"));
        });
    }
}
