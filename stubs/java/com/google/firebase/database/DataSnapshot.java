// Stand-in for Firebase Realtime Database's DataSnapshot (com.google.firebase.database): wraps a plain value (map, list or scalar);
// getValue(Class) maps it onto the class with Gson.
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private static final Gson GSON = new Gson();
    private final Object value;

    public DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : GSON.fromJson(GSON.toJsonTree(value), valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) for (Object child : ((Map<?, ?>) value).values()) children.add(new DataSnapshot(child));
        if (value instanceof List) for (Object child : (List<?>) value) children.add(new DataSnapshot(child));
        return children;
    }
}
