package com.borland.dx.dataset;

import java.util.EventListener;

/** Stand-in for DataExpress's ColumnPaintListener: changes how a column's cells are painted and edited. */
public interface ColumnPaintListener extends EventListener {
    void painting(DataSet dataSet, Column column, int row, Variant value, CustomPaintSite site);

    void editing(DataSet dataSet, Column column, CustomPaintSite site);
}
