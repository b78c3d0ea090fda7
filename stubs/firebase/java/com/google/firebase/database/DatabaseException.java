/*
 * Small stand-in for the Firebase Realtime Database client that reads a local JSON file
 * (named by the system property "firebase.database"). Only the members the app calls.
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
