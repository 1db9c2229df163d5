package com.borland.dx.dataset;

/** Stand-in for DataExpress's ColumnAware: a component bound to one column of a data set. */
public interface ColumnAware extends DataSetAware {
    String getColumnName();

    void setColumnName(String columnName);
}
