package com.ixrovel.utils.reader;

/**
 * An Adobe-protected EPUB whose encryption.xml carries no Adept resource id.
 */
public class MissingAdeptIdException extends RuntimeException {
    public MissingAdeptIdException() {
        super("Missing Adept id in META-INF/encryption.xml");
    }
}
