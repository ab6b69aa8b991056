package com.google.firebase.database;

/** Subclassed anonymously to name the type that DataSnapshot.getValue should give. */
public abstract class GenericTypeIndicator<T> {
}
