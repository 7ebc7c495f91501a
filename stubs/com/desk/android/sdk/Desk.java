// Stand-in for the Desk.com Android SDK (refused here): keeps the help configuration that the
// app sets before opening the contact form.
package com.desk.android.sdk;

import android.content.Context;

import com.desk.android.sdk.config.ContactUsConfig;
import com.desk.android.sdk.config.DeskConfig;

public final class Desk {
    private static Desk instance;

    private DeskConfig config;
    private ContactUsConfig contactUsConfig;

    private Desk() {
    }

    public static synchronized Desk with(Context context) {
        if (instance == null) {
            instance = new Desk();
        }
        return instance;
    }

    public Desk setConfig(DeskConfig config) {
        this.config = config;
        return this;
    }

    public DeskConfig getConfig() {
        return config;
    }

    public Desk setContactUsConfig(ContactUsConfig contactUsConfig) {
        this.contactUsConfig = contactUsConfig;
        return this;
    }

    public ContactUsConfig getContactUsConfig() {
        return contactUsConfig;
    }
}
