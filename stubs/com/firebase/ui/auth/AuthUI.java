// Stand-in for FirebaseUI Auth's AuthUI (firebase-ui-auth needs firebase-auth, not available here).
// Signing out signs the (stand-in) Firebase user out; there is no provider to tell.
package com.firebase.ui.auth;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AuthUI {
    // The providers whose IdpConfig builders this stand-in has.
    public static final Set<String> SUPPORTED_PROVIDERS = Collections.unmodifiableSet(
            new HashSet<String>(Arrays.asList(IdpConfig.GOOGLE, IdpConfig.FACEBOOK, IdpConfig.EMAIL)));

    private final FirebaseApp app;

    private AuthUI(FirebaseApp app) {
        this.app = app;
    }

    /**
     * This stub builds a new AuthUI on each call, while FirebaseUI reuses one per app.
     */
    public static AuthUI getInstance(FirebaseApp app) {
        return new AuthUI(app);
    }

    public static AuthUI getInstance() {
        return new AuthUI(FirebaseApp.getInstance());
    }

    public FirebaseApp getApp() {
        return app;
    }

    /**
     * FirebaseUI also signs out of Google and Facebook and clears saved credentials; this stub
     * only signs the default FirebaseAuth out, ignoring this app, and returns a finished task.
     */
    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    // One sign-in provider of the flow, named by its provider id.
    public static class IdpConfig implements Serializable {
        static final String GOOGLE = "google.com";
        static final String FACEBOOK = "facebook.com";
        static final String EMAIL = "password";

        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public String getProviderId() {
            return providerId;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof IdpConfig && providerId.equals(((IdpConfig) o).providerId);
        }

        @Override
        public int hashCode() {
            return providerId.hashCode();
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig(GOOGLE);
            }
        }

        public static class FacebookBuilder {
            public IdpConfig build() {
                return new IdpConfig(FACEBOOK);
            }
        }

        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig(EMAIL);
            }
        }
    }
}
