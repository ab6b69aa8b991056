package com.google.firebase.database;

/** Told a location's value now and, unless added for a single event, after each change. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
