// Stand-in for Firebase Realtime Database's snapshot (firebase-database is not served here): one
// node of the JSON tree; getValue maps its fields onto a class by their names.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> child : ((JsonObject) value).entrySet()) {
                children.add(new DataSnapshot(child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    /**
     * An empty node gives an object with default fields here, while Firebase gives null for a
     * snapshot without data.
     */
    public <T> T getValue(Class<T> type) {
        return FirebaseDatabase.GSON.fromJson(value, type);
    }
}
