/*
 * Stand-in for Firebase Realtime Database's DataSnapshot: one node of the served JSON tree. A
 * path that isn't there gives a snapshot that doesn't exist. Children come in the database's key
 * order: whole-number keys first by value, then the others as text.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = JSONObject.NULL.equals(value) ? null : value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        DataSnapshot node = this;
        for (String name : path.split("/")) {
            Object child = null;
            if (node.value instanceof JSONObject) {
                child = ((JSONObject) node.value).opt(name);
            } else if (node.value instanceof JSONArray && name.matches("\\d+")) {
                child = ((JSONArray) node.value).opt(Integer.parseInt(name));
            }
            node = new DataSnapshot(name, child);
        }
        return node;
    }

    public Iterable<DataSnapshot> getChildren() {
        TreeSet<String> names = new TreeSet<>((a, b) -> {
            boolean wholeA = a.matches("\\d{1,9}"), wholeB = b.matches("\\d{1,9}");
            if (wholeA && wholeB) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
            return wholeA != wholeB ? (wholeA ? -1 : 1) : a.compareTo(b);
        });
        if (value instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                names.add(keys.next());
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                names.add(String.valueOf(i));
            }
        }
        List<DataSnapshot> children = new ArrayList<>();
        for (String name : names) {
            DataSnapshot child = child(name);
            if (child.exists()) children.add(child);
        }
        return children;
    }

    /**
     * Gives the value as the given type, a whole number for Integer; a value of another type
     * throws a ClassCastException.
     */
    public <T> T getValue(Class<T> valueType) {
        if (valueType == Integer.class && value instanceof Number) {
            return valueType.cast(((Number) value).intValue());
        }
        return valueType.cast(value);
    }
}
