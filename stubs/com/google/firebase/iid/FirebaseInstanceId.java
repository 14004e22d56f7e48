// Stand-in for Firebase's FirebaseInstanceId: with no Firebase project there is no instance id, so it
// answers an empty one.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return "";
    }
}
