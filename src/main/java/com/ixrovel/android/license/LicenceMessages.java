/*
 * Maps numeric license message codes to string resources. findFromLMMessage parses the text as a
 * decimal integer and returns the constant with that id, for example "2" gives QUOTA_EXCEEDED;
 * non-numeric text is logged and gives null, as does an unknown number.
 */
package com.ixrovel.android.license;

import app.util.text.StringHelpers;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public enum LicenceMessages {
    DEVICE_NOT_ALLOWED(1, R.string.invalid_application_for_device), QUOTA_EXCEEDED(2, R.string.invalid_need_more_licences), UNLIMITED_LICENSE_EXPIRED(3, R.string.invalid_unlimited_licences_expired);

    public final int id;
    public final int msgId;

    LicenceMessages(int id, int msgId) {
        this.id = id;
        this.msgId = msgId;
    }

    public static LicenceMessages findFromLMMessage(String message) {
        try {
            int msgId = Integer.parseInt(message);

            for (LicenceMessages msg : values()) {
                if (msgId == msg.id) return msg;
            }
        } catch (Exception e) {
            StringHelpers.logException(e, StringHelpers.newBuilder(""), "LicenceMessages", e);
        }

        return null;
    }
}
