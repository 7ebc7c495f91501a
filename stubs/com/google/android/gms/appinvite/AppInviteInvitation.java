// Stand-in for the retired Play services App Invites API (not served here): only the result
// parsing the library screen calls. The invitation ids are read from the result intent.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteInvitation {
    public static final String EXTRA_INVITATION_IDS = "invitation_ids";

    private AppInviteInvitation() {
    }

    public static String[] getInvitationIds(int resultCode, Intent data) {
        String[] ids = data != null ? data.getStringArrayExtra(EXTRA_INVITATION_IDS) : null;
        return ids != null ? ids : new String[0];
    }
}
