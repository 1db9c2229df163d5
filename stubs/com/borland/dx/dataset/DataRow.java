/*
 * Holds one Variant per named column, in the given order; unknown names throw when built, read or
 * set.
 */
package com.borland.dx.dataset;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for DataExpress's DataRow: a detached row holding values for some columns of a data set.
 */
public class DataRow extends ReadRow {

    private final DataSet dataSet;
    private final Map<String, Variant> values = new LinkedHashMap<String, Variant>();

    public DataRow(DataSet dataSet, String[] columnNames) {
        this.dataSet = dataSet;
        for (String name : columnNames) {
            dataSet.getColumn(name);
            values.put(name, new Variant());
        }
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    public String[] getColumnNames() {
        return values.keySet().toArray(new String[0]);
    }

    public void getVariant(String columnName, Variant value) {
        Variant v = values.get(columnName);
        if (v == null)
            throw new DataSetException(columnName);
        value.setVariant(v);
    }

    public void setVariant(String columnName, Variant value) {
        Variant v = values.get(columnName);
        if (v == null)
            throw new DataSetException(columnName);
        v.setVariant(value);
    }
}
