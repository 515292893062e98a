package com.dalsalor.v2_scheme;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Helpers for locating blocks inside the APK Signing Block of an APK file.
 */
final class ApkSigningBlockUtils {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_MAX_COMMENT_SIZE = 0xffff;
    private static final byte[] APK_SIG_BLOCK_MAGIC =
            "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);
    /** Size field (8 bytes) followed by the magic (16 bytes) at the end of the block. */
    private static final int FOOTER_SIZE = 24;

    private ApkSigningBlockUtils() {
    }

    /**
     * Returns the value of the ID-value pair with the given ID from the APK Signing Block,
     * together with the offset of the APK Signing Block.
     *
     * @throws IOException if an I/O error is encountered while reading the APK file.
     * @throws SignatureNotFoundException if the APK Signing Block or the block with the given
     *         ID is missing or malformed.
     */
    static SignatureInfo findSignature(RandomAccessFile apk, int blockId)
            throws IOException, SignatureNotFoundException {
        long eocdOffset = findEocdOffset(apk);
        long cdOffset = read(apk, eocdOffset + 16, 4).getInt() & 0xffffffffL;
        if (cdOffset > eocdOffset) {
            throw new SignatureNotFoundException("Central directory offset " + cdOffset
                    + " is beyond the End of Central Directory at " + eocdOffset);
        }
        if (cdOffset < FOOTER_SIZE + 8) {
            throw new SignatureNotFoundException("APK too small for an APK Signing Block");
        }

        ByteBuffer footer = read(apk, cdOffset - FOOTER_SIZE, FOOTER_SIZE);
        long blockSize = footer.getLong();
        byte[] magic = new byte[APK_SIG_BLOCK_MAGIC.length];
        footer.get(magic);
        if (!Arrays.equals(magic, APK_SIG_BLOCK_MAGIC)) {
            throw new SignatureNotFoundException("No APK Signing Block before central directory");
        }
        if (blockSize < FOOTER_SIZE || blockSize > cdOffset - 8
                || blockSize > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: "
                    + blockSize);
        }

        long blockOffset = cdOffset - blockSize - 8;
        ByteBuffer block = read(apk, blockOffset, (int) (blockSize + 8));
        long headerSize = block.getLong();
        if (headerSize != blockSize) {
            throw new SignatureNotFoundException("APK Signing Block sizes do not match: "
                    + headerSize + " vs " + blockSize);
        }

        // ID-value pairs lie between the leading size field and the footer.
        ByteBuffer pairs = block.slice().order(ByteOrder.LITTLE_ENDIAN);
        pairs.limit((int) blockSize - FOOTER_SIZE);
        int index = 0;
        while (pairs.hasRemaining()) {
            index++;
            if (pairs.remaining() < 8) {
                throw new SignatureNotFoundException("Truncated length of ID-value pair #" + index);
            }
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                throw new SignatureNotFoundException("Invalid length of ID-value pair #" + index
                        + ": " + length);
            }
            int id = pairs.getInt();
            int valueSize = (int) length - 4;
            if (id == blockId) {
                ByteBuffer value = pairs.slice().order(ByteOrder.LITTLE_ENDIAN);
                value.limit(valueSize);
                return new SignatureInfo(value, blockOffset);
            }
            pairs.position(pairs.position() + valueSize);
        }
        throw new SignatureNotFoundException("No block with ID 0x" + Integer.toHexString(blockId)
                + " in APK Signing Block");
    }

    /**
     * Returns the offset of the ZIP End of Central Directory record, searching backwards from
     * the end of the file because the record may be followed by a comment.
     */
    private static long findEocdOffset(RandomAccessFile apk)
            throws IOException, SignatureNotFoundException {
        long fileSize = apk.length();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new SignatureNotFoundException("File too small to be a ZIP archive");
        }
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + EOCD_MAX_COMMENT_SIZE);
        long tailOffset = fileSize - tailSize;
        ByteBuffer tail = read(apk, tailOffset, tailSize);
        for (int pos = tailSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
            int commentSize = tail.getShort(pos + 20) & 0xffff;
            if (tail.getInt(pos) == EOCD_SIGNATURE
                    && commentSize == tailSize - pos - EOCD_MIN_SIZE) {
                return tailOffset + pos;
            }
        }
        throw new SignatureNotFoundException("No ZIP End of Central Directory record");
    }

    /**
     * Reads {@code size} bytes at {@code offset} into a little-endian buffer.
     */
    private static ByteBuffer read(RandomAccessFile apk, long offset, int size)
            throws IOException {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
