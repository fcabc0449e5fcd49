package com.talnenia.backend;

/** The backend stand-in's routes for the admin and faculty side: quizzes, content and lectures (jobs L). */
final class AdminContentRoutes {
    private AdminContentRoutes() {}

    static void register(BackendServer server) {
    }
}
