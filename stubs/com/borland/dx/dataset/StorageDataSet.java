package com.borland.dx.dataset;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DataExpress's StorageDataSet: the columns and rows themselves (kept in memory), and a
 * data set over all of them. Changes made through any view reach every open view.
 */
public class StorageDataSet extends DataSet {

    final List<Column> columns = new ArrayList<Column>();
    final List<Variant[]> rows = new ArrayList<Variant[]>();
    final List<DataSet> views = new ArrayList<DataSet>();

    public StorageDataSet() {
        storage = this;
    }

    /** Adds a column; an open data set closes and opens again for the new structure. */
    public void addColumn(Column column) {
        boolean reopen = isOpen();
        if (reopen)
            for (DataSet view : new ArrayList<DataSet>(views))
                view.fireAccess(AccessEvent.CLOSE, AccessEvent.STRUCTURE_CHANGE);
        column.ordinal = columns.size();
        columns.add(column);
        for (Variant[] row : rows) {
            Variant[] longer = java.util.Arrays.copyOf(row, row.length + 1);
            longer[row.length] = new Variant();
            rows.set(rows.indexOf(row), longer);
        }
        if (reopen)
            for (DataSet view : new ArrayList<DataSet>(views)) {
                view.rebuild();
                view.fireAccess(AccessEvent.OPEN, AccessEvent.RESTRUCTURED);
            }
    }

    public Column[] getColumns() {
        return columns.toArray(new Column[0]);
    }

    /** Appends a row of values (one a column, in order), as loading data does. */
    public void addRow(Object... values) {
        Variant[] row = new Variant[columns.size()];
        for (int i = 0; i < row.length; i++) {
            row[i] = new Variant();
            Object v = i < values.length ? values[i] : null;
            if (v == null)
                row[i].setAssignedNull();
            else if (v instanceof Variant)
                row[i].setVariant((Variant) v);
            else
                try {
                    columns.get(i).getFormatter().parse(v.toString(), row[i]);
                } catch (Exception e) {
                    throw new DataSetException(e.getMessage(), e);
                }
        }
        insert(null, rows.size(), row);
    }

    /** No more rows are to be had from a provider here: answers false. */
    public boolean provideMoreData() {
        return false;
    }

    void insert(DataSet from, int viewPosition, Variant[] row) {
        int at = from != null && viewPosition < from.getRowCount() ? rows.indexOf(from.rowAt(viewPosition))
                : rows.size();
        rows.add(at, row);
        for (DataSet view : new ArrayList<DataSet>(views))
            view.rowInserted(view == from ? viewPosition : at, row);
    }

    void remove(Variant[] row) {
        rows.remove(row);
        for (DataSet view : new ArrayList<DataSet>(views))
            view.rowRemoved(row);
    }

    void changed(DataSet from) {
        for (DataSet view : new ArrayList<DataSet>(views))
            view.rowChanged();
    }
}
