package com.dalsalor.v2_scheme;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * APK Signature Scheme v2 verifier.
 */
public class ApkSignatureSchemeV2Verifier {

    /**
     * Returns whether the provided APK contains an APK Signature Scheme v2 block.
     *
     * @throws IOException              if an I/O error is encountered while reading the APK file.
     */
    public static boolean hasSignature(String apkPath) throws  IOException {
        File file = new File(apkPath);
        return hasSignature(file);
    }

    /**
     * Returns false only when no v2 block is found. I/O errors still propagate to the caller.
     */
    public static boolean hasSignature(File apkFile) throws  IOException {
        // Try-with-resources closes the file on every path, including the false return.
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "r")) {
            ApkSignatureSchemeV2Verifier.findSignature(apk);
        } catch (SignatureNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Extracts APK Signature Scheme v2 block and its offset from the provided APK.
     *
     * @throws IOException if an I/O error is encountered while reading the APK file.
     * @throws SignatureNotFoundException if the APK does not contain an APK Signature Scheme v2
     *         block.
     */
    public static SignatureInfo findSignature(RandomAccessFile apk)
            throws IOException, SignatureNotFoundException {
        // Looks up the block by the v2 ID inside the APK Signing Block and throws
        // SignatureNotFoundException when it is absent.
        return ApkSigningBlockUtils.findSignature(apk, APK_SIGNATURE_SCHEME_V2_BLOCK_ID);
    }

    /**
     * ID of the APK Signature Scheme v2 block in the APK Signing Block.
     */
    private static final int APK_SIGNATURE_SCHEME_V2_BLOCK_ID = 0x7109871a;
}
