// Stand-in for Firebase's FirebaseApp.
package com.google.firebase;

import android.content.Context;

/**
 * Each initializeApp call makes a new object; Firebase keeps one default app.
 */
public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
