package com.google.firebase.database;

/** A failure of the stand-in database; see FirebaseDatabase. */
public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
