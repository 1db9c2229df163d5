package com.borland.dx.dataset;

import java.util.EventObject;

/**
 * Stand-in for DataExpress's AccessEvent: a data set opened (OPEN) or closed (CLOSE), and why: a plain
 * open or close (UNSPECIFIED), or a change of its structure, which closes it (STRUCTURE_CHANGE) and
 * opens it again (RESTRUCTURED). Listeners may hand back the errors they met.
 */
public class AccessEvent extends EventObject {

    public static final int OPEN = 1, CLOSE = 2;
    public static final int UNSPECIFIED = 1, RESTRUCTURED = 2, STRUCTURE_CHANGE = 8;

    private final int id, reason;
    private Exception exception;

    public AccessEvent(DataSet source, int id, int reason) {
        super(source);
        this.id = id;
        this.reason = reason;
    }

    public int getID() {
        return id;
    }

    public int getReason() {
        return reason;
    }

    public void appendException(Exception e) {
        if (exception == null)
            exception = e;
        else
            exception.addSuppressed(e);
    }

    public Exception getException() {
        return exception;
    }
}
