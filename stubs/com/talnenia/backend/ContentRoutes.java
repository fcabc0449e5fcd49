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
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The backend stand-in's routes for the student side of the content library (document folders and their files,
 * video folders with sections and lectures), live lectures with their payments, and chat pushes.
 * Pushes are written to the log instead of being sent to devices.
 */
final class ContentRoutes {
    private ContentRoutes() {}

    static void register(BackendServer server) {
        JsonArray folders = server.collection("contentFolders"), files = server.collection("contentFiles");
        JsonArray videos = server.collection("videoFolders"), sections = server.collection("videoSections");
        JsonArray lectures = server.collection("videoLectures"), live = server.collection("liveLectures");
        JsonArray lecturePayments = server.collection("lecturePayments"), users = server.collection("users");

        server.post("content-library/content/fetch/batch", true, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : where(folders, inBatch(c.str("batchId")))) {
                JsonObject item = folderView(f, count(files, "folderId", str(f, "_id")));
                item.add("batches", batchNames(server, f, "id"));
                out.add(item);
            }
            return ok(out);
        });
        server.post("content-library/content/fetch/org/all", true, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : where(folders, visibleTo(server, c.userId(), c.str("orgId")))) {
                JsonObject item = folderView(f, count(files, "folderId", str(f, "_id")));
                item.add("batches", batchNames(server, f, "_id"));
                out.add(item);
            }
            return ok(out);
        });
        server.post("content-library/content/fetchDetails", true, c -> {
            JsonObject f = find(folders, "_id", c.str("folderId"));
            if (f == null) return message(404, "Folder not found");
            JsonObject item = obj("name", str(f, "name"), "orgId", str(f, "orgId"));
            item.add("batches", batchNames(server, f, "id"));
            JsonArray list = new JsonArray();
            for (JsonObject file : where(files, o -> str(o, "folderId").equals(str(f, "_id")))) list.add(file);
            item.add("files", list);
            JsonArray out = new JsonArray();
            out.add(item);
            return ok(out);
        });
        server.post("content-library/videos/fetch/batch", true, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject v : where(videos, inBatch(c.str("batchId")))) {
                JsonObject item = obj("_id", str(v, "_id"), "name", str(v, "name"), "about", str(v, "about"), "subject", str(v, "subject"));
                item.add("batches", batchNames(server, v, "id"));
                item.addProperty("sections", count(sections, "classId", str(v, "_id")));
                item.addProperty("lectures", count(lectures, "classId", str(v, "_id")));
                out.add(item);
            }
            return ok(out);
        });
        server.post("content-library/videos/fetch/org/all", true, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject v : where(videos, visibleTo(server, c.userId(), c.str("orgId")))) {
                JsonObject item = obj("_id", str(v, "_id"), "folderId", str(v, "_id"), "name", str(v, "name"), "orgId", str(v, "orgId"));
                item.addProperty("sections", count(sections, "classId", str(v, "_id")));
                out.add(item);
            }
            return ok(out);
        });
        server.post("content-library/videos/fetch/section/details", true, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : where(sections, o -> str(o, "classId").equals(c.str("classId")))) {
                JsonObject item = obj("_id", str(s, "_id"), "name", str(s, "name"), "description", str(s, "description"));
                JsonArray list = new JsonArray();
                for (JsonObject l : where(lectures, o -> str(o, "sectionId").equals(str(s, "_id")))) list.add(l);
                item.add("lectures", list);
                out.add(item);
            }
            return ok(out);
        });
        // The course's packages, each with the batches it holds.
        server.post("package/fetch/course", true, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : where(server.collection("coursePackages"), o -> str(o, "courseId").equals(c.str("courseId")))) {
                JsonObject id = obj("name", str(p, "name"), "logo", str(p, "logo"));
                id.add("amount", p.get("amount"));
                JsonArray response = new JsonArray();
                for (JsonElement b : batchNames(server, p, "batchId"))
                    response.add(obj("name", str(b.getAsJsonObject(), "name"), "batchId", str(b.getAsJsonObject(), "batchId"),
                            "logo", str(p, "logo"), "description", str(p, "description")));
                JsonObject item = new JsonObject();
                item.add("_id", id);
                item.add("response", response);
                out.add(item);
            }
            return ok(out);
        });
        server.post("liveLecture/fetch/all", true, c -> ok(lectureList(server, where(live, visibleTo(server, c.userId(), c.str("orgId"))))));
        server.post("liveLecture/fetch", true, c -> ok(lectureList(server, where(live, inBatch(c.str("batchId"))))));
        // A free lecture, or one the student has paid for, opens; any other starts a transaction to pay.
        server.post("liveLecture/student/payment", true, c -> {
            JsonObject lecture = find(live, "_id", c.str("liveId"));
            if (lecture == null) return message(404, "Live lecture not found");
            int amount = lecture.get("amount").getAsInt();
            if (amount == 0 || !where(lecturePayments, paidBy(c.userId(), str(lecture, "_id"))).isEmpty())
                return message(200, "Payment already done");
            JsonObject t = obj("_id", "txn-" + UUID.randomUUID(), "razorpayOrderId", "order_" + UUID.randomUUID().toString().replace("-", ""),
                    "userId", c.userId(), "orgId", str(lecture, "orgId"), "livelectureId", str(lecture, "_id"),
                    "createdAt", Instant.now().toString());
            t.addProperty("amount", amount);
            t.addProperty("status", false);
            lecturePayments.add(t);
            JsonObject reply = obj("message", "Transaction initiated successfully", "razorpayOrderId", str(t, "razorpayOrderId"),
                    "transactionId", str(t, "_id"));
            reply.addProperty("amount", amount);
            return ok(reply);
        });
        server.post("liveLecture/callback", true, c -> {
            JsonObject t = find(lecturePayments, "razorpayOrderId", c.str("razorpay_order_id"));
            if (t == null || !str(t, "userId").equals(c.userId()) || !str(t, "livelectureId").equals(c.str("lectureId")))
                return message(404, "Transaction not found");
            if (c.str("razorpay_payment_id").isEmpty() || c.str("razorpay_signature").isEmpty())
                return message(400, "Payment could not be verified");
            t.addProperty("razorpayPaymentId", c.str("razorpay_payment_id"));
            t.addProperty("razorpaySignature", c.str("razorpay_signature"));
            t.addProperty("paymentType", c.str("paymentType"));
            t.addProperty("status", true);
            t.addProperty("updatedAt", Instant.now().toString());
            JsonObject reply = new JsonObject();
            reply.add("transaction", t);
            return ok(reply);
        });
        // Everyone of the institute, with the token their device registered (if any).
        server.post("organisation/students", true, c -> {
            if (roleIn(find(users, "_id", c.userId()), c.str("orgId")) == 0) return message(403, "Not a member of this organisation");
            JsonArray out = new JsonArray();
            for (JsonObject u : where(users, o -> roleIn(o, c.str("orgId")) != 0)) {
                JsonObject item = obj("_id", str(u, "_id"), "name", str(u, "name"), "fcmToken", str(u, "fcmToken"));
                item.add("extras", obj("avatar", str(u.getAsJsonObject("extras"), "avatar")));
                out.add(item);
            }
            return ok(out);
        });
        // The push each device would get: its data carry the request's fields, the body as "message".
        server.post("notifications/fcm/send", true, c -> {
            if (!c.body().has("to") || c.body().getAsJsonArray("to").isEmpty()) return message(400, "No recipient");
            JsonObject data = c.body().deepCopy();
            data.remove("to");
            data.addProperty("message", c.str("body"));
            for (JsonElement to : c.body().getAsJsonArray("to")) {
                if (find(users, "fcmToken", to.getAsString()) == null) return message(404, "No device registered with this token");
                server.log("Push to " + to.getAsString() + ": " + data);
            }
            return message(200, "Notification sent successfully");
        });
    }

    private static JsonObject folderView(JsonObject folder, int files) {
        JsonObject item = obj("folderId", str(folder, "_id"), "name", str(folder, "name"), "orgId", str(folder, "orgId"));
        item.addProperty("files", files);
        return item;
    }

    /** [{_id, name, channel, userId{name, id}, orgId{name, id}}] of the lectures. */
    private static JsonArray lectureList(BackendServer server, Iterable<JsonObject> lectures) {
        JsonArray out = new JsonArray();
        for (JsonObject l : lectures) {
            JsonObject item = obj("_id", str(l, "_id"), "name", str(l, "name"), "channel", str(l, "channel"));
            item.add("userId", obj("id", str(l, "userId"), "name", str(find(server.collection("users"), "_id", str(l, "userId")), "name")));
            item.add("orgId", obj("id", str(l, "orgId"), "name", str(find(server.collection("organisations"), "_id", str(l, "orgId")), "name")));
            out.add(item);
        }
        return out;
    }

    /** The batches a thing is shared with, as [{name, <idKey>}]. */
    private static JsonArray batchNames(BackendServer server, JsonObject thing, String idKey) {
        JsonArray out = new JsonArray();
        for (JsonElement id : thing.getAsJsonArray("batches"))
            out.add(obj("name", str(find(server.collection("batches"), "_id", id.getAsString()), "name"), idKey, id.getAsString()));
        return out;
    }

    private static Predicate<JsonObject> inBatch(String batchId) {
        return o -> o.getAsJsonArray("batches").contains(new JsonPrimitive(batchId));
    }

    /** The organisation's things: all of them for its staff, those of a student's own batches for a student. */
    private static Predicate<JsonObject> visibleTo(BackendServer server, String userId, String orgId) {
        int role = roleIn(find(server.collection("users"), "_id", userId), orgId);
        return o -> {
            if (!str(o, "orgId").equals(orgId) || role == 0) return false;
            if (role != 1) return true;
            for (JsonElement id : o.getAsJsonArray("batches")) {
                JsonObject batch = find(server.collection("batches"), "_id", id.getAsString());
                if (batch != null && batch.getAsJsonArray("students").contains(new JsonPrimitive(userId))) return true;
            }
            return false;
        };
    }

    private static Predicate<JsonObject> paidBy(String userId, String lectureId) {
        return o -> str(o, "userId").equals(userId) && str(o, "livelectureId").equals(lectureId) && o.get("status").getAsBoolean();
    }

    private static int count(JsonArray all, String key, String value) {
        return where(all, o -> str(o, key).equals(value)).size();
    }

    private static List<JsonObject> where(JsonArray all, Predicate<JsonObject> pass) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all) if (pass.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }
}
