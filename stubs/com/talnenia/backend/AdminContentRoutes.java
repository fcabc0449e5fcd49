/*
 * Registers the admin and faculty routes of the content library on the given BackendServer, each
 * as a lambda that reads the call's body and edits, in place, the JsonArray collections taken once
 * from server.collection. Most routes first look their target up by id and answer 404 when it is
 * absent, then 403 unless roleIn gives the caller at least 2 in the organisation (the one named in
 * the body, through the staff predicate and owned, or the one the target belongs to, through
 * staffOf), and some then answer 422 on a blank name. Deleting a document folder, a video folder
 * or a section also removes, through removeWhere, the files, sections or lectures that point at
 * it.
 */
package com.talnenia.backend;

import static com.talnenia.backend.BackendServer.find;
import static com.talnenia.backend.BackendServer.message;
import static com.talnenia.backend.BackendServer.obj;
import static com.talnenia.backend.BackendServer.ok;
import static com.talnenia.backend.BackendServer.roleIn;
import static com.talnenia.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The backend stand-in's routes for the admin and faculty side of the content library: document folders
 * and their files, video folders with their sections and lectures, written to the collections the student side reads
 * (ContentRoutes): "contentFolders", "contentFiles", "videoFolders", "videoSections", "videoLectures". Also the
 * stand-in of the YouTube Data API's video list (GET videos?id=), answering from "youtubeVideos" ({id, title,
 * description, duration}), as the lecture form reads it at the backend setting.
 */
final class AdminContentRoutes {
    private AdminContentRoutes() {}

