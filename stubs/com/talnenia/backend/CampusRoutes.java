package com.talnenia.backend;

/** The backend stand-in's routes for attendance, leave, events, complaints, content library and live lectures (jobs H, I). */
final class CampusRoutes {
    private CampusRoutes() {}

    static void register(BackendServer server) {
    }
}
