package com.borland.dx.dataset;

import java.util.EventListener;

/** Stand-in for DataExpress's DataChangeListener: told of changed rows, and asked before a row is posted. */
public interface DataChangeListener extends EventListener {
    void dataChanged(DataChangeEvent event);

    /** Called before the current row is posted; an exception stops the post. */
    void postRow(DataChangeEvent event) throws Exception;
}
