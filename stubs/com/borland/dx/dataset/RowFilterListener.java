package com.borland.dx.dataset;

import java.util.EventListener;

/** Stand-in for DataExpress's RowFilterListener: decides which rows a view shows. */
public interface RowFilterListener extends EventListener {
    boolean filterRow(ReadRow row);
}
