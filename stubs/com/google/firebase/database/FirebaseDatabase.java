// Stand-in for Firebase Realtime Database (firebase-database is not served here and its server
// can't be reached): a JSON tree kept in memory, read at first use from the file that the system
// property firebase.database names (with none, an empty tree). Listeners are called on the main
// thread; a file that can't be read cancels every listener with a DatabaseError.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {
    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;

    private final JsonObject root;
    private final DatabaseError error;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<Query> queries = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();

    private FirebaseDatabase(String file) {
        JsonObject tree = new JsonObject();
        DatabaseError failure = null;
        if (file != null) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                tree = new JsonParser().parse(reader).getAsJsonObject();
            } catch (Exception e) {
                failure = new DatabaseError(file + ": " + e);
            }
        }
        root = tree;
        error = failure;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(System.getProperty("firebase.database"));
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path.replaceAll("^/+|/+$", ""));
    }

    /** The object at path; missing objects are made when create is set, else an empty one is given. */
    JsonObject node(String path, boolean create) {
        JsonObject node = root;
        for (String key : path.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            JsonElement child = node.get(key);
            if (child == null || !child.isJsonObject()) {
                if (!create) {
                    return new JsonObject();
                }
                child = new JsonObject();
                node.add(key, child);
            }
            node = child.getAsJsonObject();
        }
        return node;
    }

    void deliver(final Query query, final ValueEventListener listener) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                // Here every later change at or under the path calls onCancelled again. Firebase
                // removes a listener once it is cancelled.
                if (error != null) {
                    listener.onCancelled(error);
                } else {
                    listener.onDataChange(query.snapshot());
                }
            }
        });
    }

    void listen(Query query, ValueEventListener listener) {
        queries.add(query);
        listeners.add(listener);
        deliver(query, listener);
    }

    /** Calls again each value listener at path or above it. */
    void changed(String path) {
        for (int i = 0; i < queries.size(); i++) {
            // Listeners below path are not called here, and each match is called again whether or
            // not its data changed. Firebase calls any listener whose own data changed.
            if ((path + "/").startsWith(queries.get(i).path + "/")) {
                deliver(queries.get(i), listeners.get(i));
            }
        }
    }
}
