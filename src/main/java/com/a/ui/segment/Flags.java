package com.a.ui.segment;

/**
 * The obfuscator's switches read across this package; always off.
 */
class Flags {
    static boolean bypass;
    static boolean primaryFlag;
    static boolean secondaryFlag;
    static boolean proceed;
}
