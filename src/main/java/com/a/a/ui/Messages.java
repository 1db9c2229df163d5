package com.a.a.ui;

/**
 * The obfuscator's switch read in this package; always 0.
 */
class Messages {
    /**
     * A static int, so it holds 0 until something assigns it.
     */
    static int flag;
}
