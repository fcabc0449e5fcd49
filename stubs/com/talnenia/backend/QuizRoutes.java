package com.talnenia.backend;

/** The backend stand-in's routes for quizzes and their analysis (jobs C). */
final class QuizRoutes {
    private QuizRoutes() {}

    static void register(BackendServer server) {
    }
}
