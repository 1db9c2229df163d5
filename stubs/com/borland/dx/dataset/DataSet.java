/*
 * Shows a storage data set's rows as an index list, filtered by at most one row filter and sorted
 * by one column, and rebuilds that list on open, reorder and refilter, and on changes when a
 * filter or sort is set. Edits go into a copied buffer of the current row, and reads of that row
 * see the buffer. A post asks each data change listener's postRow, copies the buffer into the
 * stored Variants and calls storage.changed; a cancel drops the buffer and removes a row that
 * insertRow added. Moving to another row, inserting or closing posts a pending edit first.
 * rowInserted, rowRemoved and rowChanged keep the index in step with the storage and fire data
 * change events, and listener lists are walked over copies, so a listener may add or remove
 * listeners while handling an event.
 */
package com.borland.dx.dataset;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TooManyListenersException;

/**
 * Stand-in for DataExpress's DataSet: a view of a storage data set's rows (in memory), filtered and
 * sorted, with a current row, editing of that row (post, cancel), insert and delete, and listeners
 * for opening and closing, navigation and data changes. Errors are DataSetExceptions (unchecked here).
 */
public abstract class DataSet extends ReadRow {

    /** The option of {@link #locate} and {@link #interactiveLocate} that ignores case. */
    public static final int CASE_INSENSITIVE = 8;

    StorageDataSet storage;
    private boolean open, pastEnd, editing, editingNewRow, displayErrors = true;
    private boolean enableInsert = true, enableDelete = true;
    private List<Variant[]> index = new ArrayList<Variant[]>();
    private int row;
    private Variant[] buffer;
    String sortColumn;
    private String lastColumnVisited;
    boolean descending;
    RowFilterListener rowFilter;
    private final List<AccessListener> accessListeners = new ArrayList<AccessListener>();
    private final List<NavigationListener> navigationListeners = new ArrayList<NavigationListener>();
    private final List<DataChangeListener> changeListeners = new ArrayList<DataChangeListener>();

    public StorageDataSet getStorageDataSet() {
        return storage;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        if (open)
            return;
        if (storage == null)
            throw new DataSetException("no storage data set");
        storage.views.add(this);
        open = true;
        rebuild();
        row = 0;
        pastEnd = false;
        fireAccess(AccessEvent.OPEN, AccessEvent.UNSPECIFIED);
    }

    public void close() {
        if (!open)
            return;
        if (editing)
            post();
        fireAccess(AccessEvent.CLOSE, AccessEvent.UNSPECIFIED);
        open = false;
        storage.views.remove(this);
    }

    void fireAccess(int id, int reason) {
        AccessEvent event = new AccessEvent(this, id, reason);
        for (AccessListener l : new ArrayList<AccessListener>(accessListeners))
            l.accessChange(event);
        if (event.getException() != null)
            throw new DataSetException(event.getException().getMessage(), event.getException());
    }

    /** The storage's rows this view shows, filtered and sorted. */
    void rebuild() {
        List<Variant[]> rows = new ArrayList<Variant[]>();
        for (Variant[] r : storage.rows)
            if (rowFilter == null || rowFilter.filterRow(new StoredRow(r)))
                rows.add(r);
        if (sortColumn != null) {
            final int ordinal = getColumn(sortColumn).getOrdinal();
            Comparator<Variant[]> order = (a, b) -> compare(a[ordinal], b[ordinal]);
            rows.sort(descending ? order.reversed() : order);
        }
        index = rows;
        row = Math.max(0, Math.min(row, index.size() - 1));
    }

    @SuppressWarnings("unchecked")
    private static int compare(Variant a, Variant b) {
        Object x = a.getAsObject(), y = b.getAsObject();
        if (x == null || y == null)
            return x == null ? (y == null ? 0 : -1) : 1;
        if (x instanceof Number && y instanceof Number)
            return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        return x instanceof Comparable && x.getClass() == y.getClass() ? ((Comparable<Object>) x).compareTo(y)
                : x.toString().compareTo(y.toString());
    }

