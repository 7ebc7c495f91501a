/*
 * Exception carrying an i18n message key rather than text; getMessageAndParams returns that key
 * unchanged.
 */
package com.ixrovel.android.exceptions;

public class RetrieveBookInfosException extends Exception {
    public String i18nMsgKey;

    public RetrieveBookInfosException(String i18nMsgKey) {
        this.i18nMsgKey = i18nMsgKey;
    }

    public String getMessageAndParams() {
        return this.i18nMsgKey;
    }
}
