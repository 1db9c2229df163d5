package com.borland.dx.text;

/**
 * Stand-in for DataExpress's InvalidFormatException (proprietary, served by no registry): a text
 * that doesn't fit its format, and where.
 */
public class InvalidFormatException extends Exception {

    private int errorOffset;

    public InvalidFormatException(String message) {
        super(message);
    }

    public InvalidFormatException(String message, int errorOffset) {
        super(message);
        this.errorOffset = errorOffset;
    }

    public int getErrorOffset() {
        return errorOffset;
    }
}
