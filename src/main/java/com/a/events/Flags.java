package com.a.events;

/**
 * The obfuscator's switches read across this package; always off.
 */
public class Flags {
    /**
     * Static booleans, so they are false until something assigns them.
     */
    public static boolean debug;
    public static boolean debugMode;
}
