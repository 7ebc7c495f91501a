// Stand-in for FirebaseUI Auth's KickoffActivity (firebase-ui-auth and Firebase Auth are not
// available here): the screen that runs the sign-in flow. There is no sign-in service behind it,
// so it signs nobody in: it finishes at once with RESULT_CANCELED, and the caller's own
// "not signed in" path runs.
package com.firebase.ui.auth;

import android.os.Bundle;

import com.firebase.ui.auth.ui.HelperActivityBase;

public class KickoffActivity extends HelperActivityBase {
    // Read (and not used) by the caller before it starts this screen.
    public static int i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
