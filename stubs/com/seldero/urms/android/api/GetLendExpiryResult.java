package com.seldero.urms.android.api;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// tasks that need the URMS server fail with UrmsError type 2; the profile store works in memory.

import com.seldero.urms.android.model.LendExpiryInformation;

import java.util.ArrayList;
import java.util.List;

public class GetLendExpiryResult {
    private final List<LendExpiryInformation> books = new ArrayList<>();

    public List<LendExpiryInformation> getBooks() {
        return books;
    }
}
