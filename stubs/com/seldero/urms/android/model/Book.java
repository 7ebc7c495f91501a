package com.seldero.urms.android.model;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// every task fails with UrmsError type 2 ("not initialized") and never reports a success.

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
