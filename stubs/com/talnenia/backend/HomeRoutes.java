package com.talnenia.backend;

/** The backend stand-in's routes for the student home, dashboard and subscription payment (jobs B, K). */
final class HomeRoutes {
    private HomeRoutes() {}

    static void register(BackendServer server) {
    }
}
