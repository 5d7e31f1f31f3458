// Stand-in for Firebase Realtime Database's error (firebase-database is not served here).
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    /**
     * Gives a plain Exception here, not Firebase's DatabaseException.
     */
    public Exception toException() {
        return new Exception(message);
    }
}
