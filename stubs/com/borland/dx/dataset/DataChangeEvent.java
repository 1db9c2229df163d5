package com.borland.dx.dataset;

import java.util.EventObject;

/**
 * Stand-in for DataExpress's DataChangeEvent: rows of a data set changed (ROW_CHANGED, ROW_ADDED,
 * ROW_DELETED for one row, or DATA_CHANGED for any number), or a row is about to be posted.
 */
public class DataChangeEvent extends EventObject {

    public static final int DATA_CHANGED = 1, ROW_ADDED = 2, ROW_DELETED = 3, ROW_CHANGED = 4;

    private final int id;

    public DataChangeEvent(DataSet source, int id) {
        super(source);
        this.id = id;
    }

    public int getID() {
        return id;
    }

}
