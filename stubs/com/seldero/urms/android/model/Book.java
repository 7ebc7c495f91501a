package com.seldero.urms.android.model;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// tasks that need the URMS server fail with UrmsError type 2; the profile store works in memory.

public class Book {
    private final String ccid;
    private final String title;

    public Book(String ccid, String title) {
        this.ccid = ccid;
        this.title = title;
    }

    public String getCcid() {
        return ccid;
    }

    public String getTitle() {
        return title;
    }
}
