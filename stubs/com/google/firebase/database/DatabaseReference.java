/*
 * Stand-in for Firebase Realtime Database's DatabaseReference: a path into the JSON tree that
 * FirebaseDatabase serves. As with the real service, answers arrive later on the main thread,
 * never inside the call that asked. The served file doesn't change while the app runs, so a
 * value listener hears the one answer that a single-value listener does.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        addListenerForSingleValueEvent(listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DataSnapshot snapshot;
                try {
                    snapshot = FirebaseDatabase.read(path);
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError());
                    return;
                }
                listener.onDataChange(snapshot);
            }
        });
    }
}
