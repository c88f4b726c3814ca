/*
 * Builds two lookup tables once in the static initializer and uses them in both directions. encode
 * turns each 3-byte group into four characters and pads a trailing one or two bytes with '='.
 * decode strips whitespace, requires a multiple of four characters, decodes every quad but the
 * last strictly, then checks the last quad's padding and leftover bits. Both methods return null
 * for null input, and decode also returns null for malformed text.
 */
package codec;

/* Base64 encoder and decoder for the standard alphabet with '=' padding. */
public abstract class Base64Codec {

    /**
     * Indexed by character codes below 128; -1 marks every character outside the alphabet,
     * including '=' and whitespace.
     */
    public static final byte[] decodeTable = new byte[128];
    /**
     * Maps a 6-bit value from 0 to 63 to its alphabet character.
     */
    public static final char[] encodeTable = new char[64];

    static {
        int digit = 0;
        for (int i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }
        // Uppercase takes 0 to 25, lowercase follows ('a' is 97, minus 71 gives 26), and digits
        // take 52 to 61 ('0' is 48, plus 4 gives 52).
        for (int i = 90; i >= 65; i--) {
            decodeTable[i] = (byte) (i - 65);
        }
        for (int i = 122; i >= 97; i--) {
            decodeTable[i] = (byte) (i - 71);
        }
        for (int i = 57; i >= 48; i--) {
            decodeTable[i] = (byte) (i + 4);
        }
        decodeTable[43] = 62;
        decodeTable[47] = 63;
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) (i + 65);
        }
        int index = 26;
        int letter = 0;
        while (index <= 51) {
            encodeTable[index] = (char) (letter + 97);
            index++;
            letter++;
        }
        int digitIndex = 52;
        while (digitIndex <= 61) {
            encodeTable[digitIndex] = (char) (digit + 48);
            digitIndex++;
            digit++;
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    public static String encode(byte[] src) {
        if (src == null) {
            return null;
        }
        int bitCount = src.length * 8;
        if (bitCount == 0) {
            return "";
        }
        // A remainder of 8 or 16 means one or two leftover bytes; for example, 4 bytes give 32
        // bits, one full group, remainder 8, and an 8-character result.
        int remainder = bitCount % 24;
        int groupCount = bitCount / 24;
        char[] out = new char[(remainder != 0 ? groupCount + 1 : groupCount) * 4];
        int group = 0;
        int srcIndex = 0;
        int outIndex = 0;
        char[] table = encodeTable;
        while (group < groupCount) {
            byte first = src[srcIndex];
            byte second = src[srcIndex + 1];
            byte third = src[srcIndex + 2];
            srcIndex += 3;
            byte secondLow = (byte) (second & 0xf);
            byte firstLow = (byte) (first & 3);
            // Arithmetic shifts of negative bytes are masked back to their unsigned value
            int firstShifted = first >> 2;
            // For first = -1, the shift -1 >> 2 stays -1; the xor with 0xc0 leaves 0x3F in the low
            // byte, so the index is 63 rather than a negative one that would throw.
            if ((first & ~0x7f) != 0) {
                firstShifted ^= 0xc0;
            }
            byte firstHigh = (byte) firstShifted;
            int secondShifted = second >> 4;
            if ((second & ~0x7f) != 0) {
                secondShifted ^= 0xf0;
            }
            byte secondHigh = (byte) secondShifted;
            byte thirdHigh = (byte) ((third & ~0x7f) == 0 ? third >> 6 : third >> 6 ^ 0xfc);
            // Example: bytes 77, 97, 110 give indexes 19, 22, 5 and 46, which encode as "TWFu".
            out[outIndex] = table[firstHigh];
            out[outIndex + 1] = table[secondHigh | firstLow << 4];
            out[outIndex + 2] = table[secondLow << 2 | thirdHigh];
            out[outIndex + 3] = table[third & 0x3f];
            outIndex += 4;
            group++;
        }
        // One leftover byte yields two characters and "=="; for example, 77 becomes "TQ==" because
        // its low two bits, 1, shifted left by 4 give index 16.
        if (remainder == 8) {
            byte first = src[srcIndex];
            byte firstLow = (byte) (first & 3);
            int firstShifted = first >> 2;
            out[outIndex] = table[(byte) ((first & ~0x7f) != 0 ? firstShifted ^ 0xc0 : firstShifted)];
            out[outIndex + 1] = table[firstLow << 4];
            out[outIndex + 2] = '=';
            out[outIndex + 3] = '=';
        } else if (remainder == 16) {
            // Two leftover bytes yield three characters and one '='; the third character holds
            // only the second byte's low four bits shifted left by 2.
            byte first = src[srcIndex];
            byte second = src[srcIndex + 1];
            byte secondLow = (byte) (second & 0xf);
            byte firstLow = (byte) (first & 3);
            int firstShifted = first >> 2;
            int secondShifted = second >> 4;
            byte secondHigh = (byte) ((second & ~0x7f) != 0 ? secondShifted ^ 0xf0 : secondShifted);
            out[outIndex] = table[(byte) ((first & ~0x7f) != 0 ? firstShifted ^ 0xc0 : firstShifted)];
            out[outIndex + 1] = table[secondHigh | firstLow << 4];
            out[outIndex + 2] = table[secondLow << 2];
            out[outIndex + 3] = '=';
        }
        return new String(out);
    }

    public static boolean isBase64Char(char c) {
        // The c < 128 test keeps the lookup inside decodeTable; because '=' maps to -1, it does
        // not count as a Base64 character here.
        return c < '\u0080' && decodeTable[c] != -1;
    }

    public static byte[] decode(String data) {
        byte[] result = null;
        if (data == null) {
            return null;
        }
        char[] chars = data.toCharArray();
        int length;
        if (chars == null) {
            length = 0;
        } else {
            // Strip whitespace in place
            length = 0;
            for (char c : chars) {
                if (c != ' ' && c != '\r' && c != '\n' && c != '\t') {
                    chars[length] = c;
                    length++;
                }
            }
        }
        // The length is counted after whitespace removal; for example, "TWF" has 3 characters and
        // returns null.
        if (length % 4 != 0) {
            return null;
        }
        int quadCount = length / 4;
        // Empty or whitespace-only input decodes to an empty array, not null.
        if (quadCount == 0) {
            return new byte[0];
        }
        byte[] decoded = new byte[quadCount * 3];
        int quad = 0;
        int charIndex = 0;
        int outIndex = 0;
        byte[] table = decodeTable;
        // Every quad but the last must be four alphabet characters, so a '=' in any earlier quad
        // makes the method return null.
        while (quad < quadCount - 1) {
            char c1 = chars[charIndex];
            if (!isBase64Char(c1)) {
                return null;
            }
            char c2 = chars[charIndex + 1];
            if (!isBase64Char(c2)) {
                return null;
            }
            char c3 = chars[charIndex + 2];
            if (!isBase64Char(c3)) {
                return null;
            }
            char c4 = chars[charIndex + 3];
            charIndex += 4;
            if (!isBase64Char(c4)) {
                return null;
            }
            byte v1 = table[c1];
            byte v2 = table[c2];
            byte v3 = table[c3];
            byte v4 = table[c4];
            // Decoding "TWFu": values 19, 22, 5 and 46 give 76|1 = 77, 96|1 = 97, and 320|46 =
            // 366, which as a byte is 110.
            decoded[outIndex] = (byte) (v1 << 2 | v2 >> 4);
            decoded[outIndex + 1] = (byte) ((v2 & 0xf) << 4 | v3 >> 2 & 0xf);
            decoded[outIndex + 2] = (byte) (v3 << 6 | v4);
            outIndex += 3;
            quad++;
        }
        // The last quad may carry one or two padding characters
        char c1 = chars[charIndex];
        if (isBase64Char(c1)) {
            char c2 = chars[charIndex + 1];
            if (isBase64Char(c2)) {
                byte v1 = table[c1];
                byte v2 = table[c2];
                char c3 = chars[charIndex + 2];
                char c4 = chars[charIndex + 3];
                if (isBase64Char(c3) && isBase64Char(c4)) {
                    byte v3 = table[c3];
                    byte v4 = table[c4];
                    decoded[outIndex] = (byte) (v1 << 2 | v2 >> 4);
                    decoded[outIndex + 1] = (byte) ((v2 & 0xf) << 4 | v3 >> 2 & 0xf);
                    decoded[outIndex + 2] = (byte) (v4 | v3 << 6);
                    return decoded;
                }
                if (c3 == '=' && c4 == '=') {
                    // With two pads only 8 bits carry data, so the low four bits of v2 must be
                    // zero; "TR==" has v2 = 17 and is rejected.
                    if ((v2 & 0xf) != 0) {
                        return null;
                    }
                    int copied = quad * 3;
                    byte[] trimmed = new byte[copied + 1];
                    System.arraycopy(decoded, 0, trimmed, 0, copied);
                    trimmed[outIndex] = (byte) (v1 << 2 | v2 >> 4);
                    return trimmed;
                }
                if (c3 != '=' && c4 == '=') {
                    if (!isBase64Char(c3)) {
                        return null;
                    }
                    byte v3 = table[c3];
                    // With one pad only 16 bits carry data, so the low two bits of v3 must be
                    // zero.
                    if ((v3 & 3) != 0) {
                        return null;
                    }
                    int copied = quad * 3;
                    result = new byte[copied + 2];
                    System.arraycopy(decoded, 0, result, 0, copied);
                    result[outIndex] = (byte) (v1 << 2 | v2 >> 4);
                    result[outIndex + 1] = (byte) (v3 >> 2 & 0xf | (v2 & 0xf) << 4);
                }
            }
        }
        // result is still null when the last quad fits none of the shapes above, such as a
        // non-alphabet first or second character, or a '=' followed by a character other than '='.
        return result;
    }
}
