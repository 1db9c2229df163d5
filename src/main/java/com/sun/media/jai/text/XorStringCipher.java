package com.sun.media.jai.text;

/**
 * The decoder of the hidden strings. The strings stay hidden (blank) here, so a text is handed back
 * as it is given.
 */
public class XorStringCipher {

    /**
     * key is ignored; text comes back unchanged, null included.
     */
    public static String decode(String key, String text) {
        return text;
    }
}
