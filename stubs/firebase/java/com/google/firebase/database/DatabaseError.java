/*
 * Small stand-in for the Firebase Realtime Database client that reads a local JSON file
 * (named by the system property "firebase.database"). Only the members the app calls.
 */
package com.google.firebase.database;

/**
 * Why a listener was cancelled: here, the JSON file could not be read.
 */
public class DatabaseError {

    private final String message;
    private final Throwable cause;

    DatabaseError(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message, cause);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
