package com.a.events;

/**
 * Defines a selection model by providing protocols for notifying those listening to
 * selection changes, and puts model update methods.
 *
 * @see EventSource
 */
public interface SelectionModel2 extends EventSource {

  /**
   * Selects the given cells.
   */
  abstract void selectCells(Cell[] range);

  /**
   * Selects a single cell.
   */
  abstract void setSelectedCell(Cell cell);

  /**
   * Selects a single cell given the row and column indices.
   */
  abstract void setSelectedIndex(int row, int col);

  /**
   * Sets the given cells as selected.
   */
  abstract void setSelectedCells(Cell[] wcells);

  /**
   * Selects the cells between the given ones.
   */
  abstract void setSelectedRow(Cell start, Cell end);

  /**
   * Selects the cells between the given row and column indices.
   */
  abstract void setSelectedRange(int startRow, int startColumn, int endRow, int endColumn);

  /**
   * Removes the given cell from the selection.
   */
  abstract void deselectCell(Cell cell);

  abstract void deselectIndex(int row, int column);

  abstract void deselectCells(Cell[] s);

  abstract void removeRange(Cell start, Cell end);

  abstract void removeSelectionRange(int startRow, int startColumn, int endRow, int endColumn);

  /**
   * Removes the whole selection.
   */
  abstract void clearSelection();

  /**
   * Turns selection change events on or off.
   */
  abstract void setSelectionEnabled(boolean b);

}
