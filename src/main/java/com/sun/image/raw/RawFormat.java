/*
 * Describes a codec whose name, key and value strings are built when the class loads, by XORing
 * character arrays with a repeating five-entry key. Each getEncoder call hands out a new
 * RawImageEncoder, and isSupported always returns false. The static toggle field is shared with
 * RawImageEncoder, which reads it while encoding and may flip it.
 */
package com.sun.image.raw;

import com.sun.image.encoding.ImageCodec;
import com.sun.image.encoding.ImageEncoder;

/**
 * Describes the raw format and supplies its encoder.
 */


public class RawFormat implements ImageCodec {
    /**
     * Static initialisers run in declaration order, so each string is computed once at class load.
     * getKeys and getValues return these shared static arrays themselves, not copies.
     */
    public final static String FORMAT_NAME = decode(toMaskedChars(""));
    public final static String[] VALUES = {decode(toMaskedChars(""))};
    public final static String[] KEYS = {decode(toMaskedChars(""))};
    public static final byte[] HEADER_BYTES = {};
    public static boolean toggle;
    
    public boolean isSupported() {
        return(false);
    }
    
    public ImageEncoder getEncoder() {
        return(new RawImageEncoder());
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
     * Returns the characters unchanged unless there is exactly one. A lone character is XORed with
     * 0x50 before decode applies its own key. The do-while body returns on its first pass for
     * length zero and for length two or more.
     */
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        do {
            if (chars.length >= 2 || chars.length == 0) {
                return chars;
            }
        } while (chars.length == 0);
        // a single character gets an extra mask
        chars[0] ^= 0x50;
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5: 100, 45, 42, 79, 80,
     * then repeating, so index 6 uses 45. The result is interned, so equal strings share one
     * instance.
     */
    private static String decode(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
            case 0:
                key = 100;
                break;
            case 1:
                key = 45;
                break;
            case 2:
                key = 42;
                break;
            case 3:
                key = 79;
                break;
            default:
                key = 80;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
