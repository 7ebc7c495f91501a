/*
 * Checked exception holding only a detail message, which it hands unchanged to Exception.
 */
package com.ixrovel.util.network;

public class ResourceNotFoundException extends Exception {

    private static final long serialVersionUID = -6709162333277096739L;

    // #######################################
    // ############ CONSTRUCTORS #############
    // #######################################
    public ResourceNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
