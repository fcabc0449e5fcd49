package com.talnenia.backend;

/** The backend stand-in's routes for profile, stats, social and settings (jobs G). */
final class ProfileRoutes {
    private ProfileRoutes() {}

    static void register(BackendServer server) {
    }
}
