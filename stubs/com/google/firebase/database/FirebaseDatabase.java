// Stand-in for Firebase Realtime Database (com.google.firebase.database): one in-memory tree per URL, kept for the
// life of the process. Value listeners get the current value when added and again after each write at, above or
// below their path, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    private final Map<String, Object> root = new HashMap<>();
    private final List<Query> queries = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase database = INSTANCES.get(url);
        if (database == null) {
            database = new FirebaseDatabase();
            INSTANCES.put(url, database);
        }
        return database;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    synchronized DataSnapshot read(List<String> path, int limitToLast) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        node = DataSnapshot.copy(node);
        if (limitToLast > 0 && node instanceof Map) {
            Map<String, Object> children = DataSnapshot.castMap(node);
            List<String> keys = DataSnapshot.sortedKeys(children);
            for (String key : keys.subList(0, Math.max(0, keys.size() - limitToLast))) {
                children.remove(key);
            }
        }
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), node);
    }

    void write(List<String> path, Object value) {
        Object normalised = normalise(value);
        synchronized (this) {
            if (path.isEmpty()) {
                root.clear();
                if (normalised instanceof Map) root.putAll(DataSnapshot.castMap(normalised));
            } else {
                write(root, path, 0, normalised);
            }
            // A snapshot goes out even when the listener's data did not change, unlike the
            // library, which calls onDataChange only on a change.
            for (int i = 0; i < queries.size(); i++) {
                List<String> watched = queries.get(i).path;
                int common = Math.min(watched.size(), path.size());
                if (watched.subList(0, common).equals(path.subList(0, common))) {
                    deliver(queries.get(i), listeners.get(i), true);
                }
            }
        }
    }

    private static void write(Map<String, Object> node, List<String> path, int depth, Object value) {
        String key = path.get(depth);
        if (depth == path.size() - 1) {
            if (value == null) node.remove(key); else node.put(key, value);
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof Map)) {
            if (value == null) return;
            child = new HashMap<String, Object>();
            node.put(key, child);
        }
        Map<String, Object> childMap = DataSnapshot.castMap(child);
        write(childMap, path, depth + 1, value);
        if (childMap.isEmpty()) node.remove(key);
    }

    /** Maps and lists become trees keyed by strings, whole numbers Long, others Double; empty ones are no value. */
    private static Object normalise(Object value) {
        if (value instanceof Map || value instanceof List) {
            Map<String, Object> node = new HashMap<>();
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    Object child = normalise(entry.getValue());
                    if (child != null) node.put(String.valueOf(entry.getKey()), child);
                }
            } else {
                List<?> list = (List<?>) value;
                for (int i = 0; i < list.size(); i++) {
                    Object child = normalise(list.get(i));
                    if (child != null) node.put(String.valueOf(i), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        // A whole-valued double such as 2.0 stays a Double here, while the library reads it back
        // as Long 2.
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        // The library also accepts plain Java objects, turning their properties into children;
        // here any such type throws.
        throw new IllegalArgumentException("Unsupported value type " + value.getClass().getName());
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean keep) {
        if (keep) {
            queries.add(query);
            listeners.add(listener);
        }
        deliver(query, listener, keep);
    }

    synchronized void remove(ValueEventListener listener) {
        int index;
        while ((index = listeners.indexOf(listener)) >= 0) {
            listeners.remove(index);
            queries.remove(index);
        }
    }

    /**
     * Nothing here ever calls onCancelled, which the library calls when a read is refused.
     */
    private void deliver(final Query query, final ValueEventListener listener, final boolean onlyIfKept) {
        final DataSnapshot snapshot = read(query.path, query.limitToLast);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (onlyIfKept && !listeners.contains(listener)) return;
                }
                listener.onDataChange(snapshot);
            }
        });
    }
}
