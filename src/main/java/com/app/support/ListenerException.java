/*
 * Thrown by a ListenerVisitor to make ListenerList.forEachChecked return false; detail holds the
 * given message, or null.
 */
package com.app.support;

/**
 * Generic exception for forEachChecked methods
 */
public class ListenerException extends Exception {
    private String detail;

    public String getDetail() {
        return detail;
    }

    public ListenerException(String message) {
        super(message);
        detail = message;
    }

    public ListenerException() {
        detail = null;
    }
}
