package com.sun.medialib.mlib;

/**
 * A mediaLib error, with its code.
 */
public class ImageException extends RuntimeException {

    private final int code;

    public ImageException(int code) {
        // The message is the code itself: code 3 reads "3".
        super(String.valueOf(code));
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
