/*
 * Tests for the v2 signature check build small APK-like files byte by byte with writeApk: leading
 * bytes, an optional signing block of ID-value pairs, an empty central directory and an EOCD
 * record with a comment. hasSignature is checked through both its path and File forms.
 * findSignature is checked for the value and offset it reports, and the remaining tests cover
 * files with no block, no ZIP structure or no file at all. TemporaryFolder creates a fresh
 * directory for each test and deletes it afterwards.
 */
package com.dalsalor.v2_scheme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests for {@link ApkSignatureSchemeV2Verifier} on small APK-like files.
 */
public class ApkSignatureSchemeV2VerifierTest {

    /**
     * A pair with this ID is the one the tests expect hasSignature to find.
     */
    private static final int V2_ID = 0x7109871a;
    /**
     * Pairs with any other ID must be passed over when searching for V2_ID.
     */
    private static final int OTHER_ID = 0x42726577;
    /**
     * These 13 bytes come first in each file, so a signing block always starts at offset 13.
     */
    private static final byte[] PREFIX = "local entries".getBytes(StandardCharsets.US_ASCII);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The file ends in an archive comment after the EOCD, as each one {@link #writeApk} makes. */
    @Test
    public void detectsV2BlockAmongOtherPairs() throws Exception {
        byte[] v2Value = {1, 2, 3, 4, 5};
        // The pairs take 14, 17 and 12 bytes, 43 in all, so the block's size fields hold 67 and
        // the block spans 75 bytes.
        File apk = writeApk(true, OTHER_ID, new byte[] {9, 9}, V2_ID, v2Value, OTHER_ID, new byte[0]);

        assertTrue(ApkSignatureSchemeV2Verifier.hasSignature(apk.getPath()));
        assertTrue(ApkSignatureSchemeV2Verifier.hasSignature(apk));
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            SignatureInfo info = ApkSignatureSchemeV2Verifier.findSignature(raf);
            // The returned buffer covers the pair's value alone, so 5 bytes remain, without the
            // length or the ID.
            byte[] found = new byte[info.signatureBlock.remaining()];
            info.signatureBlock.get(found);
            assertArrayEquals(v2Value, found);
            assertEquals(PREFIX.length, info.apkSigningBlockOffset);
        }
    }

    @Test
    public void noSignatureWhenBlockHoldsOnlyOtherIds() throws Exception {
        // A block exists, but none of its pairs carry V2_ID.
        File apk = writeApk(true, OTHER_ID, new byte[] {7, 7, 7});

        assertFalse(ApkSignatureSchemeV2Verifier.hasSignature(apk.getPath()));
        assertFalse(ApkSignatureSchemeV2Verifier.hasSignature(apk));
    }

    @Test
    public void noSignatureWithoutSigningBlock() throws Exception {
        File plainZip = tmp.newFile("plain.zip");
        // A real ZIP has a central directory, but nothing precedes it that looks like a signing
        // block.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(plainZip))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[] {1, 2, 3});
            zip.closeEntry();
        }
        // With no block, the central directory offset points right after the 13 leading bytes.
        File bare = writeApk(false);

        assertFalse(ApkSignatureSchemeV2Verifier.hasSignature(plainZip));
        assertFalse(ApkSignatureSchemeV2Verifier.hasSignature(bare.getPath()));
    }

    @Test
    public void noSignatureInFileThatIsNoZip() throws Exception {
        // At 13 bytes, this file is shorter than the 22-byte EOCD record.
        File tiny = tmp.newFile("tiny.apk");
        Files.write(tiny.toPath(), PREFIX);
        File zeros = tmp.newFile("zeros.apk");
        // 100 zero bytes contain no EOCD record, so no central directory can be found.
        Files.write(zeros.toPath(), new byte[100]);

        assertFalse(ApkSignatureSchemeV2Verifier.hasSignature(tiny));
        assertFalse(ApkSignatureSchemeV2Verifier.hasSignature(zeros));
    }

    @Test(expected = FileNotFoundException.class)
    public void missingFileThrows() throws IOException {
        // The path form lets an unopenable file surface as FileNotFoundException instead of
        // returning false.
        ApkSignatureSchemeV2Verifier.hasSignature(new File(tmp.getRoot(), "missing.apk").getPath());
    }

    /**
     * Writes some leading bytes, an optional APK Signing Block holding the given (ID, value)
     * pairs, an empty central directory and an End of Central Directory record with a comment.
     */
    private File writeApk(boolean withBlock, Object... idValuePairs) throws IOException {
        ByteArrayOutputStream pairs = new ByteArrayOutputStream();
        for (int i = 0; i < idValuePairs.length; i += 2) {
            byte[] value = (byte[]) idValuePairs[i + 1];
            // Each pair is an 8-byte length that counts the 4-byte ID plus the value, then the ID,
            // then the value. A 5-byte value gets length 9 and takes 17 bytes.
            pairs.write(le(12).putLong(4 + value.length)
                    .putInt((Integer) idValuePairs[i]).array());
            pairs.write(value);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(PREFIX);
        if (withBlock) {
            // The size counts the pairs, the trailing 8-byte size and the 16-byte magic, but not
            // the leading size field.
            long size = pairs.size() + 24;
            out.write(le(8).putLong(size).array());
            out.write(pairs.toByteArray());
            out.write(le(8).putLong(size).array());
            out.write("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        }
        byte[] comment = "test".getBytes(StandardCharsets.US_ASCII);
        // Disk numbers, entry counts and the central directory size are zero. out.size() is read
        // before this write, so the directory offset points at the EOCD itself: the directory is
        // empty and the block ends just before it, for example at 88 = 13 + 75.
        out.write(le(22).putInt(0x06054b50).putShort((short) 0).putShort((short) 0)
                .putShort((short) 0).putShort((short) 0).putInt(0).putInt(out.size())
                .putShort((short) comment.length).array());
        out.write(comment);
        File file = tmp.newFile();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /**
     * ZIP and signing block fields are little-endian, so every buffer written here uses that byte
     * order.
     */
    private static ByteBuffer le(int capacity) {
        return ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
    }
}