    /** A stored row as a ReadRow (for row filters). */
    private final class StoredRow extends ReadRow {
        private final Variant[] values;

        StoredRow(Variant[] values) {
            this.values = values;
        }

        public void getVariant(String columnName, Variant value) {
            value.setVariant(values[getColumn(columnName).getOrdinal()]);
        }

        public void setVariant(String columnName, Variant value) {
            throw new DataSetException(columnName);
        }
    }

    private void checkOpen() {
        if (!open)
            throw new DataSetException("data set not open");
    }

    public int getRowCount() {
        return open ? index.size() : 0;
    }

    public int getRow() {
        return row;
    }

    /** Moves to the row (posting an edit first); false when there is no such row. */
    public boolean goToRow(int newRow) {
        checkOpen();
        if (newRow < 0 || newRow >= index.size())
            return false;
        pastEnd = false;
        if (newRow == row)
            return true;
        if (editing)
            post();
        row = newRow;
        for (NavigationListener l : new ArrayList<NavigationListener>(navigationListeners))
            l.navigated(new NavigationEvent(this));
        return true;
    }

    public boolean first() {
        return goToRow(0);
    }

    public boolean last() {
        return goToRow(index.size() - 1);
    }

    public boolean prior() {
        return goToRow(row - 1);
    }

    /** The next row; at the last row the view stays there and is no longer in bounds. */
    public boolean next() {
        if (row + 1 < getRowCount())
            return goToRow(row + 1);
        pastEnd = true;
        return false;
    }

    public boolean inBounds() {
        return open && !pastEnd && row < index.size();
    }

    public boolean atLast() {
        return row >= index.size() - 1;
    }

    public int getColumnCount() {
        return storage.columns.size();
    }

    public Column getColumn(int ordinal) {
        return storage.columns.get(ordinal);
    }

    public Column getColumn(String columnName) {
        Column column = hasColumn(columnName);
        if (column == null)
            throw new DataSetException(columnName);
        return column;
    }

    /** The named column, or null. */
    public Column hasColumn(String columnName) {
        if (storage != null)
            for (Column column : storage.columns)
                if (column.getColumnName().equalsIgnoreCase(columnName))
                    return column;
        return null;
    }

    public boolean columnIsVisible(String columnName) {
        return getColumn(columnName).getVisible() != 0;
    }

    public boolean isSortable(Column column) {
        return column.getDataType() != Variant.INPUTSTREAM;
    }

    /** Sorts by the column, ascending, or descending when already sorted ascending by it. */
    public void toggleViewOrder(String columnName) {
        checkOpen();
        getColumn(columnName);
        descending = columnName.equalsIgnoreCase(sortColumn) && !descending;
        sortColumn = columnName;
        rebuild();
        fireDataChanged(new DataChangeEvent(this, DataChangeEvent.DATA_CHANGED));
    }

    public void setLastColumnVisited(String columnName) {
        lastColumnVisited = columnName;
    }

