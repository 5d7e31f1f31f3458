// Stand-in for Firebase Realtime Database's reference (firebase-database is not served here): a
// path in the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import com.google.gson.JsonObject;

import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(database, path + "/" + key);
    }

    /** Writes the given fields under this path and calls the value listeners above it again. */
    public void updateChildren(Map<String, Object> values) {
        JsonObject node = database.node(path, true);
        for (Map.Entry<String, Object> value : values.entrySet()) {
            // A null value is stored here as JSON null, while Firebase deletes that child.
            node.add(value.getKey(), FirebaseDatabase.GSON.toJsonTree(value.getValue()));
        }
        database.changed(path);
    }
}
