package com.dalsalor.v2_scheme;

import java.io.IOException;

/**
 * The APK check's example, not a test:
 * {@code java -cp target/classes:target/test-classes com.dalsalor.v2_scheme.ApkSignatureExample app.apk ...}.
 * It prints, for each APK path given, whether it holds an APK Signature Scheme v2 block, or the
 * error for a path that can't be read.
 */
public class ApkSignatureExample {

    public static void main(String[] args) {
        for (String apkPath : args) {
            try {
                boolean signed = ApkSignatureSchemeV2Verifier.hasSignature(apkPath);
                System.out.println(apkPath + ": " + (signed ? "v2 signature" : "no v2 signature"));
            } catch (IOException e) {
                System.out.println(apkPath + ": error: " + e);
            }
        }
    }
}
