package com.ixrovel.util.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The hosts a restricted connection mode lets through. */
public class SSLFactoryModeTest {

    @Test
    public void cloudModeTakesItsDomainsAndNetworkOnly() {
        assertTrue(SSLFactoryMode.BOOKARI_CLOUD.isAllowed("examplevendor.com"));
        assertTrue(SSLFactoryMode.BOOKARI_CLOUD.isAllowed("cloud.examplereader.net"));
        assertTrue(SSLFactoryMode.BOOKARI_CLOUD.isAllowed("192.168.1.20"));
        // a name that merely contains a listed one is another host
        assertFalse(SSLFactoryMode.BOOKARI_CLOUD.isAllowed("myexamplevendor.com"));
        assertFalse(SSLFactoryMode.BOOKARI_CLOUD.isAllowed("examplereader.books.org"));
        assertTrue(SSLFactoryMode.ACCEPT_ALL.isAllowed("books.org"));
    }
}
