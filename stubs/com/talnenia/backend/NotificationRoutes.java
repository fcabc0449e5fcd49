package com.talnenia.backend;

import static com.talnenia.backend.BackendServer.find;
import static com.talnenia.backend.BackendServer.message;
import static com.talnenia.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/** The backend stand-in's routes for push notifications: the device's FCM token of a user. */
final class NotificationRoutes {
    private NotificationRoutes() {}

    static void register(BackendServer server) {
        JsonArray users = server.collection("users");
        // The token names one device: it is kept as the user's "fcmToken" and taken from whoever held it before.
        server.post("user/fcm/register", true, c -> {
            for (JsonElement e : users)
                if (str(e.getAsJsonObject(), "fcmToken").equals(c.str("fcmToken"))) e.getAsJsonObject().remove("fcmToken");
            find(users, "_id", c.userId()).addProperty("fcmToken", c.str("fcmToken"));
            return message(200, "Token registered");
        });
    }
}
