package com.talnenia.backend;

/** The backend stand-in's routes for daily dose, practice and challenges (jobs D, E). */
final class PracticeRoutes {
    private PracticeRoutes() {}

    static void register(BackendServer server) {
    }
}
