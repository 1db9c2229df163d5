package com.borland.dx.dataset;

/**
 * Stand-in for DataExpress's ColumnVariant: a value that knows the column and data set it came from.
 */
public class ColumnVariant extends Variant {

    private final Column column;
    private final DataSet dataSet;

    public ColumnVariant(Column column, DataSet dataSet) {
        this.column = column;
        this.dataSet = dataSet;
    }

    public Column getColumn() {
        return column;
    }

    public DataSet getDataSet() {
        return dataSet;
    }
}
