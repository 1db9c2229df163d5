/*
 * Selection model over cells that never holds a selection: range and child checks return false,
 * size is 0 and getChildren returns a new empty array.
 */
package com.a.events;

import java.io.Serializable;

public class NullRangeListener implements SelectionModel2, Serializable {
   public boolean isInRange(int row, int column) {
      return false;
   }

   public Cell[] getChildren() {
      return new Cell[0];
   }

   /**
    * Every selection, deselection and clearing call is ignored, so the reported state stays empty
    * whatever is passed.
    */
   public void setSelectedCells(Cell[] cells) {
   }

   public void setSelectedRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
   }

   public void removeSelectionRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
   }

   public void setSelectedIndex(int row, int column) {
   }

   public void setSelectionEnabled(boolean enabled) {
   }

   public void clearSelection() {
   }

   /**
    * Listeners are not recorded, so a DataListener added here never receives an event.
    */
   public void addListener(DataListener listener) {
   }

   public void removeListener(DataListener listener) {
   }

   public void deselectCell(Cell cell) {
   }

   public void deselectIndex(int row, int column) {
   }

   public void deselectCells(Cell[] cells) {
   }

   public void setSelectedCell(Cell cell) {
   }

   public void setSelectedRow(Cell first, Cell last) {
   }

   public void removeRange(Cell first, Cell last) {
   }

   public void selectCells(Cell[] cells) {
   }

   public boolean hasChild(Cell cell) {
      return false;
   }

   public int size() {
      return 0;
   }
}
