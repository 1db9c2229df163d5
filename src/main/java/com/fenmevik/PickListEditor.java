/*
 * Edits a cell by choosing a row from the column's pick-list dataset in a ConfirmDialog that holds
 * a read-only DataGrid. render drives everything: for a ColumnVariant it records the column and
 * dataset, and rebuilds the view through setupPickList when there is none or the lookup row no
 * longer fits it. Then it copies the cell's destination values into the lookup row, locates that
 * row and shows the dialog. The fields view, row, columns, the two visibility arrays and dialog
 * are shared between setupPickList and render. A null view after setup means no pick list, and
 * render then just clears the highlight.
 */
package com.fenmevik;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnVariant;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.DataSetView;
import com.borland.dx.dataset.PickListDescriptor;
import com.borland.dx.dataset.RowFilterListener;
import com.borland.dx.dataset.Variant;

import com.a.events.ColumnBinding;
import com.a.events.ComponentHandle;
import com.a.events.RenderTarget;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.io.Serializable;
import java.util.TooManyListenersException;

public class PickListEditor implements ComponentHandle, Serializable {

  String columnName;
  String[] pickListColumns;
  String[] destinationColumns;
  
  /**
   * columns, pickVisibility and savedVisibility are index-aligned over every column of the
   * pick-list storage dataset.
   */
  Column[] columns;
  int[] pickVisibility;
  int[] savedVisibility;
  
  String[] displayColumns;
  
  DataSetView view;
  DataSet dataSet;
  DataRow row;

  /**
   * Holds a copy of the cell value passed to render and is what getValue hands back while the
   * dialog is unconfirmed.
   */
  Variant variant = new Variant();
  
  DataGrid grid = new DataGrid();
  
  ConfirmDialog dialog;
  
  // properties
  String title = "";
  boolean dataVisible = true;
  boolean resizeOnShow = false;
  boolean panelVisible = false;
  
  // not property
  transient RowFilterListener filterListener;

  public final void setTitle(String newTitle) {
    title = newTitle;
  }

  public final String getTitle() {
    return title;
  }

  public final void setDataVisible(boolean dataVisible) {
    if (dialog != null)
      dialog.setDataVisible(dataVisible);
      this.dataVisible = dataVisible;
  }

  public final boolean getDataVisible() {
    return dataVisible;
  }

  public final void setResizeOnShow(boolean resizeOnShow) {
    if (dialog != null)
      dialog.setSizeOnShow(resizeOnShow);
    this.resizeOnShow = resizeOnShow;
  }

  public final boolean getResizeOnShow() {
    return resizeOnShow;
  }

  /**
   * A second listener is refused with TooManyListenersException until removeFilterListener clears
   * the slot. With no view yet, the listener is stored only and gets attached when setupPickList
   * builds one.
   */
  public final void addFilterListener(RowFilterListener r)
                                     throws TooManyListenersException {
    if (r == null) {
      throw new IllegalArgumentException();
    } else {
      if (filterListener != null) {
        throw new TooManyListenersException();
      } else {
        filterListener = r;
      }
      if (view == null) return;
      view.addRowFilterListener(r);
    }
  }

  public final void removeFilterListener(RowFilterListener r) {
    // The slot is cleared whatever r is, and r is unregistered only from a view that already
    // exists.
    filterListener = null;
    if (view == null) return;
    view.removeRowFilterListener(r);
  }

  public final void setPanelVisible(boolean panelVisible) {
    if (dialog != null)
      dialog.setButtonsVisible(panelVisible);
      this.panelVisible = panelVisible;
  }

  public final boolean getPanelVisible() {
    return panelVisible;
  }

