package com.ixrovel.android.appinvite.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.GsonBuilder;

import org.junit.Test;

/**
 * The cloud's answer to an invitation link, read as the app reads it (Gson): where it sends the
 * user, and which of the granted files a READ action opens.
 */
public class InvitationReplyTest {

    private static LoyalizrResponse read(String json) {
        return new GsonBuilder().create().fromJson(json, LoyalizrResponse.class);
    }

    @Test
    public void actionAndTheBookToRead() {
        String files = "\"lcp\":{\"files\":[{\"refInStore\":\"b1\",\"url\":\"http://s/lcp/b1\"}]},"
                + "\"nodrm\":{\"files\":[{\"refInStore\":\"b1\",\"url\":\"http://s/free/b1\"},{\"refInStore\":\"b2\",\"url\":\"http://s/free/b2\"}]}";

        // no action, or a name the app does not know: home
        assertEquals(LoyalizrNavigationAction.HOME, read("{}").getAction().getLoyalizrNavigationAction());
        assertEquals(LoyalizrNavigationAction.HOME, read("{\"action\":{\"name\":\"elsewhere\"}}").getAction().getLoyalizrNavigationAction());
        assertEquals(LoyalizrNavigationAction.MY_PURCHASES, read("{\"action\":{\"name\":\"my_purchases\"}}").getAction().getLoyalizrNavigationAction());

        // READ opens the file with the action's store reference; a DRM-free copy before an LCP one
        assertEquals("http://s/free/b1", read("{" + files + ",\"action\":{\"name\":\"read\",\"refInStore\":\"b1\"}}").findDownloadFile().getUrl());
        assertEquals("http://s/free/b2", read("{" + files + ",\"action\":{\"name\":\"read\",\"refInStore\":\"b2\"}}").findDownloadFile().getUrl());
        // nothing to open: an unknown reference, no reference, or another action
        assertNull(read("{" + files + ",\"action\":{\"name\":\"read\",\"refInStore\":\"b3\"}}").findDownloadFile());
        assertNull(read("{" + files + ",\"action\":{\"name\":\"read\"}}").findDownloadFile());
        assertNull(read("{" + files + ",\"action\":{\"name\":\"books\",\"refInStore\":\"b1\"}}").findDownloadFile());
    }
}
