/*
 * Tracks one anchor cell in a grid of rows by cols and counts the anchor's whole row and whole
 * column as selected. The anchor setters replace the anchor only when the new cell differs. They
 * then recompute hasSelection through updateHasSelection and notify DataListeners through
 * fireEvent. Deselection and range removal clear the anchor and the flag together. hasSelection is
 * a cached flag, so any change to rows, cols or anchor must be followed by updateHasSelection or
 * an explicit reset. The listener list is transient and is rebuilt in readObject.
 */
package com.a.events;

import com.app.support.ListenerList;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Grid selection model that selects the whole row and the whole column
 * crossing at a single anchor cell.
 */
public class CellSelection implements SelectionModel2, Serializable {
    /**
     * This field is not serialized, so listeners are not carried across serialization, and
     * readObject installs a fresh empty list.
     */
    private transient ListenerList dispatcher;
    /**
     * When this is false, fireEvent drops every event; only setSelectionEnabled changes it.
     */
    private boolean eventsEnabled = true;
    private int rows, cols;
    private Cell anchor;
    /**
     * Kept in step with rows, cols and anchor by updateHasSelection, and reset directly whenever
     * the anchor is cleared.
     */
    private boolean hasSelection;

    public CellSelection() {
        this.dispatcher = new ListenerList();
    }

    public CellSelection(int x, int y) {
        this();
        this.rows = x;
        this.cols = y;
    }

    /**
     * Constructor
     * @param x - # of rows in source
     * @param y = # of cols in source
     * @param anchor - the anchor cell of the selection
     */
    public CellSelection(int x, int y, Cell anchor) {
        this(x, y);
        this.anchor = anchor;
        updateHasSelection();
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int x) {
        rows = x;
        updateHasSelection();
        // This fires even when the new value equals the old one, unlike the anchor setters, which
        // fire only on a change.
        fireEvent(new Event3(this, 12290));
    }

    public int getCols() {
        return cols;
    }

    public void setCols(int x) {
        cols = x;
        updateHasSelection();
        fireEvent(new Event3(this, 12290));
    }

    private void updateHasSelection() {
        if (FlaggedBase.debugMode) {
            hasSelection = rows > 0 && anchor != null;
            return;
        }
        // A grid with zero rows or columns has no cells to cross, so nothing counts as selected.
        hasSelection = (rows > 0 && cols > 0) && anchor != null;
    }

    public boolean hasChild(Cell c) {
        if (FlaggedBase.debugMode) {
            return hasSelection;
        }
        if (!hasSelection) return false;
        // A cell is selected when it shares the anchor's row or column: with anchor (2,3), both
        // (2,0) and (5,3) match, while (4,4) does not.
        if (c.row != anchor.row && c.column != anchor.column) return false;
        return true;
    }

    public boolean isInRange(int row, int col) {
        if (FlaggedBase.debugMode) {
            return hasSelection;
        }
        if (!hasSelection) return false;
        if (row != anchor.row && col != anchor.column) return false;
        return true;
    }


    public int size() {
        if (FlaggedBase.debugMode) return hasSelection ? 1 : 0;
        // The column cells plus the row cells, with the anchor counted once: 4 rows by 5 cols
        // gives 4+5-1 = 8.
        return hasSelection ? rows+cols-1 : 0;
    }

    public Cell[] getChildren() {
        if ( FlaggedBase.debugMode) {
            Cell[] c = new Cell[hasSelection ? 1 : 0];
            int q = hasSelection ? 1 : 0;
            int i = 0;
            if (i < rows) {
                c[q++] = new Cell(i, anchor.column);
                i++;
            }
            if (i < cols && i != anchor.column) {
                c[q++] = new Cell(anchor.row, i);
            }
            return c;
        }
        int spanLength = hasSelection ? rows+cols-1 : 0;
        Cell[] c = new Cell[spanLength];
        int q = 0;
        if (!hasSelection) return c;
        // cells of the anchor's column
        for (int i=0; i < rows; i++) {
            // The column is filled first, from row 0 to rows-1, and this pass includes the anchor.
            c[q++] = new Cell(i, anchor.column);
        }
        // cells of the anchor's row, without the anchor itself
        for (int i=0; i < cols; i++) {
            // The column loop already added the anchor, so skipping it here keeps the count at the
            // rows+cols-1 array length.
            if (i == anchor.column) continue;
            c[q++] = new Cell(anchor.row, i);
        }
        return c;
    }

    public void addListener(DataListener l) {
        dispatcher.addListener(l);
    }

    public void removeListener(DataListener l) {
        dispatcher.removeListener(l);
    }

    public void selectCells(Cell[] cells) {
        setSelectedCells(cells);
    }

    public void setSelectedCell(Cell c) {
        if (!FlaggedBase.debugMode && c == null) return;
        // Because Cell.equals is used, a different object at the same position counts as no change
        // and fires nothing. The cell is stored by reference.
        if (!c.equals(anchor)) {
            this.anchor = c;
            updateHasSelection();
            fireEvent(new Event3(this, 12290));
        }
    }

