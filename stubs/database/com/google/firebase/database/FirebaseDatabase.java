/*
 * Stand-in for the Firebase Realtime Database client and its server, which no registry here
 * serves. It keeps one tree of nodes in this process, addressed by slash paths, answers the
 * listeners of the app and of FirebaseUI on the main thread as the real client does, and, when
 * the system property firebase.database.file names a JSON file, loads its tree from that file
 * and writes every change back to it.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";

    private static FirebaseDatabase instance;

    private final String fileName;
    private TreeMap<String, Object> root = new TreeMap<>();
    private final List<Query.Registration> registrations = new ArrayList<>();

    private FirebaseDatabase(String fileName) {
        this.fileName = fileName;
        File file = new File(fileName);
        if (!fileName.isEmpty() && file.isFile()) {
            try {
                String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                Object tree = fromJson(new JSONTokener(json).nextValue());
                if (tree instanceof TreeMap) {
                    //noinspection unchecked
                    root = (TreeMap<String, Object>) tree;
                }
            } catch (Exception e) {
                throw new DatabaseException("Cannot load " + fileName + ": " + e.getMessage());
            }
        }
    }

    /** One database per value of the file setting: naming another file opens another tree. */
    public static synchronized FirebaseDatabase getInstance() {
        String fileName = System.getProperty(FILE_PROPERTY, "");
        if (instance == null || !instance.fileName.equals(fileName)) {
            instance = new FirebaseDatabase(fileName);
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Query.split(path));
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    void write(List<String> path, Object value) {
        Object node = toNode(value);
        synchronized (this) {
            if (path.isEmpty()) {
                root = node instanceof TreeMap ? cast(node) : new TreeMap<>();
            } else {
                put(root, path, 0, node);
            }
            save();
            for (Query.Registration registration : new ArrayList<>(registrations)) {
                registration.changed();
            }
        }
    }

    synchronized void register(Query.Registration registration) {
        registrations.add(registration);
        registration.start();
    }

    synchronized void unregister(Object listener) {
        Iterator<Query.Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Query.Registration registration = it.next();
            if (registration.listener == listener) {
                registration.active = false;
                it.remove();
            }
        }
    }

    synchronized void unregister(Query.Registration registration) {
        registration.active = false;
        registrations.remove(registration);
    }

    static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void put(TreeMap<String, Object> parent, List<String> path, int index, Object node) {
        String key = path.get(index);
        if (index == path.size() - 1) {
            if (node == null) {
                parent.remove(key);
            } else {
                parent.put(key, node);
            }
            return;
        }
        Object child = parent.get(key);
        if (!(child instanceof TreeMap)) {
            if (node == null) {
                return;
            }
            child = new TreeMap<String, Object>();
            parent.put(key, child);
        }
        TreeMap<String, Object> map = cast(child);
        put(map, path, index + 1, node);
        if (map.isEmpty()) {
            parent.remove(key);
        }
    }

    /** Strings, numbers, booleans and maps are stored; null and empty maps remove the node. */
    private static Object toNode(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value == null || value instanceof String || value instanceof Long || value instanceof Double
                || value instanceof Boolean) {
            return value;
        }
        throw new DatabaseException("Cannot store a value of " + value.getClass());
    }

    /** JSON objects and arrays (by index) become maps, stored as setValue would store them. */
    private static Object fromJson(Object json) throws Exception {
        Map<String, Object> map = new HashMap<>();
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                map.put(String.valueOf(i), fromJson(array.get(i)));
            }
        } else {
            return json == JSONObject.NULL ? null : toNode(json);
        }
        return toNode(map);
    }

    private void save() {
        if (fileName.isEmpty()) {
            return;
        }
        try {
            Files.write(new File(fileName).toPath(),
                    new JSONObject(root).toString(2).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | org.json.JSONException e) {
            throw new DatabaseException("Cannot save " + fileName + ": " + e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> cast(Object node) {
        return (TreeMap<String, Object>) node;
    }
}
