// Stand-in for Firebase Realtime Database's query (firebase-database is not served here): the
// children of a path whose numeric ordering field lies between startAt and endAt, in that field's
// order; children without a numeric value in that field are left out.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final String path;
    private final String orderBy;
    private final double start;
    private final double end;

    Query(FirebaseDatabase database, String path, String orderBy, double start, double end) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    public Query orderByChild(String name) {
        return new Query(database, path, name, start, end);
    }

    public Query startAt(double value) {
        return new Query(database, path, orderBy, value, end);
    }

    public Query endAt(double value) {
        return new Query(database, path, orderBy, start, value);
    }

    public void addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(this, listener);
    }

    DataSnapshot snapshot() {
        List<Map.Entry<String, JsonElement>> children = new ArrayList<>();
        for (Map.Entry<String, JsonElement> child : database.node(path, false).entrySet()) {
            if (orderBy == null) {
                children.add(child);
            } else {
                Double value = orderValue(child.getValue());
                // Children without a numeric value are always dropped here. With no startAt or
                // endAt, Firebase keeps them, with nulls and booleans first and strings and
                // objects last.
                if (value != null && value >= start && value <= end) {
                    children.add(child);
                }
            }
        }
        if (orderBy != null) {
            Collections.sort(children, new Comparator<Map.Entry<String, JsonElement>>() {
                @Override
                public int compare(Map.Entry<String, JsonElement> a, Map.Entry<String, JsonElement> b) {
                    int byValue = Double.compare(orderValue(a.getValue()), orderValue(b.getValue()));
                    return byValue != 0 ? byValue : a.getKey().compareTo(b.getKey());
                }
            });
        }
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> child : children) {
            result.add(child.getKey(), child.getValue());
        }
        // At the root path the key here is an empty string, while Firebase gives null.
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), result);
    }

    private Double orderValue(JsonElement child) {
        JsonElement value = child.isJsonObject() ? child.getAsJsonObject().get(orderBy) : null;
        if (value instanceof JsonPrimitive && ((JsonPrimitive) value).isNumber()) {
            return value.getAsDouble();
        }
        return null;
    }
}
