package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * A location of the stand-in's tree, optionally narrowed to the children whose child
 * orderByChild names equals the value given to equalTo; see FirebaseDatabase.
 */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final Object equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderBy, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.register(new ValueRegistration(listener, true));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(new ValueRegistration(listener, false));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(new ChildRegistration(listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(listener);
    }

    private String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The matching children of this location, in key order, as copies. */
    private TreeMap<String, Object> children() {
        TreeMap<String, Object> children = new TreeMap<>();
        Object node = database.read(path);
        if (node instanceof Map) {
            for (Map.Entry<String, Object> child : FirebaseDatabase.cast(node).entrySet()) {
                Object value = child.getValue();
                Object ordered = value instanceof Map && orderBy != null ? ((Map<?, ?>) value).get(orderBy) : null;
                if (equalTo == null || equalTo.equals(ordered)) {
                    children.put(child.getKey(), copy(value));
                }
            }
        }
        return children;
    }

    private Object view() {
        if (orderBy == null) {
            return copy(database.read(path));
        }
        TreeMap<String, Object> children = children();
        return children.isEmpty() ? null : children;
    }

    private static Object copy(Object node) {
        if (node instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<String, Object> child : FirebaseDatabase.cast(node).entrySet()) {
                map.put(child.getKey(), copy(child.getValue()));
            }
            return map;
        }
        return node;
    }

    /** One listener on this query; its methods run while the database is locked. */
    abstract class Registration {
        final Object listener;
        volatile boolean active = true;

        Registration(Object listener) {
            this.listener = listener;
        }

        abstract void start();

        abstract void changed();

        void post(Runnable event) {
            FirebaseDatabase.onMainThread(() -> {
                if (active) {
                    event.run();
                }
            });
        }
    }

    private class ValueRegistration extends Registration {
        private final boolean once;
        private Object last;

        ValueRegistration(ValueEventListener listener, boolean once) {
            super(listener);
            this.once = once;
        }

        @Override
        void start() {
            last = view();
            deliver(last);
        }

        @Override
        void changed() {
            Object now = view();
            if (!once && !Objects.equals(now, last)) {
                last = now;
                deliver(now);
            }
        }

        private void deliver(Object value) {
            DataSnapshot snapshot = new DataSnapshot(key(), value);
            post(() -> {
                if (once) {
                    database.unregister(this);
                }
                ((ValueEventListener) listener).onDataChange(snapshot);
            });
        }
    }

    private class ChildRegistration extends Registration {
        private TreeMap<String, Object> last = new TreeMap<>();

        ChildRegistration(ChildEventListener listener) {
            super(listener);
        }

        @Override
        void start() {
            changed();
        }

        @Override
        void changed() {
            ChildEventListener childListener = (ChildEventListener) listener;
            TreeMap<String, Object> now = children();
            for (Map.Entry<String, Object> old : last.entrySet()) {
                if (!now.containsKey(old.getKey())) {
                    DataSnapshot snapshot = new DataSnapshot(old.getKey(), old.getValue());
                    post(() -> childListener.onChildRemoved(snapshot));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> child : now.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                String previousKey = previous;
                if (!last.containsKey(child.getKey())) {
                    post(() -> childListener.onChildAdded(snapshot, previousKey));
                } else if (!Objects.equals(last.get(child.getKey()), child.getValue())) {
                    post(() -> childListener.onChildChanged(snapshot, previousKey));
                }
                previous = child.getKey();
            }
            last = now;
        }
    }
}
