package com.talnenia.backend;

import static com.talnenia.backend.BackendServer.message;
import static com.talnenia.backend.BackendServer.obj;
import static com.talnenia.backend.BackendServer.ok;

import com.google.gson.JsonObject;
import java.util.UUID;

/** The backend stand-in's routes for quizzes and their analysis (jobs C). */
final class QuizRoutes {
    private QuizRoutes() {}

    static void register(BackendServer server) {
        // Feedback on a quiz attempt, a practice attempt or a challenge (feedbackType and feedbackableId name it).
        server.post("feedback/create", true, c -> {
            if (c.str("rating").isEmpty() || c.str("feedbackableId").isEmpty()) return message(422, "Rating and feedbackableId are required");
            JsonObject feedback = c.body().deepCopy();
            feedback.addProperty("_id", "fb-" + UUID.randomUUID().toString().substring(0, 8));
            feedback.addProperty("userId", c.userId());
            server.collection("feedback").add(feedback);
            return ok(obj("message", "Feedback submitted"));
        });
    }
}
