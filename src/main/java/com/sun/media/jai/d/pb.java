package com.sun.media.jai.d;

/**
 * Obfuscator switch, always off.
 */
public class pb {
    /**
     * Nothing here sets it, so it holds Java's default of zero.
     */
    public static int a;
}
