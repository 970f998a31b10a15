/*
 * Stand-in for Firebase Realtime Database's DatabaseError: handed to onCancelled when the served
 * file can't be read.
 */
package com.google.firebase.database;

public class DatabaseError {
    DatabaseError() {}
}
