package com.talnenia.backend;

/** The backend stand-in's routes for doubts and chat (jobs F, J). */
final class DoubtRoutes {
    private DoubtRoutes() {}

    static void register(BackendServer server) {
    }
}
