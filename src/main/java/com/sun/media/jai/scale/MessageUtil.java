package com.sun.media.jai.scale;

/**
 * The factories' message lookup: there is no message bundle, so a key is its own text.
 */
public class MessageUtil {

    /**
     * The key comes back unchanged, so a message reads as its key.
     */
    public static String get(String key) {
        return key;
    }
}
