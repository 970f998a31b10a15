/*
 * Stand-in for Firebase Realtime Database's FirebaseDatabase (the SDK isn't served here and its
 * server can't be reached). It serves a JSON tree in the database's own export format from the
 * file that the system property "firebase.database.json" names, stubs/database.json by default.
 * The file is read anew for each answer, so a run sees the file as it is at that moment.
 */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FirebaseDatabase {

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    static DataSnapshot read(String path) throws IOException, JSONException {
        String file = System.getProperty("firebase.database.json", "stubs/database.json");
        String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        DataSnapshot root = new DataSnapshot(null, new JSONTokener(json).nextValue());
        return path.isEmpty() ? root : root.child(path);
    }
}
