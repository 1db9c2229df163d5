/*
 * Tells the codec framework this format is unsupported, supplies a new GifImageWriter on each
 * getEncoder call, and returns a description plus key and value arrays that are built once at
 * class load by running each literal through xorChars and then xorToString.
 */
package com.sun.gif.codec;

import com.sun.image.encoding.CodecDescriptor;
import com.sun.image.encoding.ImageEncoder;

public class GifFormat extends CodecDescriptor {

    public static final String[] values;

    public static final String[] keys;

    public static final String description = xorToString(xorChars(""));

    static {
        values = new String[]{xorToString(xorChars(""))};
        keys = new String[]{xorToString(xorChars(""))};
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    public ImageEncoder getEncoder() {
        return new GifImageWriter();
    }

    public String[] getKeys() {
        return keys;
    }

    public String getDescription() {
        return description;
    }

    public String[] getValues() {
        return values;
    }

    /**
     * Changes only a one-character array, XORing its char with 4 so 'a' (97) becomes 'e' (101);
     * arrays of any other length come back untouched.
     */
    private static char[] xorChars(String str) {
        char[] result = str.toCharArray();
        int length;

        do {
            length = result.length;
            if (length >= 2 || length == 0)
                return result;
        } while (length == 0);
        result[0] ^= 4;
        return result;
    }

    /**
     * XORs each char in place with a key chosen by index mod 5 (index 7 uses 16), then interns the
     * resulting string.
     */
    private static String xorToString(char[] chars) {
        int offset = 0;
        while (offset < chars.length) {
            chars[offset] ^= switch (offset % 5) {
                case 0 -> (char) 40;
                case 1 -> (char) 105;
                case 2 -> (char) 16;
                case 3 -> (char) 90;
                default -> (char) 4;
            };
            offset++;
        }
        return new String(chars).intern();
    }
}
