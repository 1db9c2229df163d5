package com.borland.dx.dataset;

import java.io.Serializable;

/**
 * Stand-in for DataExpress's PickListDescriptor: a column's values chosen from another data set; the
 * chosen row's pick-list columns go into the destination columns.
 */
public class PickListDescriptor implements Serializable {

    private final DataSet pickListDataSet;
    private final String[] pickListColumns, displayColumns, destinationColumns;

    public PickListDescriptor(DataSet pickListDataSet, String[] pickListColumns, String[] displayColumns,
            String[] destinationColumns) {
        this.pickListDataSet = pickListDataSet;
        this.pickListColumns = pickListColumns;
        this.displayColumns = displayColumns;
        this.destinationColumns = destinationColumns;
    }

    public DataSet getPickListDataSet() {
        return pickListDataSet;
    }

    public String[] getPickListColumns() {
        return pickListColumns;
    }

    public String[] getPickListDisplayColumns() {
        return displayColumns;
    }

    public String[] getDestinationColumns() {
        return destinationColumns;
    }
}
