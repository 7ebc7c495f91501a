// Stand-in for FirebaseUI Auth's IdpResponse (firebase-ui-auth is not available here): the
// provider's answer that a finished sign-in flow puts in its result intent. The stand-in flow
// (KickoffActivity) signs nobody in and puts none there, so fromResultIntent finds none.
package com.firebase.ui.auth;

import android.content.Intent;

import java.io.Serializable;

public class IdpResponse implements Serializable {
    public static final String EXTRA_IDP_RESPONSE = "extra_idp_response";

    private final String providerType;

    private IdpResponse(String providerType) {
        this.providerType = providerType;
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null) {
            return null;
        }
        return (IdpResponse) resultIntent.getSerializableExtra(EXTRA_IDP_RESPONSE);
    }

    public String getProviderType() {
        return providerType;
    }
}
