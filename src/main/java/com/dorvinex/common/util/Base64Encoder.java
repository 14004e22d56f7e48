/*
 * Encodes bytes as Base64 text with the standard 64-character table. encode calls encodeToString,
 * which calls encodeBytes: each full group of 3 input bytes is packed into 24 bits and emitted as
 * 4 characters, and encodeFinalBlock writes the last group of 1 or 2 bytes with '=' padding.
 * encodeBytes can also insert a newline after a set number of output characters, but
 * encodeToString passes Integer.MAX_VALUE, so its output stays on one line. encodeToString can
 * drop the trailing '=' characters.
 */
package com.dorvinex.common.util;

public class Base64Encoder {
    /**
     * Maps each 6-bit value 0 to 63 to its output character: 0 to 25 are upper-case letters, 26 to
     * 51 lower-case, 52 to 61 digits, and 62 and 63 are '+' and '/'.
     */
    private static final byte[] ALPHABET =
            {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
                    'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
                    'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i',
                    'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
                    'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4',
                    '5', '6', '7', '8', '9', '+', '/'};

    /**
     * Gives padded output on one line; a null array throws NullPointerException when data.length
     * is read.
     */
    public static String encode(byte[] data) {
        return encodeToString(data, 0, data.length, ALPHABET, true);
    }

    /**
     * The loop steps back over trailing '=' bytes only when padding is false, so "TQ==" becomes
     * "TQ"; with padding on, i stays at out.length.
     */
    public static String encodeToString(byte[] in, int off, int len, byte[] map, boolean padding) {
        byte[] out = encodeBytes(in, off, len, map, Integer.MAX_VALUE);

        int i;
        for (i = out.length; !padding && i > 0 && out[i - 1] == '='; i--) ;
        return new String(out, 0, i);
    }

    public static byte[] encodeBytes(byte[] in, int off, int len, byte[] map, int maxLineLength) {
        // Every 3 input bytes, a partial last group included, take 4 output characters: len 4
        // gives (6 / 3) * 4 = 8, and len 0 gives 0, an empty array. One extra slot is then
        // reserved for each full line of maxLineLength characters.
        int outputLength = ((len + 2) / 3) * 4;

        // Account for maxLineLength
        outputLength += (outputLength / maxLineLength);

        byte[] out = new byte[outputLength];

        // Starting position to read from the input byte array
        int inputOffset = 0;

        // Starting position to write encoded byte array
        int outputOffset = 0;

        // Terminating position for reading inputOffset
        int end = len - 2;

        // Length written to the stream
        int lineLength = 0;
        int b0, b1, b2, bits;
        // Runs while at least three bytes remain (inputOffset < len - 2), so only full groups are
        // handled here and 1 or 2 leftover bytes go to encodeFinalBlock.
        while (inputOffset < end) {
            // Read next 3 bytes from the input byte array
            b0 = (in[inputOffset + off] << 24) >>> 8;
            // Shifting left by 24 first removes the sign bits a negative byte gets when it is
            // widened to int, and the unsigned right shift then sets the byte in its 8-bit slot
            // with zeros above it; for example (byte) 0xFF becomes 0x0000FF00 here.
            b1 = (in[inputOffset + 1 + off] << 24) >>> 16;
            b2 = (in[inputOffset + 2 + off] << 24) >>> 24;

            // For "Man" (0x4D, 0x61, 0x6E), bits is 0x4D616E, which splits into 6-bit indices 19,
            // 22, 5, 46, giving "TWFu".
            bits = b0 | b1 | b2;

            // bits has only 24 significant bits, so the top index needs no mask; the other three
            // keep their low 6 bits with & 0x3f.
            out[outputOffset] = map[bits >>> 18];
            out[outputOffset + 1] = map[(bits >>> 12) & 0x3f];
            out[outputOffset + 2] = map[(bits >>> 6) & 0x3f];
            out[outputOffset + 3] = map[bits & 0x3f];

            lineLength += 4;

            // lineLength grows by 4, so a newline is written only when maxLineLength is a multiple
            // of 4; the extra +1 moves every later group past the newline.
            if (lineLength == maxLineLength) {
                out[outputOffset + 4] = (byte) '\n';
                outputOffset += 1;
                lineLength = 0;
            }

            inputOffset += 3; // 3 bytes read
            outputOffset += 4; // 4 bytes written
        }

        if (inputOffset < len) {
            // Receives the absolute start of the leftover bytes and their count of 1 or 2, and
            // returns the same array after filling its last 4 slots.
            out = encodeFinalBlock(in, inputOffset + off, len - inputOffset, out, outputOffset, map);
            lineLength += 4;

            if (lineLength == maxLineLength) {
                out[outputOffset + 4] = (byte) '\n';
                outputOffset += 4;
            }
        }

        return out;
    }

    /**
     * Treats missing input bytes as zero and writes one '=' for each missing byte: the single byte
     * 'M' (0x4D) gives indices 19 and 16, so "TQ==".
     */
    private static byte[] encodeFinalBlock(byte[] in, int off, int len, byte[] out, int outputoffset, byte[] map) {
        int b0, b1, b2;

        b0 = (len > 0 ? (in[off] << 24) >>> 8 : 0);
        b1 = (len > 1 ? (in[off + 1] << 24) >>> 16 : 0);
        b2 = (len > 2 ? (in[off + 2] << 24) >>> 24 : 0);

        switch (len) {
            case 3:
                out[outputoffset] = map[(b0 | b1 | b2) >>> 18];
                out[outputoffset + 1] = map[((b0 | b1 | b2) >>> 12) & 0x3f];
                out[outputoffset + 2] = map[((b0 | b1 | b2) >>> 6) & 0x3f];
                out[outputoffset + 3] = map[(b0 | b1 | b2) & 0x3f];
                break;
            case 2:
                out[outputoffset] = map[(b0 | b1 | b2) >>> 18];
                out[outputoffset + 1] = map[((b0 | b1 | b2) >>> 12) & 0x3f];
                out[outputoffset + 2] = map[((b0 | b1 | b2) >>> 6) & 0x3f];
                out[outputoffset + 3] = (byte) '=';
                break;
            case 1:
                out[outputoffset] = map[(b0 | b1 | b2) >>> 18];
                out[outputoffset + 1] = map[((b0 | b1 | b2) >>> 12) & 0x3f];
                out[outputoffset + 2] = (byte) '=';
                out[outputoffset + 3] = (byte) '=';
        }
        return out;
    }
}
