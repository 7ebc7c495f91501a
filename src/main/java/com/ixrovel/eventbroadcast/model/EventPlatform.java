/*
 * Lists event platforms, each with an integer id and, for EVENTBRITE, web and API root URLs plus
 * credential fields. The two lookups map an id or a request URL back to a constant and fall back
 * to NONE.
 */
package com.ixrovel.eventbroadcast.model;

import app.io.zip.StringUtils;

public enum EventPlatform {
    NONE(0),
    EVENTBRITE(1, "https://www.eventbrite.fr/", "myevent?eid=", "https://www.eventbriteapi.com/v3/", "YOUR_EVENTBRITE_API_KEY", "YOUR_EVENTBRITE_API_SECRET", "YOUR_EVENTBRITE_ORGANIZATION_ID"),
    MEETUP(2);
    
    public final String apiKey;
    public final String apiRootUrl;
    public final String apiSecret;
    public final String eventPath;
    public final int id;
    public final String organizationId;
    public final String rootUrl;

    EventPlatform(int id, String rootUrl, String eventPath, String apiRootUrl, String apiKey, String apiSecret, String organizationId) {
        this.id = id;
        this.rootUrl = rootUrl;
        this.eventPath = eventPath;
        this.apiRootUrl = apiRootUrl;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.organizationId = organizationId;
    }

    /**
     * Linear search over values(); an unknown id gives NONE, never null.
     */
    public static EventPlatform from(int id) {
        for (EventPlatform eventPlatform : values()) {
            if (eventPlatform.id == id) {
                return eventPlatform;
            }
        }
        return NONE;
    }

    /**
     * Returns the first constant, in declaration order, whose apiRootUrl is a prefix of
     * requestUrl, e.g. a URL starting with EVENTBRITE's API root maps to EVENTBRITE; null input
     * gives NONE.
     */
    public static EventPlatform fromRequestUrl(String requestUrl) {
        if (requestUrl != null) {
            for (EventPlatform eventPlatform : values()) {
                if (StringUtils.startsWith(requestUrl, eventPlatform.apiRootUrl)) {
                    return eventPlatform;
                }
            }
        }
        return NONE;
    }

    /**
     * Constants built with only an id get null for every URL and credential field.
     */
    EventPlatform(int id) {
        this(id, null, null, null, null, null, null);
    }
}
