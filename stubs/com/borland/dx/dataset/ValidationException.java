package com.borland.dx.dataset;

/**
 * Stand-in for DataExpress's ValidationException: a value that fails its column's rules.
 */
public class ValidationException extends DataSetException {

    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    /** Throws the error for a text that doesn't fit its format (the column and text are optional). */
    public static void invalidFormat(Exception cause, String columnName, String text) {
        String message = cause.getMessage() == null ? "" : cause.getMessage();
        throw new ValidationException(columnName == null ? message : columnName + ": " + message, cause);
    }
}
