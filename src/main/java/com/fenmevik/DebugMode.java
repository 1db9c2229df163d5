package com.fenmevik;

/**
 * The obfuscator's switch read across this package; always 0.
 */
class DebugMode {
    /**
     * Never assigned here; an int field starts at 0.
     */
    static int DEBUG_MODE;
}
