package com.toolkit.grid.model;

import com.a.events.Cell;
import com.a.events.CellRenderer;
import com.a.events.ColumnBinding;
import com.a.events.ComponentFactory2;
import com.a.events.ComponentHandle;
import com.a.events.IntListener;
import com.a.events.IntNotification;
import com.a.events.MatrixEditor;
import com.app.support.ListenerList;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataSet;

import java.awt.Component;

/**
 * A data set's rows as a grid's matrix model, one column binding a grid column: values at any row,
 * written back through the binding (which moves the data set's row), rows inserted, appended and
 * deleted in the data set. As the grid's component factory it gives each column's painter and, once
 * the data set lets the row be edited, its editor. Data changes become model notices.
 */
public class DataSetGridModel implements MatrixEditor, ComponentFactory2, DataChangeListener {

    private final DataSet dataSet;
    private final ColumnBinding[] bindings;
    private final ListenerList listeners = new ListenerList();
    /**
     * Notices go out until setNotifying(false) turns them off.
     */
    private boolean notifying = true;

    /** The columns may hold nulls: grid columns that show no data set column. */
    public DataSetGridModel(DataSet dataSet, Column[] columns, Component view) {
        this.dataSet = dataSet;
        bindings = new ColumnBinding[columns.length];
        for (int i = 0; i < columns.length; i++)
            if (columns[i] != null)
                bindings[i] = new ColumnBinding(dataSet, columns[i], view);
        // Registered here, so the data set holds this model from construction on.
        dataSet.addDataChangeListener(this);
    }

    public int getRowCount() {
        return dataSet.getRowCount();
    }

    public int getColumnCount() {
        return bindings.length;
    }

    /** The cell's value (a ColumnVariant), or null for a column with no data set column. */
    public Object getValueAt(int row, int column) {
        // column is not range-checked; an index outside the bindings throws.
        return bindings[column] == null ? null : bindings[column].getVariant(row);
    }

    /** No row is found by a key here. */
    public Cell findRow(Object key) {
        return null;
    }

    public void addListener(IntListener l) {
        listeners.addListener(l);
    }

    public void removeListener(IntListener l) {
        listeners.removeListener(l);
    }

    /**
     * Notice ids: 1 for a changed cell or row, 2 for any other data change.
     */
    private void fire(int id) {
        if (notifying)
            listeners.dispatch(new IntNotification(this, id));
    }

    public boolean isValidCell(int row, int column, boolean throwEx) {
        // A column with no binding is not a valid cell, so writes to it are ignored.
        boolean valid = row >= 0 && row < getRowCount() && column >= 0 && column < bindings.length
                && bindings[column] != null;
        if (!valid && throwEx)
            throw new IllegalArgumentException(row + "," + column);
        return valid;
    }

    public void setValue(int row, int column, Object value) {
        // Invalid cells are dropped without an exception.
        if (isValidCell(row, column, false))
            bindings[column].setValueAt(row, value);
    }

    public void markCellChanged(int row, int column) {
        fire(1);
    }

    private ColumnBinding anyBinding() {
        for (ColumnBinding binding : bindings)
            if (binding != null)
                return binding;
        return null;
    }

    /**
     * Either insert or delete being enabled makes the rows resizable.
     */
    public boolean isRowsResizable() {
        return dataSet.isEnableInsert() || dataSet.isEnableDelete();
    }

    public void addRow() {
        // Rows belong to the data set, so any bound column can add them; with none bound nothing
        // happens.
        if (anyBinding() != null)
            anyBinding().appendRow();
    }

    public void insertRow(int index) {
        if (anyBinding() != null)
            anyBinding().insertRowAt(index);
    }

    public void removeRow(int index) {
        if (anyBinding() != null)
            anyBinding().deleteRowAt(index);
    }

    public void removeAllRows() {
        // Stops once a delete removes no row, so a data set refusing deletes cannot loop forever.
        while (getRowCount() > 0 && anyBinding() != null) {
            int before = getRowCount();
            anyBinding().deleteRowAt(0);
            if (getRowCount() == before)
                return;
        }
    }

    /** A data set's columns are its own: the grid adds or removes none. */
    public boolean isColumnsResizable() {
        return false;
    }

    /**
     * Empty, as the data set's columns are fixed here.
     */
    public void addColumn() {
    }

    public void insertColumn(int index) {
    }

    public void removeColumn(int index) {
    }

    public void removeAllColumns() {
    }

    public void setNotifying(boolean notifying) {
        this.notifying = notifying;
    }

    public CellRenderer createComponent(int row, int column, Object value, int modifiers) {
        // column is not range-checked; a column with no binding gets no painter.
        return bindings[column] == null ? null : bindings[column].getPainter(row, value);
    }

    /** The column's editor, once the row may be edited there; else null. */
    public ComponentHandle createRenderer(int row, int column, Object value, int modifiers) {
        // beginEdit must succeed first; a refused edit gives no editor.
        if (bindings[column] == null || !bindings[column].beginEdit(row, true))
            return null;
        return bindings[column].getEditor();
    }

    public void dataChanged(DataChangeEvent e) {
        // ROW_CHANGED sends 1, as markCellChanged does; any other change sends 2.
        fire(e.getID() == DataChangeEvent.ROW_CHANGED ? 1 : 2);
    }

    public void postRow(DataChangeEvent e) {
    }
}
