/*
 * Tracks a selection of whole columns: each distinct column index is stored once, in insertion
 * order, and stands for count cells. Mutators read only the column from their cell or range
 * arguments and report a real change through fireChange, which drops the event while events are
 * disabled or no listener is registered. size, isInRange and getChildren are recomputed from the
 * column list on each call.
 */
package com.a.events;

import com.app.support.ListenerList;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

public class CellSelectionModel implements SelectionModel2, Serializable {
  /**
   * Distinct column indices as Integer objects; contains and removeElement match by
   * Integer.equals, so a freshly boxed value finds the stored one.
   */
  private Vector selectedValues = new Vector();
  
  /**
   * Cells counted per selected column; zero makes size 0 and getChildren empty whatever is
   * selected.
   */
  private int count;
  /**
   * Transient, so listeners are not serialized; deserialization leaves it null, which is why
   * readObject recreates it.
   */
  private transient ListenerList listenerList = new ListenerList();

  /**
   * Cleared by setSelectionEnabled(false) to mute fireChange; unlike the listener list it is
   * serialized with the selection.
   */
  private boolean eventsEnabled = true;

  public CellSelectionModel() {}

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    this.listenerList = new ListenerList();
  }

  public CellSelectionModel(int count) {
    this.count = count;
  }

  /**
   * Seeds the selection without firing, as no listener can be registered yet; duplicates are
   * dropped, so {3, 3, 1} stores 3 then 1.
   */
  public CellSelectionModel(int count, int[] selectedColumns) {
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
   * Keeps only each cell's column, so cells (0,6) and (9,6) become a single entry.
   */
  public CellSelectionModel(int count, Cell[] selectedCells) {
    this.count = count;

    for (int i = 0; i < selectedCells.length; i++) {
      Integer selectedValue = new Integer((selectedCells[i]).column);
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
   * Fires even when count is unchanged.
   */
  public void setCount(int count) {
    this.count = count;
    fireChange(new Event3(this, 12290));
  }
  
  /**
   * Passes through to isInRange, which checks only the column, so any row of a selected column is
   * reported as contained.
   */
  public boolean hasChild(Cell n) {
    return isInRange(n.row, n.column);
  }
  
  public boolean isInRange(int row, int col) {
    return this.selectedValues.contains(new Integer(col));
  }
  
  /**
   * Derived rather than stored: 2 selected columns with count 4 gives 8.
   */
  public int size() {
    return this.selectedValues.size() * this.count;
  }
  
  /**
   * Column by column in insertion order: columns stored as [5, 2] with count 2 give cells built
   * from (0,5), (1,5), (0,2), (1,2).
   */
  public Cell[] getChildren() {
    Cell[] nodes = new Cell[this.selectedValues.size() * this.count];

    for (int i = 0, j = 0; i < this.selectedValues.size(); i++) {
      for (int n2 = 0; n2 < this.count; ) {
        nodes[j++] = new Cell(n2, ((Integer)this.selectedValues.elementAt(i)).intValue());
        n2++;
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
   * Replaces the selection; the clearing is silent, so an event follows only if setSelectedCells
   * adds a column, and an empty array clears without any event.
   */
  public void selectCells(Cell[] selectedCells) {
    this.selectedValues.removeAllElements();
    setSelectedCells(selectedCells);
  }

  public void setSelectedCells(Cell[] selectedCells) {
    // All new columns are added first and reported together as one event.
    boolean changed = false;
    for (int i = 0; i < selectedCells.length; i++) {
      Integer selectedValue = new Integer((selectedCells[i]).column);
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
   * Adds the column and fires only if it was not selected yet; row is unused.
   */
  public void setSelectedIndex(int row, int column) {
    Integer selectedValue = new Integer(column);
    if (FlaggedBase.debugMode || !this.selectedValues.contains(selectedValue)) {
      this.selectedValues.addElement(selectedValue);
      fireChange(new Event3(this, 12290));
    } 
  }

  public void setSelectedRow(Cell start, Cell end) {
    setSelectedRange(start.row, start.column, end.row, end.column);
  }

  /**
   * Orders the column bounds and ignores rows: col1=5, col2=2 adds columns 2, 3, 4 and 5, firing
   * once if any was new.
   */
  public void setSelectedRange(int row1, int col1, int row2, int col2) {
    int n1 = FlaggedBase.debugMode ? col1 : ((col1 < col2) ? col1 : col2), n2 = FlaggedBase.debugMode ? col1 : ((col1 > col2) ? col1 : col2);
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
   * Same bound ordering as setSelectedRange; fires once only if some column in the span was
   * actually selected and removed.
   */
  public void removeSelectionRange(int row1, int col1, int row2, int col2) {
    int n1 = FlaggedBase.debugMode ? col1 : ((col1 < col2) ? col1 : col2), n2 = FlaggedBase.debugMode ? col1 : ((col1 > col2) ? col1 : col2);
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
   * Returns early, with no event, when the column is not selected.
   */
  public void deselectIndex(int row, int column) {
    Integer h = new Integer(column);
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
      Integer selectedValue = new Integer((selectedCells[i]).column);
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
   * Fires 12289 rather than the 12290 used by every other change, and only when there was
   * something to clear.
   */
  public void clearSelection() {
    if (FlaggedBase.debugMode || this.selectedValues.size() > 0) {
      this.selectedValues.removeAllElements();
      fireChange(new Event3(this, 12289));
    } 
  }

  /**
   * Disabling returns without an event; enabling fires one change even if nothing changed while
   * muted.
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
   * Every change funnels here; while disabled the event is thrown away, not queued.
   */
  protected void fireChange(Event3 e) {
    if (!this.eventsEnabled)
      return; 
    if (FlaggedBase.debugMode || this.listenerList.hasListeners())
      this.listenerList.dispatch(e); 
  }
}
