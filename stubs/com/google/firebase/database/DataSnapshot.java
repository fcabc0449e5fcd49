// Stand-in for Firebase Realtime Database (com.google.firebase.database.DataSnapshot): a copy of the value at a
// location. Children come in key order (whole-number keys first, by number); a node keyed 0..n-1 reads as a List.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String last = key;
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
            last = part;
        }
        return new DataSnapshot(last, node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            Map<String, Object> map = castMap(value);
            for (String childKey : sortedKeys(map)) children.add(new DataSnapshot(childKey, map.get(childKey)));
        }
        return children;
    }

    public Object getValue() {
        if (!(value instanceof Map)) return value;
        Map<String, Object> map = castMap(value);
        List<String> keys = sortedKeys(map);
        boolean isList = true;
        // Only keys exactly 0 to n-1 make a List here; the library also makes one when more than
        // half the slots up to the largest whole-number key are filled, putting null in the gaps.
        for (int i = 0; i < keys.size() && isList; i++) isList = keys.get(i).equals(String.valueOf(i));
        if (isList) {
            List<Object> list = new ArrayList<>();
            for (DataSnapshot child : getChildren()) list.add(child.getValue());
            return list;
        }
        Map<String, Object> result = new HashMap<>();
        for (DataSnapshot child : getChildren()) result.put(child.key, child.getValue());
        return result;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object node) {
        return (Map<String, Object>) node;
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : castMap(node).entrySet()) copy.put(entry.getKey(), copy(entry.getValue()));
        return copy;
    }

    static List<String> sortedKeys(Map<String, Object> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys, (a, b) -> {
            Integer x = asInt(a), y = asInt(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null) return -1;
            if (y != null) return 1;
            return a.compareTo(b);
        });
        return keys;
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
