package com.talnenia.backend;

import static com.talnenia.backend.BackendServer.find;
import static com.talnenia.backend.BackendServer.message;
import static com.talnenia.backend.BackendServer.obj;
import static com.talnenia.backend.BackendServer.ok;
import static com.talnenia.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * The backend stand-in's routes for the student home, dashboard and subscription payment: the batch's
 * announcements; the institute's subscription packages (its subscriptionModels), a transaction started for one of
 * them, and the Razorpay callback that records the payment the validity check reads.
 */
final class HomeRoutes {
    private HomeRoutes() {}

    static void register(BackendServer server) {
        JsonArray orgs = server.collection("organisations"), transactions = server.collection("subscriptionTransactions");
        server.post("annoucement/fetch/batch", true, c -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : server.collection("announcements")) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "deletedAt").isEmpty() && a.getAsJsonArray("batches").contains(new JsonPrimitive(c.str("batchId"))))
                    found.add(a);
            }
            // Priority notices first, then the newest.
            found.sort(Comparator.comparing((JsonObject a) -> !a.get("priority").getAsBoolean())
                    .thenComparing(a -> str(a, "created_at"), Comparator.reverseOrder()));
            JsonArray out = new JsonArray();
            found.forEach(out::add);
            return ok(out);
        });
        server.post("user/dashboard/v2", true, c -> {
            JsonObject out = new JsonObject();
            out.add("doubts", new JsonArray());
            out.add("dailyDose", DailyDoseRoutes.days(server.collection("dailyActivity"), c.userId()));
            JsonObject upcoming = new JsonObject();
            upcoming.add("upcoming", upcomingQuizzes(server, c.userId(), c.str("orgId")));
            out.add("upcommingQuiz", upcoming);
            out.add("topicAccuracy", weakestTopic(server, c.userId()));
            return ok(out);
        });
        server.post("orgSubscription/subscriptions/all", true, c -> {
            JsonArray out = new JsonArray();
            JsonObject org = find(orgs, "_id", c.str("orgId"));
            if (org != null && org.has("subscriptionModels")) for (JsonElement e : org.getAsJsonArray("subscriptionModels")) {
                JsonObject model = e.getAsJsonObject(), item = obj("_id", str(model, "id"), "title", str(model, "title"));
                item.add("amount", model.get("amount"));
                item.add("validity", model.get("validity"));
                out.add(item);
            }
            return ok(out);
        });
        server.post("orgSubscription/initiate", true, c -> {
            JsonObject model = subscriptionModel(find(orgs, "_id", c.str("orgId")), c.str("subscriptionModelId"));
            if (model == null) return message(404, "Subscription package not found");
            JsonObject transaction = obj("_id", "txn-" + UUID.randomUUID().toString().substring(0, 8),
                    "orgId", c.str("orgId"), "userId", c.userId(), "subscriptionModelId", str(model, "id"),
                    "amount", str(model, "amount"), "razorpayOrderId", "order_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14),
                    "status", "initiated", "createdAt", Instant.now().toString());
            transactions.add(transaction);
            JsonObject reply = obj("message", "Transaction initiated successfully", "razorpayOrderId", str(transaction, "razorpayOrderId"),
                    "transactionId", str(transaction, "_id"), "amount", str(transaction, "amount"));
            return ok(reply);
        });
        server.post("orgSubscription/callback", true, c -> {
            JsonObject transaction = find(transactions, "razorpayOrderId", c.str("razorpay_order_id"));
            if (transaction == null || !str(transaction, "userId").equals(c.userId()) || !str(transaction, "orgId").equals(c.str("orgId"))
                    || !str(transaction, "status").equals("initiated") || c.str("razorpay_payment_id").isEmpty())
                return message(400, "Invalid payment");
            JsonObject model = subscriptionModel(find(orgs, "_id", c.str("orgId")), str(transaction, "subscriptionModelId"));
            Instant now = Instant.now();
            transaction.addProperty("status", "paid");
            JsonObject payment = obj("_id", "pay-" + UUID.randomUUID().toString().substring(0, 8), "orgId", c.str("orgId"),
                    "userId", c.userId(), "transactionId", str(transaction, "_id"), "amount", str(transaction, "amount"),
                    "razorpayPaymentId", c.str("razorpay_payment_id"), "paidAt", now.toString(),
                    "expiresAt", now.plus(model.get("validity").getAsLong(), ChronoUnit.DAYS).toString());
            server.collection("payments").add(payment);
            return ok(obj("message", "Payment successful", "subscriptionId", str(payment, "_id")));
        });
    }

    /** The quizzes scheduled for the user's batches of the organisation that have not started yet, soonest first. */
    private static JsonArray upcomingQuizzes(BackendServer server, String userId, String orgId) {
        List<JsonObject> found = new ArrayList<>();
        Instant now = Instant.now();
        for (JsonElement e : server.collection("quizSchedules")) {
            JsonObject schedule = e.getAsJsonObject();
            JsonObject batch = find(server.collection("batches"), "_id", str(schedule, "batchId"));
            JsonObject quiz = find(server.collection("quizzes"), "_id", str(schedule, "quizId"));
            if (batch == null || quiz == null || !str(batch, "orgId").equals(orgId) || !str(schedule, "deletedAt").isEmpty()
                    || !batch.getAsJsonArray("students").contains(new JsonPrimitive(userId))
                    || !Instant.parse(str(schedule, "scheduleStart")).isAfter(now)) continue;
            JsonObject item = obj("scheduleStart", str(schedule, "scheduleStart"), "scheduleEnd", str(schedule, "scheduleEnd"));
            JsonObject details = obj("id", str(quiz, "_id"), "name", str(quiz, "name"));
            details.add("duration", quiz.get("duration"));
            details.add("published", quiz.get("published"));
            item.add("quizDetails", details);
            found.add(item);
        }
        found.sort(Comparator.comparing(item -> Instant.parse(str(item, "scheduleStart"))));
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return out;
    }

    /** The user's subtopic with the lowest accuracy (the share of its answered questions answered right) in her finished quiz attempts, or null. */
    private static JsonObject weakestTopic(BackendServer server, String userId) {
        JsonObject weakest = null;
        double lowest = Double.MAX_VALUE;
        for (ProfileRoutes.Tally topic : ProfileRoutes.tally(server, userId, (a, r) -> str(r.question().getAsJsonObject("subtopic"), "_id")).values()) {
            double accuracy = 100 * topic.right / topic.answered;
            if (accuracy >= lowest) continue;
            lowest = accuracy;
            weakest = obj("name", str(topic.first.question().getAsJsonObject("subtopic"), "name"));
            weakest.addProperty("accuracy", accuracy);
        }
        return weakest;
    }

    /** The institute's subscription package with this id, or null. */
    private static JsonObject subscriptionModel(JsonObject org, String id) {
        return org == null || !org.has("subscriptionModels") ? null : find(org.getAsJsonArray("subscriptionModels"), "id", id);
    }
}
