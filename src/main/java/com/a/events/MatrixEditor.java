package com.a.events;

/**
 * Editable two-dimensional data model with resizable rows and columns.
 */
public interface MatrixEditor extends GridModel {

  /**
   * Checks if a cell index lies within the model.
   */
  abstract boolean isValidCell(int row, int col, boolean throwEx);

  /**
   * Sets the value of a cell.
   */
  abstract void setValue(int row, int col, Object value);

  /**
   * Tells the model that a cell has changed.
   */
  abstract void markCellChanged(int row, int col);

  /**
   * Returns whether addRow, insertRow, removeRow and removeAllRows may be called; when false,
   * ObjectMatrix makes them throw IllegalStateException.
   */
  abstract boolean isRowsResizable();

  abstract void addRow();

  abstract void insertRow(int index);

  abstract void removeRow(int index);

  abstract void removeAllRows();

  /**
   * Returns whether column add, insert and remove calls are allowed; ObjectMatrix throws
   * IllegalStateException on them when this is false.
   */
  abstract boolean isColumnsResizable();

  abstract void addColumn();

  abstract void insertColumn(int index);

  abstract void removeColumn(int index);

  abstract void removeAllColumns();

  /**
   * Turns change notifications to listeners on or off.
   */
  abstract void setNotifying(boolean b);

}