    public String getLastColumnVisited() {
        return lastColumnVisited;
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isEditingNewRow() {
        return editingNewRow;
    }

    public boolean isEnableInsert() {
        return enableInsert;
    }

    public boolean isEnableDelete() {
        return enableDelete;
    }

    public boolean isDisplayErrors() {
        return displayErrors;
    }

    /** Starts editing the current row in the column; a column that isn't editable refuses. */
    public void startEdit(Column column) {
        checkOpen();
        if (column != null && !column.isEditable())
            throw new DataSetException(column.getColumnName());
        if (editing)
            return;
        if (index.isEmpty())
            throw new DataSetException("no row");
        buffer = copy(index.get(row));
        editing = true;
    }

    /** As {@link #startEdit}. */
    public void startEditCheck(Column column) {
        startEdit(column);
    }

    private static Variant[] copy(Variant[] values) {
        Variant[] c = new Variant[values.length];
        for (int i = 0; i < c.length; i++) {
            c[i] = new Variant();
            c[i].setVariant(values[i]);
        }
        return c;
    }

    /** Writes the current row's edit into the storage, after the data change listeners have agreed. */
    public void post() {
        if (!editing)
            return;
        DataChangeEvent event = new DataChangeEvent(this, DataChangeEvent.ROW_CHANGED);
        for (DataChangeListener l : new ArrayList<DataChangeListener>(changeListeners))
            try {
                l.postRow(event);
            } catch (DataSetException e) {
                throw e;
            } catch (Exception e) {
                throw new DataSetException(e.getMessage(), e);
            }
        Variant[] stored = index.get(row);
        for (int i = 0; i < stored.length; i++)
            stored[i].setVariant(buffer[i]);
        editing = editingNewRow = false;
        buffer = null;
        storage.changed(this);
    }

    /** Drops the current row's edit (and a row inserted for it). */
    public void cancel() {
        if (!editing)
            return;
        boolean inserted = editingNewRow;
        editing = editingNewRow = false;
        buffer = null;
        if (inserted)
            storage.remove(index.get(row));
        else
            fireDataChanged(new DataChangeEvent(this, DataChangeEvent.ROW_CHANGED));
    }

    /** Nothing is kept of an earlier operation's state here. */
    public void clearStatus() {
    }

    /** Inserts an empty row before (or after) the current one and starts editing it. */
    public void insertRow(boolean before) {
        checkOpen();
        if (editing)
            post();
        Variant[] values = new Variant[getColumnCount()];
        for (int i = 0; i < values.length; i++)
            values[i] = new Variant();
        int at = index.isEmpty() ? 0 : before ? row : row + 1;
        storage.insert(this, at, values);
        row = index.indexOf(values);
        buffer = copy(values);
        editing = editingNewRow = true;
    }

    public void deleteRow() {
        checkOpen();
        if (index.isEmpty())
            throw new DataSetException("no row");
        editing = editingNewRow = false;
        buffer = null;
        storage.remove(index.get(row));
    }

    void rowInserted(int at, Variant[] values) {
        if (rowFilter == null && sortColumn == null)
            index.add(Math.min(at, index.size()), values);
        else
            rebuild();
        fireDataChanged(new DataChangeEvent(this, DataChangeEvent.ROW_ADDED));
    }

    void rowRemoved(Variant[] values) {
        index.remove(values);
        if (row >= index.size())
            row = Math.max(0, index.size() - 1);
        fireDataChanged(new DataChangeEvent(this, DataChangeEvent.ROW_DELETED));
    }

    void rowChanged() {
        if (sortColumn != null || rowFilter != null)
            rebuild();
        fireDataChanged(new DataChangeEvent(this, DataChangeEvent.ROW_CHANGED));
    }

    void fireDataChanged(DataChangeEvent event) {
        for (DataChangeListener l : new ArrayList<DataChangeListener>(changeListeners))
            l.dataChanged(event);
    }

    Variant[] rowAt(int r) {
        return index.get(r);
    }

    private Variant[] values(int r) {
        return editing && r == row ? buffer : index.get(r);
    }

    /** The value of the column at the row (the edit, for the row being edited). */
    public void getDisplayVariant(int ordinal, int r, Variant value) {
        checkOpen();
        if (r < 0 || r >= index.size())
            throw new DataSetException("row " + r);
        value.setVariant(values(r)[ordinal]);
    }

    public void getVariant(String columnName, Variant value) {
        getDisplayVariant(getColumn(columnName).getOrdinal(), row, value);
    }

    /** Sets the current row's value in the column, editing the row. */
    public void setVariant(int ordinal, Variant value) {
        startEdit(null);
        buffer[ordinal].setVariant(value);
        fireDataChanged(new DataChangeEvent(this, DataChangeEvent.ROW_CHANGED));
    }

    public void setDisplayVariant(int ordinal, Variant value) {
        setVariant(ordinal, value);
    }

    public void setVariant(String columnName, Variant value) {
        setVariant(getColumn(columnName).getOrdinal(), value);
    }

    public void setInputStream(int ordinal, InputStream stream) {
        Variant v = new Variant();
        v.setInputStream(stream);
        setVariant(ordinal, v);
    }

    /** The current row's value in the column, as its formatter shows it. */
    public String format(int ordinal) {
        Variant v = new Variant();
        getDisplayVariant(ordinal, row, v);
        try {
            return getColumn(ordinal).getFormatter().format(v);
        } catch (Exception e) {
            return v.toString();
        }
    }

    /** Moves to the first row whose values equal the row's (CASE_INSENSITIVE compares texts so). */
    public boolean locate(ReadRow values, int options) {
        checkOpen();
        String[] names = ((DataRow) values).getColumnNames();
        Variant wanted = new Variant(), have = new Variant();
        for (int r = 0; r < index.size(); r++) {
            boolean match = true;
            for (String name : names) {
                values.getVariant(name, wanted);
                getDisplayVariant(getColumn(name).getOrdinal(), r, have);
                match &= (options & CASE_INSENSITIVE) != 0 ? wanted.toString().equalsIgnoreCase(have.toString())
                        : wanted.equals(have);
            }
            if (match)
                return goToRow(r);
        }
        return false;
    }

    /** Moves to the first row (from the current one when asked) whose column's text starts with the text. */
    public boolean interactiveLocate(String text, String columnName, int options, boolean fromCurrent) {
        checkOpen();
        int ordinal = getColumn(columnName).getOrdinal();
        Variant have = new Variant();
        boolean ignoreCase = (options & CASE_INSENSITIVE) != 0;
        for (int r = fromCurrent ? row : 0; r < index.size(); r++) {
            getDisplayVariant(ordinal, r, have);
            String s = have.toString();
            if (ignoreCase ? s.toLowerCase().startsWith(text.toLowerCase()) : s.startsWith(text))
                return goToRow(r);
        }
        return false;
    }

    /** Whether a row made for some view holds columns this view has. */
    public boolean isCompatibleList(ReadRow values) {
        if (!(values instanceof DataRow))
            return false;
        for (String name : ((DataRow) values).getColumnNames())
            if (hasColumn(name) == null)
                return false;
        return true;
    }

    /** Another view of the same storage, with this view's filter and order. */
    public DataSetView cloneDataSetView() {
        DataSetView view = new DataSetView();
        view.setStorageDataSet(storage);
        view.rowFilter = rowFilter;
        view.sortColumn = sortColumn;
        view.descending = descending;
        if (open)
            view.open();
        return view;
    }

    public void refilter() {
        if (open) {
            rebuild();
            fireDataChanged(new DataChangeEvent(this, DataChangeEvent.DATA_CHANGED));
        }
    }

    public void addRowFilterListener(RowFilterListener listener) throws TooManyListenersException {
        if (rowFilter != null)
            throw new TooManyListenersException();
        rowFilter = listener;
    }

    public void removeRowFilterListener(RowFilterListener listener) {
        if (rowFilter == listener)
            rowFilter = null;
    }

    public RowFilterListener getRowFilterListener() {
        return rowFilter;
    }

    public void addAccessListener(AccessListener l) {
        accessListeners.add(l);
    }

    public void removeAccessListener(AccessListener l) {
        accessListeners.remove(l);
    }

    public void addNavigationListener(NavigationListener l) {
        navigationListeners.add(l);
    }

    public void removeNavigationListener(NavigationListener l) {
        navigationListeners.remove(l);
    }

    public void addDataChangeListener(DataChangeListener l) {
        changeListeners.add(l);
    }

    public void removeDataChangeListener(DataChangeListener l) {
        changeListeners.remove(l);
    }
}
