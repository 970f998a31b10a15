/*
 * Stand-in for Firebase Realtime Database's DatabaseReference: a path into the JSON tree that
 * FirebaseDatabase serves. As with the real service, answers arrive later on the main thread,
 * never inside the call that asked. The served file doesn't change while the app runs, so a
 * value listener hears the one answer that a single-value listener does, unless it is removed
 * before that answer arrives.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class DatabaseReference {
    /** Value listeners whose answer hasn't arrived and that haven't been removed. */
    private static final Set<ValueEventListener> unanswered = Collections.newSetFromMap(new IdentityHashMap<ValueEventListener, Boolean>());

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        unanswered.add(listener);
        addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (unanswered.remove(listener)) {
                    listener.onDataChange(snapshot);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if (unanswered.remove(listener)) {
                    listener.onCancelled(error);
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        unanswered.remove(listener);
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