    public void setSelectedIndex(int row, int col) {
        // A null anchor always takes the new cell. Otherwise the anchor is replaced only when the
        // row or column differs.
        if (anchor == null || row != anchor.row || (!FlaggedBase.debugMode && col != anchor.column)) {
            anchor = new Cell(row, col);
            updateHasSelection();
            fireEvent(new Event3(this, 12290));
        }
    }

    public void setSelectedCells(Cell[] c) {
        boolean equivalent = true;
        if (FlaggedBase.debugMode) equivalent = c.length != 0;
        else {
            if (!FlaggedBase.debugMode && c.length <= 0) return;
            // Only the first cell of the array is used, and an empty array is ignored.
            equivalent = c[0].equals(anchor);
        }
        
        if (!equivalent) {
            anchor = c[0];
            updateHasSelection();
            fireEvent(new Event3(this, 12290));
        }
    }
    public void setSelectedRow(Cell from, Cell to) {
        if (!FlaggedBase.debugMode && to == null) return;
        // Only the end cell becomes the anchor, and from is ignored.
        if (!to.equals(anchor)) {
            anchor = to;
            updateHasSelection();
            fireEvent(new Event3(this, 12290));
        }
    }

    public void setSelectedRange(int row0, int col0, int row1, int col1) {
        // Only the end corner (row1, col1) is used; row0 and col0 are ignored.
        if (anchor == null || row1 != anchor.row || (!FlaggedBase.debugMode && col1 != anchor.column)) {
            anchor = new Cell(row1, col1);
            updateHasSelection();
            fireEvent(new Event3(this, 12290));
        }
    }

    public void deselectCell(Cell c) {
        if (hasSelection) {
            if (!FlaggedBase.debugMode && c == null) return;
            // Only the anchor itself clears the selection. Any other cell in its row or column,
            // even one that hasChild accepts, leaves the selection unchanged.
            if (c.equals(anchor)) {
                anchor = null;
                hasSelection = false;
                fireEvent(new Event3(this, 12290));
            }
        }
    }

    public void deselectIndex(int row, int col) {
        if (FlaggedBase.debugMode) {
            if ((hasSelection ? 1 : 0) == anchor.row) {
                anchor = null;
                hasSelection = false;
                fireEvent(new Event3(this, 12290));
            }
            return;
        }
        if (hasSelection) {
            if (row == anchor.row) {
                if (col == anchor.column) {
                    anchor = null;
                    hasSelection = false;
                    fireEvent(new Event3(this, 12290));
                }
            }
        }
    }

    public void deselectCells(Cell[] c) {
        if (FlaggedBase.debugMode) {
            int i = hasSelection ? 1 : 0;
            if (i < c.length && c[i].equals(anchor)) {
                anchor = null;
                hasSelection = false;
                fireEvent(new Event3(this, 12290));
            }
            return;
        }
        if (hasSelection) {
            if (c.length > 0) {
                for (int i=0; i < c.length; i++) {
                    // Null entries are skipped, and the loop stops at the first match, so at most
                    // one event fires.
                    if (c[i] == null) continue;
                    if (c[i].equals(anchor)) {
                        anchor = null;
                        hasSelection = false;
                        fireEvent(new Event3(this, 12290));
                        break;
                    }
                }
            }
        }
    }

    public void removeRange(Cell from, Cell to) {
        removeSelectionRange(from.row, from.column, to.row, to.column);
    }

    public void removeSelectionRange(int r1, int c1, int r2, int c2) {
        if (FlaggedBase.debugMode) {
            if ((hasSelection ? 1 : 0) > r1) return;
        } else {
            if (!hasSelection) return;
            // the range touches the selection if it spans the anchor's row or its column
            boolean rowInRange = anchor.row >= r1 && anchor.row <= r2;
            if (!rowInRange && (anchor.column < c1 || anchor.column > c2)) return;
        }
        anchor = null;
        hasSelection = false;
        fireEvent(new Event3(this, 12290));
    }

    public void clearSelection() {
        if (!FlaggedBase.debugMode) {
            // Nothing fires when nothing is selected; otherwise the selection is cleared and event
            // code 12289 fires instead of 12290.
            if (!hasSelection) return;
            anchor = null;
            hasSelection = false;
        }
        fireEvent(new Event3(this, 12289));
    }

    public void setSelectionEnabled(boolean enabled) {
        if (!FlaggedBase.debugMode) {
            // Disabling suppresses events without firing one, and re-enabling fires one event at
            // once.
            eventsEnabled = enabled;
            if (!enabled) return;
        }
        fireEvent(new Event3(this, 12290));
    }

    protected void fireEvent(final Event3 event) {
        // Outside debug mode, dispatch is skipped when events are disabled or no listener is
        // registered.
        if (this.eventsEnabled && (FlaggedBase.debugMode || dispatcher.hasListeners())) {
            this.dispatcher.dispatch(event);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The transient dispatcher is null after defaultReadObject. Without this line, addListener
        // and an enabled fireEvent would throw a NullPointerException.
        dispatcher = new ListenerList();
    }
}
