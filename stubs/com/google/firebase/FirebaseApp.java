// Stand-in for Firebase's FirebaseApp: this project has no Firebase project keys, so no app is ever
// initialised and getApps is empty.
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FirebaseApp {

    /**
     * Always empty here; Firebase lists every app initialised, the default one included.
     */
    public static List<FirebaseApp> getApps(Context context) {
        return Collections.emptyList();
    }
}
