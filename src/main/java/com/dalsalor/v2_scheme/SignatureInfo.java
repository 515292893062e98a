package com.dalsalor.v2_scheme;

import java.nio.ByteBuffer;

/**
 * APK Signature Scheme v2 block and its location in the APK file.
 */
public class SignatureInfo {

    /**
     * Contents of the v2 block found in the APK Signing Block (little-endian).
     */
    public final ByteBuffer signatureBlock;

    /**
     * Offset of the APK Signing Block from the start of the APK file.
     */
    public final long apkSigningBlockOffset;

    public SignatureInfo(ByteBuffer signatureBlock, long apkSigningBlockOffset) {
        this.signatureBlock = signatureBlock;
        this.apkSigningBlockOffset = apkSigningBlockOffset;
    }
}