  /**
   * Builds a fresh view under a wait cursor. Any null or empty column array from the descriptor
   * leaves view null and returns early, which render treats as having no pick list.
   */
  protected void setupPickList(PickListDescriptor pickList, Component component) {
    component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      view = new DataSetView();
      if (filterListener != null) {
        if (view.getRowFilterListener() != null)
          view.removeRowFilterListener(view.getRowFilterListener());
          view.addRowFilterListener(filterListener);
      }
      // The view shares the storage of the pick-list dataset, so the column visibility changes
      // below affect that storage's columns.
      view.setStorageDataSet(pickList.getPickListDataSet().getStorageDataSet());

      pickListColumns = pickList.getPickListColumns();
      destinationColumns = pickList.getDestinationColumns();
      displayColumns = pickList.getPickListDisplayColumns();

      if (pickListColumns == null) {
        view = null;
        component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        return;
      }
      if (pickListColumns.length == 0) {
        view = null;
        component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        return;
      }

      if (destinationColumns == null) {
        view = null;
        component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        return;
      }
      if (destinationColumns.length == 0) {
        view = null;
        component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        return;
      }

      if (displayColumns == null) {
        view = null;
        component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        return;
      }
      if (displayColumns.length == 0) {
        view = null;
        component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        return;
      }

      view.open();
      row = new DataRow(view, pickListColumns);

      columns = pickList.getPickListDataSet().getStorageDataSet().getColumns();
      // Visibility is recorded first, then every column is hidden and only the display columns are
      // shown again. That state is snapshotted as pickVisibility so render can switch between the
      // two. For example, with columns A, B, C and display column B, pickVisibility is 0, 1, 0.
      savedVisibility = new int[columns.length];
      pickVisibility = new int[columns.length];
      for (int i = 0; i < columns.length; i++) {
        savedVisibility[i] = columns[i].getVisible();
        columns[i].setVisible(0);
      }
      for (int i = 0; i < displayColumns.length; i++) {
        Column col = pickList.getPickListDataSet().getStorageDataSet().getColumn(displayColumns[i]);
        col.setVisible(1);
      }
      for (int i = 0; i < columns.length; i++) {
        pickVisibility[i] = columns[i].getVisible();
      }

      grid.setDataSet(view);

      grid.setReadOnly(true);
      grid.setToolbarVisible(false);
      grid.setInteractive(false);
      grid.setHeaderVisible(false);

      // find owner
      Frame frame = null;
      // Walks up the parent chain to the nearest Frame to own the dialog, and falls back to a new
      // Frame when none is found.
      Component comp = component;
      while ((comp = comp.getParent()) != null) {
        if (comp instanceof Frame) {
          frame = (Frame)comp;
          break;
        }
      }
      if (frame == null) frame = new Frame();
      dialog = new ConfirmDialog(frame,grid,
                                 dataVisible,resizeOnShow,panelVisible);
      dialog.setTitle(title);
    }
    catch (Exception e) {
      // On any failure the view is dropped so render skips the dialog, and the cursor is reset on
      // the line after.
      view = null;
      ColumnBinding.reportException(component,e,true);
    }
    component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
  
  // from ComponentHandle 

  public boolean isEditing() {
    return true;
  }
  
  // from ComponentHandle

  public Object getValue() {
    // Returns the copied variant while a dialog exists and is unconfirmed, and otherwise the view
    // itself, which is null when no pick list was built.
    return (view != null && dialog != null && !dialog.isConfirmed()) ? variant : view;
  }
  
  // from ComponentHandle

  public Component getComponent() {
    return null;
  }
  
  // from ComponentHandle

  public void render(Object value, Rectangle cellRect, RenderTarget target) {
    ColumnVariant columnVariant = null;
    if (value instanceof ColumnVariant) {
      columnVariant = (ColumnVariant)value;
      variant.setVariant(columnVariant);
      Column column = columnVariant.getColumn();
      columnName = column.getColumnName();
      dataSet = columnVariant.getDataSet();

      // The view is rebuilt on first use, or when the existing lookup row no longer fits it.
      if (view == null || !view.isCompatibleList(row))
        // recreate PickList View
        setupPickList(column.getPickList(),target.getSiteComponent());

      if (view == null) {
        target.setHighlighted(false);
        return;
      }

      // re-apply filter listener
      if (filterListener != null) {
        try {
          // Refiltering makes the stored listener judge the current data again before the row is
          // located.
          view.refilter();
        } catch (DataSetException se) {
          ColumnBinding.reportException(grid,se,true);
        }
      }
    }
    
    // copy the current values into the pick list row and move to it
    if (view != null && row != null) {
      try {
        // Values move position by position, so destinationColumns[i] of the edited dataset fills
        // pickListColumns[i] of the lookup row. Then locate is called with option value 32.
        DataSet.copyTo(destinationColumns,dataSet,
                       pickListColumns,row);
        view.locate(row,32);
      } catch (DataSetException se) {
        ColumnBinding.reportException(grid,se,true);
      }
    }
    
    // no pick list was set up: there is no dialog to show
    if (view == null) {
      target.setHighlighted(false);
      return;
    }

    // show only the display columns while the dialog is open
    try {
      // Only the display columns stay visible while the dialog is shown, and the visibility saved
      // at setup is restored after show returns. If setVisible throws, the restore loop is
      // skipped.
      for (int i = 0; i < columns.length; i++) {
        columns[i].setVisible(pickVisibility[i]);
      }
      dialog.show();
      for (int i = 0; i < columns.length; i++) {
        columns[i].setVisible(savedVisibility[i]);
      }
    }
    catch (DataSetException me) {
      ColumnBinding.reportException(grid,me,true);
    }
    
    // The highlight tells the caller whether the user confirmed a choice.
    target.setHighlighted(dialog.isConfirmed());
  }
  
  // from ComponentHandle

  public void updateBounds(Rectangle bounds) {
  }

  // from ComponentHandle

  public void setVisible2(boolean accept) {
  }

  // from ComponentHandle

  public void addKeyListener(KeyListener l) {
  }

  // from ComponentHandle

  public void removeKeyListener(KeyListener l) {
  }

}
