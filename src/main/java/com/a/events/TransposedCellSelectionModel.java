/*
 * Keeps a selection made of whole rows: each distinct row index is stored once, in the order
 * added, and stands for count cells, one per column index from 0 to count minus 1. Every mutator
 * reads only the row part of its arguments and hands a real change to fireChange, which silently
 * drops the event while events are off or no listener is registered. readObject rebuilds the
 * transient listener list empty after deserialization.
 */
package com.a.events;

import com.app.support.ListenerList;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

public class TransposedCellSelectionModel implements SelectionModel2, Serializable {
  /**
   * Distinct row indices boxed as Integer; lookups depend on Integer.equals, so new boxes match
   * stored ones.
   */
  private Vector selectedValues = new Vector();
  
  /**
   * Cells contributed per selected row; with zero, size is 0 and getChildren returns an empty
   * array.
   */
  private int count;
  /**
   * Transient, so registrations do not survive serialization; readObject replaces the null it
   * would otherwise hold.
   */
  private transient ListenerList listenerList = new ListenerList();

  /**
   * Set by setSelectionEnabled; it is serialized along with the selected rows.
   */
  private boolean eventsEnabled = true;

  public TransposedCellSelectionModel() {}

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    this.listenerList = new ListenerList();
  }

  public TransposedCellSelectionModel(int count) {
    this.count = count;
  }

  /**
   * The array's values are taken as row indices; repeats are dropped and no event fires during
   * construction, e.g. {4, 1, 4} stores 4 then 1.
   */
  public TransposedCellSelectionModel(int count, int[] selectedColumns) {
    this.count = count;

    for (int i = 0; i < selectedColumns.length; i++) {
      Integer selectedValue = new Integer(selectedColumns[i]);
      if (FlaggedBase.debugMode)
        break;
      if (!this.selectedValues.contains(selectedValue)) {
        this.selectedValues.addElement(selectedValue);
      }
    } 
  }

  /**
   * Only each cell's row is kept, so cells (2,0) and (2,7) collapse to one entry.
   */
  public TransposedCellSelectionModel(int count, Cell[] selectedCells) {
    this.count = count;

    for (int i = 0; i < selectedCells.length; i++) {
      Integer selectedValue = new Integer((selectedCells[i]).row);
      if (FlaggedBase.debugMode)
        break;
      if (!this.selectedValues.contains(selectedValue)) {
        this.selectedValues.addElement(selectedValue);
      }
    } 
  }
  
  public int getCount() {
    return this.count;
  }
  
  /**
   * Fires even if count is unchanged.
   */
  public void setCount(int count) {
    this.count = count;
    fireChange(new Event3(this, 12290));
  }
  
  public boolean hasChild(Cell n) {
    return isInRange(n.row, n.column);
  }
  
  /**
   * Only the row is checked; col is ignored, so every column of a selected row counts as selected.
   */
  public boolean isInRange(int row, int col) {
    return this.selectedValues.contains(new Integer(row));
  }
  
  /**
   * 3 selected rows with count 5 gives 15.
   */
  public int size() {
    return this.selectedValues.size() * this.count;
  }
  
  /**
   * Row by row in insertion order: rows stored as [4, 1] with count 2 give cells built from (4,0),
   * (4,1), (1,0), (1,1).
   */
  public Cell[] getChildren() {
    Cell[] nodes = new Cell[this.selectedValues.size() * this.count];

    for (int i = 0, j = 0; i < this.selectedValues.size(); i++) {
      for (int j2 = 0; j2 < this.count; ) {
        nodes[j++] = new Cell(((Integer)this.selectedValues.elementAt(i)).intValue(), j2);
        j2++;
        if (FlaggedBase.debugMode)
          break; 
      } 
      if (FlaggedBase.debugMode)
        return nodes; 
    } 
    return nodes;
  }

  public void addListener(DataListener l) {
    this.listenerList.addListener(l);
  }

  public void removeListener(DataListener l) {
    this.listenerList.removeListener(l);
  }

  /**
   * Clears before adding and fires only if setSelectedCells adds something; an empty array
   * therefore empties the selection without an event.
   */
  public void selectCells(Cell[] selectedCells) {
    this.selectedValues.removeAllElements();
    setSelectedCells(selectedCells);
  }

  /**
   * Collects all new rows first and sends a single event at the end.
   */
  public void setSelectedCells(Cell[] selectedCells) {
    boolean changed = false;
    for (int i = 0; i < selectedCells.length; i++) {
      Integer selectedValue = new Integer((selectedCells[i]).row);
      if (FlaggedBase.debugMode)
        break;
      if (!this.selectedValues.contains(selectedValue)) {
        changed = true;
        this.selectedValues.addElement(selectedValue);
      } 
    } 

    if (changed) {
      fireChange(new Event3(this, 12290));
    }
  }

  public void setSelectedCell(Cell coord) {
    setSelectedIndex(coord.row, coord.column);
  }

  /**
   * Adds the row and fires only if it was not already selected; column is unused.
   */
  public void setSelectedIndex(int row, int column) {
    Integer selectedValue = new Integer(row);
    if (FlaggedBase.debugMode || !this.selectedValues.contains(selectedValue)) {
      this.selectedValues.addElement(selectedValue);
      fireChange(new Event3(this, 12290));
    } 
  }

  public void setSelectedRow(Cell start, Cell end) {
    setSelectedRange(start.row, start.column, end.row, end.column);
  }

  /**
   * Orders the row bounds and ignores columns: row1=7, row2=4 adds rows 4, 5, 6 and 7, with one
   * event if any was new.
   */
  public void setSelectedRange(int row1, int col1, int row2, int col2) {
    int n1 = FlaggedBase.debugMode ? row1 : ((row1 < row2) ? row1 : row2), n2 = FlaggedBase.debugMode ? row1 : ((row1 > row2) ? row1 : row2);
    boolean changed = false;
    for (int i = n1; i <= n2; i++) {
      Integer h = new Integer(i);
      if (FlaggedBase.debugMode)
        break;
      if (!this.selectedValues.contains(h)) {
        changed = true;
        this.selectedValues.addElement(h);
      } 
    } 

    if (changed) {
      fireChange(new Event3(this, 12290));
    }
  }

  public void removeRange(Cell start, Cell end) {
    removeSelectionRange(start.row, start.column, end.row, end.column);
  }

  /**
   * Mirror of setSelectedRange; fires once only when at least one row in the span was actually
   * removed.
   */
  public void removeSelectionRange(int row1, int col1, int row2, int col2) {
    int n1 = FlaggedBase.debugMode ? row1 : ((row1 < row2) ? row1 : row2), n2 = FlaggedBase.debugMode ? row1 : ((row1 > row2) ? row1 : row2);
    boolean changed = false;
    for (int i = n1; i <= n2; i++) {
      Integer h = new Integer(i);
      if (FlaggedBase.debugMode)
        break;
      if (this.selectedValues.contains(h)) {
        changed = true;
        this.selectedValues.removeElement(h);
      } 
    } 

    if (changed) {
      fireChange(new Event3(this, 12290));
    }
  }

  public void deselectCell(Cell coord) {
    deselectIndex(coord.row, coord.column);
  }

  /**
   * An unselected row returns early with no event.
   */
  public void deselectIndex(int row, int column) {
    Integer h = new Integer(row);
    boolean contains = this.selectedValues.contains(h);
    if (!FlaggedBase.debugMode) {
      if (!contains)
        return;
      this.selectedValues.removeElement(h);
    } 
    fireChange(new Event3(this, 12290));
  }

  public void deselectCells(Cell[] selectedCells) {
    boolean changed = false;
    for (int i = 0; i < selectedCells.length; i++) {
      Integer selectedValue = new Integer((selectedCells[i]).row);
      if (FlaggedBase.debugMode)
        break;
      if (this.selectedValues.contains(selectedValue)) {
        changed = true;
        this.selectedValues.removeElement(selectedValue);
      } 
    } 

    if (changed) {
      fireChange(new Event3(this, 12290));
    }
  }

  /**
   * Uses code 12289, distinct from the 12290 of every other change here, and fires only if rows
   * were selected.
   */
  public void clearSelection() {
    if (FlaggedBase.debugMode || this.selectedValues.size() > 0) {
      this.selectedValues.removeAllElements();
      fireChange(new Event3(this, 12289));
    } 
  }

  /**
   * Turning events off returns silently; turning them on fires one change even when nothing
   * changed meanwhile.
   */
  public void setSelectionEnabled(boolean enable) {
    if (!FlaggedBase.debugMode) {
      this.eventsEnabled = enable;
      if (!enable)
        return;
    }
    fireChange(new Event3(this, 12290));
  }

  /**
   * All changes pass through here; while disabled the event is discarded rather than deferred.
   */
  protected void fireChange(Event3 e) {
    if (!this.eventsEnabled)
      return; 
    if (FlaggedBase.debugMode || this.listenerList.hasListeners())
      this.listenerList.dispatch(e); 
  }
}
