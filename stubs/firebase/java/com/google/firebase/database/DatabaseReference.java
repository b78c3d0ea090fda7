/*
 * Small stand-in for the Firebase Realtime Database client that reads a local JSON file
 * (named by the system property "firebase.database"). Only the members the app calls.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A path in the tree. Each listener gets the data once, read from the file when the callback
 * runs, on the main thread as the real client does; the file is not watched for changes.
 */
public class DatabaseReference {

    static final String PROPRIEDADE = "firebase.database";
    private static final String CONECTADO = ".info/connected";

    private static final Set<Object> removed = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    private final String path;

    DatabaseReference(String path) {
        this.path = path == null ? "" : path;
    }

    /** Calls onChildAdded for each child of the node, in file order; onCancelled when the file can't be read. */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        removed.remove(listener);
        post(new Runnable() {
            @Override
            public void run() {
                if (removed.contains(listener))
                    return;
                JsonNode node;
                try {
                    node = find(readTree());
                } catch (IOException e) {
                    listener.onCancelled(new DatabaseError(e.getMessage(), e));
                    return;
                }
                if (node == null)
                    return;
                String previous = null;
                if (node.isObject()) {
                    Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
                    while (fields.hasNext()) {
                        Map.Entry<String, JsonNode> child = fields.next();
                        listener.onChildAdded(new DataSnapshot(child.getKey(), child.getValue()), previous);
                        previous = child.getKey();
                    }
                } else if (node.isArray()) {
                    for (int i = 0; i < node.size(); i++) {
                        listener.onChildAdded(new DataSnapshot(String.valueOf(i), node.get(i)), previous);
                        previous = String.valueOf(i);
                    }
                }
            }
        });
        return listener;
    }

    /** A listener removed before its data is delivered gets none of it. */
    public void removeEventListener(ChildEventListener listener) {
        removed.add(listener);
    }

    /**
     * Calls onDataChange with the node (null value when absent); onCancelled when the file can't
     * be read. ".info/connected" gives true when the file can be read, false otherwise.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (CONECTADO.equals(trim(path))) {
                    boolean connected;
                    try {
                        readTree();
                        connected = true;
                    } catch (IOException e) {
                        connected = false;
                    }
                    listener.onDataChange(new DataSnapshot("connected", DataSnapshot.MAPPER.getNodeFactory().booleanNode(connected)));
                    return;
                }
                JsonNode node;
                try {
                    node = find(readTree());
                } catch (IOException e) {
                    listener.onCancelled(new DatabaseError(e.getMessage(), e));
                    return;
                }
                listener.onDataChange(new DataSnapshot(key(), node));
            }
        });
        return listener;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static JsonNode readTree() throws IOException {
        String file = System.getProperty(PROPRIEDADE);
        if (file == null || file.isEmpty())
            throw new IOException("System property " + PROPRIEDADE + " is not set");
        return DataSnapshot.MAPPER.readTree(new File(file));
    }

    /** The node at this path, or null when it does not exist. */
    private JsonNode find(JsonNode root) {
        JsonNode node = root;
        for (String part : trim(path).split("/")) {
            if (part.isEmpty())
                continue;
            if (node == null)
                return null;
            if (node.isArray()) {
                try {
                    node = node.get(Integer.parseInt(part));
                } catch (NumberFormatException e) {
                    return null;
                }
            } else {
                node = node.get(part);
            }
        }
        return node == null || node.isNull() ? null : node;
    }

    private String key() {
        String p = trim(path);
        return p.isEmpty() ? null : p.substring(p.lastIndexOf('/') + 1);
    }

    private static String trim(String p) {
        while (p.startsWith("/"))
            p = p.substring(1);
        while (p.endsWith("/"))
            p = p.substring(0, p.length() - 1);
        return p;
    }
}