    static void register(BackendServer server) {
        JsonArray users = server.collection("users"), folders = server.collection("contentFolders"), files = server.collection("contentFiles");
        JsonArray videos = server.collection("videoFolders"), sections = server.collection("videoSections");
        JsonArray lectures = server.collection("videoLectures"), youtube = server.collection("youtubeVideos");
        Predicate<BackendServer.Call> staff = c -> roleIn(find(users, "_id", c.userId()), c.str("orgId")) >= 2;

        // Document folders: created with a name, then given their batches by update/folder.
        server.post("content-library/content/fetch/all", true, c -> {
            if (!staff.test(c)) return message(403, "Only the institute's staff can manage its content");
            JsonArray out = new JsonArray();
            for (JsonElement e : folders) {
                JsonObject f = e.getAsJsonObject();
                if (!str(f, "orgId").equals(c.str("orgId"))) continue;
                JsonObject item = obj("folderId", str(f, "_id"), "name", str(f, "name"), "orgId", str(f, "orgId"), "createdAt", str(f, "createdAt"));
                item.addProperty("files", count(files, "folderId", str(f, "_id")));
                item.add("batches", f.getAsJsonArray("batches").deepCopy());
                out.add(item);
            }
            return ok(out);
        });
        server.post("content-library/content/store/folder", true, c -> {
            if (!staff.test(c)) return message(403, "Only the institute's staff can manage its content");
            if (c.str("name").isBlank()) return message(422, "Folder name is required");
            JsonObject folder = obj("_id", "cf-" + UUID.randomUUID().toString().substring(0, 8), "orgId", c.str("orgId"),
                    "name", c.str("name").trim(), "createdAt", Instant.now().toString());
            folder.add("batches", new JsonArray());
            folders.add(folder);
            return ok(obj("_id", str(folder, "_id"), "message", "Folder created"));
        });
        server.post("content-library/content/update/folder", true, c -> {
            JsonObject folder = owned(folders, c.str("folderId"), c.str("orgId"));
            if (folder == null) return message(404, "Folder not found");
            if (!staff.test(c)) return message(403, "Only the institute's staff can manage its content");
            if (!c.str("name").isBlank()) folder.addProperty("name", c.str("name").trim());
            if (c.body().has("batches")) folder.add("batches", c.body().getAsJsonArray("batches").deepCopy());
            return ok(obj("message", "Folder updated"));
        });
        server.post("content-library/content/delete/folder", true, c -> {
            JsonObject folder = owned(folders, c.str("folderId"), c.str("orgId"));
            if (folder == null) return message(404, "Folder not found");
            if (!staff.test(c)) return message(403, "Only the institute's staff can manage its content");
            folders.remove(folder);
            removeWhere(files, f -> str(f, "folderId").equals(str(folder, "_id")));
            return ok(obj("message", "Folder " + str(folder, "name") + " deleted"));
        });
        // Files: the metadata of files uploaded through file/upload, kept with their folder.
        server.post("content-library/content/store/file", true, c -> {
            JsonObject folder = owned(folders, c.str("folderId"), c.str("orgId"));
            if (folder == null) return message(404, "Folder not found");
            if (!staff.test(c)) return message(403, "Only the institute's staff can manage its content");
            JsonArray added = c.body().has("files") ? c.body().getAsJsonArray("files") : new JsonArray();
            if (added.isEmpty()) return message(422, "No file to store");
            for (JsonElement e : added) {
                JsonObject f = e.getAsJsonObject();
                if (str(f, "url").isEmpty()) return message(422, "A file needs its url");
                JsonObject file = obj("_id", "file-" + UUID.randomUUID().toString().substring(0, 8), "folderId", str(folder, "_id"),
                        "orgId", str(folder, "orgId"), "name", str(f, "name"), "url", str(f, "url"), "contentType", str(f, "contentType"),
                        "size", str(f, "size"), "createdAt", Instant.now().toString());
                files.add(file);
            }
            return ok(obj("message", added.size() == 1 ? "File added" : added.size() + " files added"));
        });
        server.post("content-library/content/update/file", true, c -> {
            JsonObject file = owned(files, c.str("fileId"), c.str("orgId"));
            if (file == null) return message(404, "File not found");
            if (!staff.test(c)) return message(403, "Only the institute's staff can manage its content");
            if (c.str("name").isBlank()) return message(422, "File name is required");
            file.addProperty("name", c.str("name").trim());
            return ok(obj("message", "File renamed"));
        });
        server.post("content/delete", true, c -> {
            JsonObject file = find(files, "_id", c.str("contentId"));
            if (file == null) return message(404, "File not found");
            if (roleIn(find(users, "_id", c.userId()), str(file, "orgId")) < 2) return message(403, "Only the institute's staff can manage its content");
            files.remove(file);
            return ok(obj("message", "File " + str(file, "name") + " deleted"));
        });

        // Video folders ("classes") for batches, their sections and the sections' YouTube lectures.
        server.post("content-library/videos/create", true, c -> {
            if (!staff.test(c)) return message(403, "Only the institute's staff can manage its content");
            JsonArray batches = c.body().has("batches") ? c.body().getAsJsonArray("batches") : new JsonArray();
            if (c.str("name").isBlank() || batches.isEmpty()) return message(422, "Folder name and batches are required");
            JsonObject folder = obj("_id", "vf-" + UUID.randomUUID().toString().substring(0, 8), "orgId", c.str("orgId"),
                    "name", c.str("name").trim(), "about", c.str("about"), "subject", "");
            folder.add("batches", batches.deepCopy());
            videos.add(folder);
            return ok(obj("message", "Video folder " + str(folder, "name") + " created"));
        });
        server.post("content-library/videos/update", true, c -> {
            JsonObject folder = find(videos, "_id", c.str("classId"));
            if (folder == null) return message(404, "Video folder not found");
            if (!staffOf(users, c, folder)) return message(403, "Only the institute's staff can manage its content");
            if (c.str("name").isBlank()) return message(422, "Folder name is required");
            folder.addProperty("name", c.str("name").trim());
            return ok(obj("message", "Video folder renamed"));
        });
        server.post("content-library/videos/delete", true, c -> {
            JsonObject folder = owned(videos, c.str("classId"), c.str("orgId"));
            if (folder == null) return message(404, "Video folder not found");
            if (!staff.test(c)) return message(403, "Only the institute's staff can manage its content");
            videos.remove(folder);
            removeWhere(sections, s -> str(s, "classId").equals(str(folder, "_id")));
            removeWhere(lectures, l -> str(l, "classId").equals(str(folder, "_id")));
            return ok(obj("message", "Video folder " + str(folder, "name") + " deleted"));
        });
        server.post("content-library/videos/section/create", true, c -> {
            JsonObject folder = find(videos, "_id", c.str("classId"));
            if (folder == null) return message(404, "Video folder not found");
            if (!staffOf(users, c, folder)) return message(403, "Only the institute's staff can manage its content");
            if (c.str("name").isBlank()) return message(422, "Section name is required");
            sections.add(obj("_id", "vs-" + UUID.randomUUID().toString().substring(0, 8), "classId", str(folder, "_id"),
                    "name", c.str("name").trim(), "description", c.str("description")));
            return ok(obj("message", "Section " + c.str("name").trim() + " created"));
        });
        server.post("content-library/videos/section/update", true, c -> {
            JsonObject section = find(sections, "_id", c.str("sectionId"));
            if (section == null) return message(404, "Section not found");
            if (!staffOf(users, c, find(videos, "_id", str(section, "classId")))) return message(403, "Only the institute's staff can manage its content");
            if (c.str("name").isBlank()) return message(422, "Section name is required");
            section.addProperty("name", c.str("name").trim());
            return ok(obj("message", "Section renamed"));
        });
        server.post("content-library/videos/section/delete", true, c -> {
            JsonObject section = find(sections, "_id", c.str("sectionId"));
            if (section == null) return message(404, "Section not found");
            if (!staff.test(c) || owned(videos, str(section, "classId"), c.str("orgId")) == null)
                return message(403, "Only the institute's staff can manage its content");
            sections.remove(section);
            removeWhere(lectures, l -> str(l, "sectionId").equals(str(section, "_id")));
            return ok(obj("message", "Section " + str(section, "name") + " deleted"));
        });
        server.post("content-library/videos/fetch/lecture/details", true, c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : lectures) if (str(e.getAsJsonObject(), "sectionId").equals(c.str("sectionId"))) out.add(e);
            return ok(out);
        });
        server.post("content-library/videos/lecture/add", true, c -> {
            JsonObject section = find(sections, "_id", c.str("sectionId"));
            if (section == null || !str(section, "classId").equals(c.str("classId"))) return message(404, "Section not found");
            if (!staffOf(users, c, find(videos, "_id", c.str("classId")))) return message(403, "Only the institute's staff can manage its content");
            if (c.str("name").isBlank() || c.str("url").isBlank()) return message(422, "Lecture name and url are required");
            JsonObject lecture = obj("_id", "vl-" + UUID.randomUUID().toString().substring(0, 8), "classId", c.str("classId"),
                    "sectionId", c.str("sectionId"), "name", c.str("name").trim(), "description", c.str("description"), "url", c.str("url").trim());
            lecture.add("duration", c.body().get("duration"));
            lectures.add(lecture);
            return ok(obj("message", "Video " + str(lecture, "name") + " added"));
        });
        server.post("content-library/videos/lecture/update", true, c -> {
            JsonObject lecture = find(lectures, "_id", c.str("lectureId"));
            if (lecture == null) return message(404, "Lecture not found");
            if (!staffOf(users, c, find(videos, "_id", str(lecture, "classId")))) return message(403, "Only the institute's staff can manage its content");
            if (c.str("name").isBlank()) return message(422, "Lecture name is required");
            lecture.addProperty("name", c.str("name").trim());
            return ok(obj("message", "Video renamed"));
        });
        server.post("content-library/videos/lecture/delete", true, c -> {
            JsonObject lecture = find(lectures, "_id", c.str("lectureId"));
            if (lecture == null) return message(404, "Lecture not found");
            if (!staff.test(c) || owned(videos, str(lecture, "classId"), c.str("orgId")) == null)
                return message(403, "Only the institute's staff can manage its content");
            lectures.remove(lecture);
            return ok(obj("message", "Video " + str(lecture, "name") + " deleted"));
        });

        // The YouTube Data API's videos list, for the ids it knows: snippet (title, description) and contentDetails.
        server.get("videos", false, c -> {
            JsonArray items = new JsonArray();
            for (String id : c.query().getOrDefault("id", "").split(",")) {
                JsonObject video = find(youtube, "id", id.trim());
                if (video == null) continue;
                JsonObject item = obj("kind", "youtube#video", "id", str(video, "id"));
                item.add("snippet", obj("title", str(video, "title"), "description", str(video, "description")));
                item.add("contentDetails", obj("duration", str(video, "duration")));
                items.add(item);
            }
            // The real list response also carries etag and pageInfo; this one holds only kind and
            // items.
            JsonObject out = obj("kind", "youtube#videoListResponse");
            out.add("items", items);
            return ok(out);
        });
    }

    /** The thing with the id if it belongs to the organisation, else null. */
    private static JsonObject owned(JsonArray all, String id, String orgId) {
        JsonObject thing = find(all, "_id", id);
        return thing != null && str(thing, "orgId").equals(orgId) ? thing : null;
    }

    /** True if the caller is staff (admin or faculty) of the organisation the video folder belongs to. */
    private static boolean staffOf(JsonArray users, BackendServer.Call c, JsonObject folder) {
        return folder != null && roleIn(find(users, "_id", c.userId()), str(folder, "orgId")) >= 2;
    }

    private static int count(JsonArray all, String key, String value) {
        int n = 0;
        for (JsonElement e : all) if (str(e.getAsJsonObject(), key).equals(value)) n++;
        return n;
    }

    private static void removeWhere(JsonArray all, Predicate<JsonObject> pass) {
        for (int i = all.size() - 1; i >= 0; i--) if (pass.test(all.get(i).getAsJsonObject())) all.remove(i);
    }
}
