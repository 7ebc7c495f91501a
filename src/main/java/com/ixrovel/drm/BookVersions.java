package com.ixrovel.drm;

import com.ixrovel.annotation.KeepClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The URMS content ids (ccid) of the versions of a book, as the store's bookVersions call lists
 * them: the latest one and all of them.
 */
@KeepClass
public class BookVersions {
    private String latestCcid;
    private List<String> ccids = new ArrayList<>();

    public String getLatestCcid() {
        return latestCcid;
    }

    public List<String> getCcids() {
        return ccids != null ? ccids : new ArrayList<String>();
    }

    @Override
    public String toString() {
        return "BookVersions{latestCcid=" + latestCcid + ", ccids=" + ccids + '}';
    }
}
