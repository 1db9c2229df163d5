package com.fenmevik;

/**
 * The obfuscator's switch read across this package (always 0), and the texts of its dialogs.
 */
class Flags {
    /**
     * Never assigned here; an int field starts at 0.
     */
    static int guard;
    /**
     * The same words as BaseFrame's OK and Cancel labels.
     */
    static final String okLabel = "OK";
    static final String cancelLabel = "Cancel";
    static final String invalidInputMessage = "Invalid input";
    static final String missingOwnerMessage = "The dialog has no owner frame";
    static final String noFrameMessage = "No frame for the file dialog";
    static final String ownerMissing = "The font dialog has no owner frame";
    static final String selfListenerMessage = "A control can't listen to itself";
}
