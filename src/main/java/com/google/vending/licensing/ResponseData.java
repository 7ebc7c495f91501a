/*
 * Plain holder for the fields of one licensing answer; toString joins them with pipes and adds the
 * extra part after a colon only when present.
 */
package com.google.vending.licensing;

/**
 * The signed data of a licensing server answer.
 */
public class ResponseData {
    public int responseCode;
    public int nonce;
    public String packageName;
    public String versionCode;
    public String userId;
    public long timestamp;
    public String extra;

    @Override
    public String toString() {
        return responseCode + "|" + nonce + "|" + packageName + "|" + versionCode + "|" + userId + "|" + timestamp
                + (extra == null ? "" : ":" + extra);
    }
}
