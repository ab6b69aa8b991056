package com.google.firebase.database;

/** Why the stand-in ended a listener; see FirebaseDatabase. */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
