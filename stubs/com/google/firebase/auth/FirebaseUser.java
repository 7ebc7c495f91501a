// Stand-in for Firebase Authentication's signed-in user (firebase-auth is not available here).
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {
    public abstract String getUid();

    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract Uri getPhotoUrl();

    /**
     * The user's ID token for the backend; forceRefresh asks for a new one.
     */
    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);
}
