// Stand-in for FirebaseUI Auth's AuthUI (firebase-ui-auth needs firebase-auth, not available here).
// Signing out signs the (stand-in) Firebase user out; there is no provider to tell.
package com.firebase.ui.auth;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

public class AuthUI {
    private final FirebaseApp app;

    private AuthUI(FirebaseApp app) {
        this.app = app;
    }

    public static AuthUI getInstance(FirebaseApp app) {
        return new AuthUI(app);
    }

    public static AuthUI getInstance() {
        return new AuthUI(FirebaseApp.getInstance());
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }
}
