package com.sun.media.jai.rmi;

/**
 * Obfuscator switch, always off.
 */
public class q {
    /**
     * A static int, zero until assigned, as every static int field starts.
     */
    public static int c;
}
