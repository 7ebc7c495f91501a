// Stand-in for Firebase's FirebaseApp (firebase-common is not available here): one default app.
package com.google.firebase;

public class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp("[DEFAULT]");

    private final String name;

    private FirebaseApp(String name) {
        this.name = name;
    }

    public static FirebaseApp getInstance() {
        return DEFAULT;
    }

    public String getName() {
        return name;
    }

    // The application context of the running process (the app is never initialised with one here).
    public android.content.Context getApplicationContext() {
        try {
            return (android.content.Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
