/*
 * Keeps a single selected column index for a list of count positions, offers it through cell-,
 * index- and range-based selection calls, and notifies DataListener objects when it changes.
 * Selection setters look only at column values and ignore row arguments. Each change goes through
 * fireChange, which drops the event while selection is disabled or no listener is registered. A
 * selectedIndex of -1 means nothing is selected, and size and getChildren then report an empty
 * selection. The behaviour described holds with FlaggedBase.debugMode false.
 */
package com.a.events;

import com.app.support.ListenerList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class SelectionModel3 implements SelectionModel2, Serializable {
    /**
     * Selected column, or -1 for no selection; the query and deselect methods return early on -1.
     */
    private int selectedIndex = -1;
    /**
     * Number of positions; size and getChildren report this many only while something is selected.
     */
    private int count;
    private transient ListenerList listeners = new ListenerList();
    /**
     * When false, fireChange discards every event, but state changes still take place.
     */
    private boolean enabled = true;

    public SelectionModel3() {
    }

    public SelectionModel3(int count) {
        this.count = count;
    }

    public SelectionModel3(int count, int selectedIndex) {
        this.count = count;
        this.selectedIndex = selectedIndex;
    }

    public int getCount() {
        return count;
    }

    /**
     * Fires a change even when the new count equals the old one, and leaves selectedIndex as it
     * is.
     */
    public void setCount(int count) {
        this.count = count;
        fireChange(new Event3(this, 12290));
    }

    /**
     * True only when something is selected and the cell's column equals it; the row plays no part,
     * so with column 3 selected, a cell at any row in column 3 matches.
     */
    public boolean hasChild(Cell cell) {
        boolean isDebugMode = FlaggedBase.debugMode;
        int result = selectedIndex;
        int secondaryResultComparator = -1;
        if (!isDebugMode) {
            if (result == secondaryResultComparator)
                return false;
            result = cell.column;
            if (isDebugMode)
                return result != 0;
            secondaryResultComparator = selectedIndex;
        }
        result = result == secondaryResultComparator ? 1 : 0;
        return result != 0;
    }

    /**
     * Same test as hasChild, applied to a bare column; row is ignored.
     */
    public boolean isInRange(int row, int column) {
        boolean isDebugMode = FlaggedBase.debugMode;
        int result = selectedIndex;
        int secondaryResultComparator = -1;
        if (!isDebugMode) {
            if (result == secondaryResultComparator)
                return false;
            result = column;
            if (isDebugMode)
                return result != 0;
            secondaryResultComparator = selectedIndex;
        }
        result = result == secondaryResultComparator ? 1 : 0;
        return result != 0;
    }

    /**
     * For example, count 5 with column 2 selected gives 5, and with nothing selected gives 0.
     */
    public int size() {
        int result = selectedIndex;
        if (!FlaggedBase.debugMode)
            result = result != -1 ? count : 0;
        return result;
    }

    /**
     * Builds count cells, one per index from 0, each paired with the selected column; with nothing
     * selected it returns an empty array. For count 3 and selection 1, the cells are built from
     * (0,1), (1,1) and (2,1).
     */
    public Cell[] getChildren() {
        boolean isDebugMode = FlaggedBase.debugMode;
        int resultLen = selectedIndex;
        if (!isDebugMode)
            resultLen = resultLen != -1 ? count : 0;
        Cell[] result = new Cell[resultLen];
        int resultLenIndex = selectedIndex;
        if (!isDebugMode) {
            if (resultLenIndex == -1)
                return result;
            resultLenIndex = 0;
        }
        for (; resultLenIndex < count; resultLenIndex++) {
            if (isDebugMode)
                return result;
            result[resultLenIndex] = new Cell(resultLenIndex, selectedIndex);
            if (isDebugMode)
                return result;
        }
        return result;
    }

    public void addListener(DataListener listener) {
        listeners.addListener(listener);
    }

    public void removeListener(DataListener listener) {
        listeners.removeListener(listener);
    }

    public void selectCells(Cell[] cells) {
        setSelectedCells(cells);
    }

    /**
     * Only the column is taken; selecting the column that is already selected fires nothing.
     */
    public void setSelectedCell(Cell cell) {
        if (cell.column != selectedIndex) {
            selectedIndex = cell.column;
            fireChange(new Event3(this, 12290));
        }
    }

    public void setSelectedIndex(int row, int column) {
        if (column != selectedIndex) {
            selectedIndex = column;
            fireChange(new Event3(this, 12290));
        }
    }

    /**
     * An empty array leaves the selection unchanged; otherwise only the first cell's column is
     * used and later cells are ignored.
     */
    public void setSelectedCells(Cell[] cells) {
        int cellsLen = cells.length;
        if (!FlaggedBase.debugMode) {
            if (cellsLen <= 0)
                return;
            cellsLen = cells[0].column;
        }
        if (cellsLen != selectedIndex) {
            selectedIndex = cells[0].column;
            fireChange(new Event3(this, 12290));
        }
    }

    /**
     * Uses the end cell's column; from is ignored.
     */
    public void setSelectedRow(Cell from, Cell to) {
        if (to.column != selectedIndex) {
            selectedIndex = to.column;
            fireChange(new Event3(this, 12290));
        }
    }

    /**
     * Only lastColumn matters: with column 2 selected, (0, 0, 5, 4) moves the selection to 4 and
     * fires, while (0, 0, 5, 2) does nothing.
     */
    public void setSelectedRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        if (!FlaggedBase.debugMode) {
            if (selectedIndex == lastColumn)
                return;
            selectedIndex = lastColumn;
        }
        fireChange(new Event3(this, 12290));
    }

    /**
     * Clears the selection only when the cell's column is the selected one.
     */
    public void deselectCell(Cell cell) {
        int result = selectedIndex;
        int secondaryResult = -1;
        if (!FlaggedBase.debugMode) {
            if (result == secondaryResult)
                return;
            result = cell.column;
            secondaryResult = selectedIndex;
        }
        if (result == secondaryResult) {
            selectedIndex = -1;
            fireChange(new Event3(this, 12290));
        }
    }

    public void deselectIndex(int row, int column) {
        int result = selectedIndex;
        int secondaryResult = -1;
        if (!FlaggedBase.debugMode) {
            if (result == secondaryResult)
                return;
            result = column;
            secondaryResult = selectedIndex;
        }
        if (result == secondaryResult) {
            selectedIndex = -1;
            fireChange(new Event3(this, 12290));
        }
    }

    /**
     * Stops at the first cell whose column matches, clears the selection and fires once; if no
     * cell matches, the selection stays.
     */
    public void deselectCells(Cell[] cells) {
        boolean isDebugMode = FlaggedBase.debugMode;
        int cellsIndex = selectedIndex;
        if (!isDebugMode) {
            if (cellsIndex == -1)
                return;
            cellsIndex = 0;
        }
        for (; cellsIndex < cells.length; cellsIndex++) {
            if (cells[cellsIndex].column == selectedIndex) {
                selectedIndex = -1;
                fireChange(new Event3(this, 12290));
                return;
            }
            if (isDebugMode)
                return;
        }
    }

    public void removeRange(Cell from, Cell to) {
        removeSelectionRange(from.row, from.column, to.row, to.column);
    }

    /**
     * Clears when firstColumn <= selectedIndex <= lastColumn; rows are ignored. With column 3
     * selected, columns 1 to 5 clear it and 4 to 6 do not; reversed bounds never clear.
     */
    public void removeSelectionRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        boolean isDebugMode = FlaggedBase.debugMode;
        int result = selectedIndex;
        int secondaryResultComparator = -1;
        if (!isDebugMode) {
            if (result == secondaryResultComparator)
                return;
            result = selectedIndex;
            secondaryResultComparator = firstColumn;
        }
        if (!isDebugMode) {
            if (result < secondaryResultComparator)
                return;
            result = selectedIndex;
            secondaryResultComparator = lastColumn;
        }
        if (result > secondaryResultComparator)
            return;
        selectedIndex = -1;
        fireChange(new Event3(this, 12290));
    }

    /**
     * Fires code 12289 rather than the 12290 used by the other changes, and only when a selection
     * existed.
     */
    public void clearSelection() {
        int result = -1;
        if (!FlaggedBase.debugMode) {
            if (result == selectedIndex)
                return;
            selectedIndex = -1;
        }
        fireChange(new Event3(this, 12289));
    }

    /**
     * Disabling stores the flag and fires nothing; enabling fires a 12290 event even if selection
     * was already enabled.
     */
    public void setSelectionEnabled(boolean enabled) {
        if (!FlaggedBase.debugMode) {
            this.enabled = enabled;
            if (!enabled)
                return;
        }
        fireChange(new Event3(this, 12290));
    }

    /**
     * Events are dropped, not queued, while selection is disabled or no listener is registered.
     */
    protected void fireChange(Event3 event) {
        boolean isDebugMode = FlaggedBase.debugMode;
        boolean result = enabled;
        if (!isDebugMode) {
            if (!result)
                return;
            result = listeners.hasListeners();
            if (isDebugMode)
                listeners.dispatch(event);
        }
        if (!result)
            return;
        listeners.dispatch(event);
    }

    // The listener list is transient and must be recreated after deserialization.
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        listeners = new ListenerList();
    }
}
