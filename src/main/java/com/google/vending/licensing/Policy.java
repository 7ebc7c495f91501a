package com.google.vending.licensing;

import android.util.Pair;

/**
 * Decides from the licensing server's answers whether the app may be used.
 */
public interface Policy {
    /** The server says the user is licensed. */
    int LICENSED = 0x0100;
    /** The server says the user is not licensed. */
    int NOT_LICENSED = 0x0231;
    /** No usable answer (network or server error); ask again later. */
    int RETRY = 0x0123;

    boolean checkAccess();

    /** Records one answer: its response code and the signed data that came with it. */
    void processServerResponse(Pair<Integer, ResponseData> data);
}
