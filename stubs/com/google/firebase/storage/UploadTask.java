/*
 * Stand-in for Firebase Storage's UploadTask; the app names only its TaskSnapshot.
 */
package com.google.firebase.storage;

public class UploadTask {

    public static class TaskSnapshot {
        TaskSnapshot() {}
    }
}
