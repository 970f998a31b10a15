/*
 * Stand-in for Firebase Storage's FirebaseStorage (the SDK isn't served here and its server can't
 * be reached). The bucket is a folder on this machine, the one that the system property
 * "firebase.storage.dir" names, target/storage by default.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("firebase.storage.dir", "target/storage")));
    }
}
