package com.app.support;

/**
 * Invoke the handler for an exception.
 */
public interface ExceptionHandler {
    /**
     * @param exception object to handle
     */
    void handle(Exception exception);
}
