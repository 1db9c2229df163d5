package com.borland.dx.dataset;

import com.app.support.ListenerList;

/**
 * Stand-in for DataExpress's DataSetException: a data set operation that failed. The exception
 * listeners registered here take every error the data-aware classes report, in place of a dialog.
 */
public class DataSetException extends RuntimeException {

    private static ListenerList exceptionListeners;

    public DataSetException(String message) {
        super(message);
    }

    public DataSetException(String message, Throwable cause) {
        super(message, cause);
    }

    public static synchronized void addExceptionListener(ExceptionListener listener) {
        exceptionListeners = ListenerList.add(exceptionListeners, listener);
    }

    public static synchronized void removeExceptionListener(ExceptionListener listener) {
        exceptionListeners = ListenerList.remove(exceptionListeners, listener);
    }

    /** The registered exception listeners, or null when there are none. */
    public static ListenerList getExceptionListeners() {
        return exceptionListeners;
    }
}
