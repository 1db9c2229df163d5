/*
 * Describes the TIFF codec, whose name, key and value strings are produced at class load by XORing
 * characters with a repeating five-entry key. Each getEncoder call returns a new TiffImageEncoder,
 * and isSupported always returns false. The getters return the shared static arrays directly.
 */
package com.sun.image.tiff;

import com.sun.image.encoding.CodecDescriptor;
import com.sun.image.encoding.ImageEncoder;

/**
 * Describes the format written by TiffImageWriter and supplies its
 * encoder.
 */

public class TiffFormat extends CodecDescriptor
{
    /** The format name */
    public final static String FORMAT_NAME = decode(toMaskedChars(""));
    public final static String[] VALUES = {decode(toMaskedChars(""))};
    public final static String[] KEYS = {decode(toMaskedChars(""))};
    
    public boolean isSupported() {
        return false;
    }

    /**
     * Returns a new encoder for this format.
     */
    public ImageEncoder getEncoder() {
        return new TiffImageEncoder();
    }

    public String[] getKeys() {
        return KEYS;
    }

    public String getDescription() {
        return FORMAT_NAME;
    }

    public String[] getValues() {
        return VALUES;
    }

    /**
     * Zero-length and multi-character inputs are left as they are. A lone character is XORed with
     * 1 first, so after decode it equals the input XOR 1 XOR 46.
     */
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        do {
            if (chars.length >= 2 || chars.length == 0) {
                return chars;
            }
        } while (chars.length == 0);
        // a single character gets an extra mask
        chars[0] ^= 1;
        return chars;
    }

    /**
     * The key is chosen by index modulo 5: 46, 65, 82, 121, 1. For example, index 7 gives 7 % 5 =
     * 2 and key 82. Characters are replaced in place and the resulting string is interned.
     */
    private static String decode(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
            case 0:
                key = 46;
                break;
            case 1:
                key = 65;
                break;
            case 2:
                key = 82;
                break;
            case 3:
                key = 121;
                break;
            default:
                key = 1;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
