package com.talnenia.backend;

/** The backend stand-in's routes for the admin and faculty side: batches, students, faculty, attendance, leave, events, enquiries (jobs L). */
final class AdminRoutes {
    private AdminRoutes() {}

    static void register(BackendServer server) {
    }
}
