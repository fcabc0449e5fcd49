// Stand-in for Firebase Realtime Database (com.google.firebase.database.DatabaseReference): a location to read,
// write and listen to.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {
    private static long lastPushKey;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, 0);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) childPath.add(key);
        }
        return new DatabaseReference(database, childPath);
    }

    /** A child at a new key; keys sort in the order they were made (the time in microseconds, kept rising). */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            lastPushKey = Math.max(lastPushKey + 1, System.currentTimeMillis() * 1000);
            return child(String.format("-%016x", lastPushKey));
        }
    }

    public Query orderByKey() {
        return new Query(database, path, 0);
    }

    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
