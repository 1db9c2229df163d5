/*
 * Shows an in-cell pick-list editor: an AWT Choice inside a panel, filled from the data set named
 * by the edited column's PickListDescriptor. render takes the ColumnVariant being edited and
 * records its column and data set. It then calls loadPickList to clone a view and list one display
 * value per row. Finally it copies the row's destination values into a DataRow and locates it, so
 * the matching entry is preselected. getValue moves the view to the chosen index and returns it,
 * keys move the selection, and a selection change highlights the host.
 */
package com.fenmevik;

import com.a.events.ColumnBinding;
import com.a.events.ComponentHandle;
import com.a.events.RenderTarget;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnVariant;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.DataSetView;
import com.borland.dx.dataset.PickListDescriptor;
import com.borland.dx.dataset.RowFilterListener;
import com.borland.dx.dataset.Variant;
import com.lanvitec.Marker;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.Serializable;
import java.util.TooManyListenersException;

public class PickListPanel extends Panel
  implements ComponentHandle, ItemListener, KeyListener, Marker, Serializable
{
  /**
   * Null until a load succeeds, and reset to null when the descriptor is incomplete or loading
   * throws, so the next render tries the whole load again.
   */
  DataSetView view;
  DataSet dataSet;
  String columnName;
  String[] pickListColumns;  // columns to load into the pick list.
  String[] destinationColumns;  // matching columns in the edited data set
  String[] displayColumns;  // columns to display in the choice
  Column[] columns;
  DataRow row;  // datarow used to locate the edited value in the pick list
  /**
   * When false, every render reloads the view and rebuilds the choice; loadPickList clears it when
   * the cloned view brings its own row filter.
   */
  boolean ready;
  Choice choice;
  transient RenderTarget host;
  /**
   * Holds a copy of the edited cell value; getValue returns it set to unassigned null when moving
   * to the selected row fails.
   */
  Variant variant;

  /**
   * At most one listener is kept; it is added to the view at once if the view exists, otherwise
   * when loadPickList creates it.
   */
  transient RowFilterListener filterListener;

  public PickListPanel()
  {
    choice = new Choice();
    setVisible(false);
    setLayout(new BorderLayout());
    ready = true;
    variant = new Variant();
    choice.addItemListener(this);
    choice.addKeyListener(this);
  }

  public final void setReady(boolean paramBoolean)
  {
    ready = paramBoolean;
  }

  public final boolean isReady()
  {
    return ready;
  }

  /**
   * A null listener is rejected, and a second one throws TooManyListenersException until
   * removeRowFilterListener clears the first.
   */
  public final void setRowFilterListener(RowFilterListener rowFilterListener)
    throws TooManyListenersException
  {
    if (rowFilterListener == null)
      throw new IllegalArgumentException();
    if (filterListener != null)
      throw new TooManyListenersException();
    filterListener = rowFilterListener;
    if (view != null)
      view.addRowFilterListener(rowFilterListener);
  }

  public final void removeRowFilterListener(RowFilterListener rowFilterListener)
  {
    // The stored listener is cleared whatever the argument is; only the view, if any, is asked to
    // drop the given one.
    filterListener = null;
    if (view != null)
      view.removeRowFilterListener(rowFilterListener);
  }

  // Loads the pick list view on first use (or again when not ready) and fills the choice.
  protected void loadPickList(PickListDescriptor pickListDescriptor) {
    // Once a view exists and ready is true, further calls do nothing, so the choice keeps its
    // items.
    if ((view == null) || (!ready)) {
      setVisible(true);
      // Shows the AWT wait cursor during loading; it returns to the default cursor after the try,
      // also when an exception was reported.
      setCursor(Cursor.getPredefinedCursor(3));
      try {
        if (view == null) {
          pickListDescriptor.getPickListDataSet().open();
          view = pickListDescriptor.getPickListDataSet().cloneDataSetView();
          // A filter carried over from the source makes each later render refill the list, since
          // its result may change.
          if (view.getRowFilterListener() != null) {
            ready = false;
          }
          // Our own listener replaces any filter the clone brought with it.
          if (filterListener != null) {
            if (view.getRowFilterListener() != null)
              view.removeRowFilterListener(view.getRowFilterListener());
            view.addRowFilterListener(filterListener);
          }
          // The view is closed before being bound to the pick list's storage data set and is
          // opened again below.
          view.close();
          view.setStorageDataSet(pickListDescriptor.getPickListDataSet().getStorageDataSet());
          pickListColumns = pickListDescriptor.getPickListColumns();
          destinationColumns = pickListDescriptor.getDestinationColumns();
          displayColumns = pickListDescriptor.getPickListDisplayColumns();
          // If any of the three column lists is missing or empty, the view is dropped and the
          // choice is not added, so the next render retries.
          if ((pickListColumns == null) || 
            (pickListColumns.length == 0) || 
            (destinationColumns == null) || 
            (destinationColumns.length == 0) || 
            (displayColumns == null) || 
            (displayColumns.length == 0)) {
            view = null;
            return;
          }
        }

        view.open();
        // Holds only the pick-list columns; render fills it from the edited row's destination
        // columns to find the matching pick-list row.
        row = new DataRow(view, pickListColumns);
        // On the first load ready is true and the choice is still empty; on a reload the old items
        // are removed first so none appear twice.
        if (!ready)
          choice.removeAll();

        // Only the first display column is listed: with display columns NAME and CODE, each item
        // is the formatted NAME.
        int i = view.getColumn(displayColumns[0]).getOrdinal();
        if ((filterListener != null) || (view.getRowFilterListener() != null))
          view.refilter();

        // Items are added in view order from the first row, so choice index n matches view row n;
        // getValue and render rely on this.
        view.first();
        while (view.inBounds()) {
          choice.add(view.format(i));
          view.next();
        }
        // The choice is placed in the panel only once, on the first load that gets this far.
        if (getComponentCount() == 0)
          add(choice, choiceConstraint.length() == 0 ? null : choiceConstraint); // a blank constraint is BorderLayout's default
      } catch (Exception localException) {
        // Dropping the view makes render clear the host highlight and makes the next call reload.
        view = null;
        ColumnBinding.reportException(this, localException, true);
      }

      setCursor(Cursor.getPredefinedCursor(0));
    }
  }

  public Object getValue()
  {
    try {
      // With no view the method returns null instead of a positioned view.
      if (view != null)
        view.goToRow(choice.getSelectedIndex());
    } catch (DataSetException localDataSetException) {
      variant.setUnassignedNull();
      ColumnBinding.reportException(this, localDataSetException, true);
      return variant;
    }
    return view;
  }

  public Component getComponent() {
    return this;
  }

  public void render(Object paramObject, Rectangle paramRectangle, RenderTarget paramRenderTarget) {
    ColumnVariant localColumnVariant = null;
    setBounds(paramRectangle.x, paramRectangle.y, paramRectangle.width, paramRectangle.height);
    host = paramRenderTarget;
    // Only a ColumnVariant triggers loading; other values just reposition, restyle and show the
    // editor.
    if ((paramObject instanceof ColumnVariant)) {
      localColumnVariant = (ColumnVariant)paramObject;
      variant.setVariant(localColumnVariant);

      Column localColumn = localColumnVariant.getColumn();
      columnName = localColumn.getColumnName();
      dataSet = localColumnVariant.getDataSet();
      loadPickList(localColumn.getPickList());
      if (view == null)
        paramRenderTarget.setHighlighted(false);
    }
    if ((view != null) && (row != null))
      try {
        // Columns pair by index: destination CUST_ID with pick-list ID copies the edited CUST_ID 7
        // into row as ID 7 for locate.
        DataSet.copyTo(destinationColumns, dataSet, pickListColumns, row);
        // The choice is selected only when the row is found and its index is below the item count.
        if ((view.locate(row, 32)) && 
          (choice.getItemCount() > view.getRow()))
          choice.select(view.getRow());
      } catch (DataSetException localDataSetException) {
        ColumnBinding.reportException(this, localDataSetException, true);
      }
    choice.invalidate();
    if (paramRenderTarget != null) {
      choice.setBackground(paramRenderTarget.getBackground());
      choice.setForeground(paramRenderTarget.getForeground());
      choice.setFont(paramRenderTarget.getFont());
    }
    validate();
    setVisible(true);
    // Focus goes to the choice so keyPressed and listeners added through this panel receive keys.
    choice.requestFocus();
  }

  public void updateBounds(Rectangle paramRectangle) {
    choice.invalidate();
    setBounds(paramRectangle.x, paramRectangle.y, paramRectangle.width, paramRectangle.height);
    validate();
  }

  public boolean isEditing()
  {
    return true;
  }

  /**
   * Hides the panel and shrinks it to zero size whatever the argument is.
   */
  public void setVisible2(boolean paramBoolean) {
    setBounds(0, 0, 0, 0);
    setVisible(false);
  }

  public void keyTyped(KeyEvent paramKeyEvent) {
  }

  /**
   * Page Down adds 10 and Page Up subtracts 10, clamped: with 25 items at index 20, Page Down
   * selects 24. Right and Down move one forward, Left and Up one back, and Home and End jump to
   * the ends. Each handled key is consumed; other keys pass on.
   */
  public void keyPressed(KeyEvent paramKeyEvent) {
    int i = paramKeyEvent.getKeyCode();
    int j = choice.getSelectedIndex();
    switch (i) {
    case 34:
      choice.select(Math.min(j + 10, choice.getItemCount() - 1));
      paramKeyEvent.consume();
      break;
    case 33:
      choice.select(Math.max(j - 10, 0));
      paramKeyEvent.consume();
      break;
    case 40:
    case 39:
      if (j < choice.getItemCount() - 1)
        choice.select(j + 1);
      paramKeyEvent.consume();
      break;
    case 38:
    case 37:
      if (j > 0)
        choice.select(j - 1);
      paramKeyEvent.consume();
      break;
    case 36:
      choice.select(0);
      paramKeyEvent.consume();
      break;
    case 35:
      choice.select(choice.getItemCount() - 1);
      paramKeyEvent.consume();
    }
  }

  public void keyReleased(KeyEvent paramKeyEvent)
  {
  }

  /**
   * Key and focus listeners go to the choice, the component that takes focus in render.
   */
  public void addKeyListener(KeyListener paramKeyListener) {
    choice.addKeyListener(paramKeyListener);
  }

  public void removeKeyListener(KeyListener paramKeyListener) {
    choice.removeKeyListener(paramKeyListener);
  }

  public void addFocusListener(FocusListener paramFocusListener) {
    choice.addFocusListener(paramFocusListener);
  }

  public void removeFocusListener(FocusListener paramFocusListener) {
    choice.removeFocusListener(paramFocusListener);
  }

  public void itemStateChanged(ItemEvent paramItemEvent) {
    // Only item state changes highlight the host recorded by render.
    if (paramItemEvent.getID() == 701)
      host.setHighlighted(true);
  }

  private static String choiceConstraint = new String("".toCharArray()).intern();
}
