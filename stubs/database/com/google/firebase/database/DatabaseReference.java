package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/** A location in the stand-in's tree; see FirebaseDatabase. */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** Stores the value here and tells every listener whose view it changed. */
    public void setValue(Object value) {
        database.write(path, value);
    }
}
