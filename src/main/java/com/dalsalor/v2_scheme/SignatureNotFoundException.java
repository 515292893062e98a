package com.dalsalor.v2_scheme;

/**
 * Indicates that the APK does not contain the requested signature block.
 */
public class SignatureNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public SignatureNotFoundException(String message) {
        super(message);
    }
}
