/*
 * Connects one column of a data set to a grid component: it reads cell display values, writes
 * edited values back, moves the data set's cursor to insert, append and delete rows, and builds a
 * painter and an editor for the column on first use. The painter and editor come from the column
 * if it has them, otherwise from the column's data type. When the column has a paint listener,
 * they are wrapped so the listener can adjust them before each paint or edit. Every failure is
 * reported through reportException rather than rethrown, except in setValue. All reads and parsed
 * writes share one ColumnVariant, so a returned Variant is overwritten by the next call.
 */
package com.a.events;

import com.a.ui.segment.BooleanEditor;
import com.a.ui.segment.CheckRenderer;
import com.a.ui.segment.StyledCell;
import com.app.ui.cells.CustomPaintEditor;
import com.app.ui.cells.CustomPaintRenderer;
import com.a.ui.segment.RendererDelegate;
import com.a.ui.segment.DefaultRenderer;
import com.a.ui.segment.FileBrowserCanvas;
import com.a.ui.segment.ImageRenderer;
import com.app.ui.widgets.ExceptionDialog;
import com.fenmevik.MaskedTextField;
import com.fenmevik.PickListPanel;
import com.app.support.ListenerList;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnPaintListener;
import com.borland.dx.dataset.ColumnVariant;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ExceptionEvent;
import com.borland.dx.dataset.MatrixData;
import com.borland.dx.dataset.NavigationListener;
import com.borland.dx.dataset.PickListDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Variant;
import com.borland.dx.text.ItemEditMask;

import java.awt.Component;
import java.awt.Frame;
import java.io.InputStream;

public class ColumnBinding
{
   private DataSet dataSet;
   private Column column;
   private Component component;
   private ComponentHandle editor;
   private CellRenderer painter;
   private ColumnPaintListener paintListener;
   private CustomPaintRenderer paintHelper;
   private CustomPaintEditor editHelper;
   private ColumnVariant variant;

   public ColumnBinding(DataSet dataSet, Column column, Component component)
   {
      this.dataSet = dataSet;
      this.column = column;
      this.component = component;
      // A single reusable holder that getCurrentVariant, getVariant and setValue all refill, so
      // callers must copy a value they need to keep.
      variant = new ColumnVariant(column, dataSet);
      // Either cast may yield null when the column supplies nothing, and getEditor or getPainter
      // then builds a default on first use.
      editor = (ComponentHandle) column.getItemEditor();
      painter = (CellRenderer) column.getItemPainter();
   }
   DataSet getDataSet()
   {
      return dataSet;
   }
   Column getColumn()
   {
      return column;
   }
   CellRenderer getPainter(Object value)
   {
      return getPainter(dataSet.getRow(), value);
   }
   /**
    * The first call with no painter builds one from the data type and wraps it in RendererDelegate
    * and StyledCell, adding a CustomPaintRenderer in between when a paint listener exists. Later
    * calls reuse that chain and, if there is a listener, let it restyle the helper for this row.
    * When a listener is present, value must be a Variant or the cast fails.
    */
   public CellRenderer getPainter(int row, Object value)
   {
      if(painter == null) {
         switch(column.getDataType()) {
         case 12:
            painter = new ImageRenderer();
            break;
         case 11:
            painter = new CheckRenderer();
            break;
         default:
            painter = new DefaultRenderer(column.getFormatter());
            break;
      }
      paintListener = column.getColumnPaintListener();
      if(paintListener != null) {
         paintHelper = new CustomPaintRenderer(new RendererDelegate(painter));
         painter = new StyledCell(paintHelper);
      }
      else
         painter = new StyledCell(new RendererDelegate(painter));
   }
   if(paintListener != null) {
      // paintListener may already have been set by getEditor, so a painter supplied by the column
      // gets its helper wrapping here on first use.
      if(paintHelper == null) {
         paintHelper = new CustomPaintRenderer(new RendererDelegate(painter));
         painter = new StyledCell(paintHelper);
      }
         // Clears what the listener applied for the previous cell before it customizes this row.
         paintHelper.reset();
         paintListener.painting(dataSet, column, row, (Variant) value, paintHelper);
   }
   return painter;
}
/**
 * Builds the editor once, in the same order as getPainter, with a pick-list panel taking
 * precedence over a masked text field for other types. Every call with a paint listener resets the
 * CustomPaintEditor wrapper and passes it to the listener's editing callback, so each edit starts
 * from the listener's current settings.
 */
public ComponentHandle getEditor()
{
   if(editor == null) {
      switch(column.getDataType()) {
      case 12:
         editor = new FileBrowserCanvas();
         break;
      case 11:
         editor = new BooleanEditor();
         break;
      default:
         if(column.getPickList() != null) {
            PickListPanel cb = new PickListPanel();
            cb.setReady(true);
            editor = cb;
         }
         else {
            ItemEditMask iem = column.getEditMasker();
            if(column.getDataType() == 16 && iem == null) {
               column.getPrecision();
            }
            // The edit mask may be null here, and the field then works from the formatter alone.
            editor = new MaskedTextField(column.getFormatter(), iem);
         }
      }
      paintListener = column.getColumnPaintListener();
      if(paintListener != null)
         editor = editHelper = new CustomPaintEditor(editor);
   }
   if(paintListener != null) {
      if(editHelper == null)
         editor = editHelper = new CustomPaintEditor(editor);
      editHelper.reset();
      paintListener.editing(dataSet, column, editHelper);
   }
   return editor;
}
final void addChangeListener(DataChangeListener dcl)
{
   dataSet.addDataChangeListener(dcl);
}
final void addNavigationListener(NavigationListener nl)
{
   dataSet.addNavigationListener(nl);
}
final void reportError(Exception e)
{
   reportException(dataSet, component, e);
}
/**
 * Reads the display value at the cursor row. On failure the error is reported and the shared
 * variant is set to unassigned null, so callers still get a non-null object.
 */
final Variant getCurrentVariant()
{
   try {
      dataSet.getDisplayVariant(column.getOrdinal(), dataSet.getRow(), variant);
   }
   catch(Exception e) {
      reportError(e);
      variant.setUnassignedNull();
   }
   return variant;
}
public final Variant getVariant(int row)
{
   if(column == null)
      return null;
   try {
      dataSet.getDisplayVariant(column.getOrdinal(), row, variant);
   }
   catch(Exception e) {
      reportError(e);
      variant.setUnassignedNull();
   }
   return variant;
}
/**
 * Returns 0 after reporting if the data set cannot count its rows.
 */
final int getRowCount()
{
   try {
      return dataSet.getRowCount();
   }
   catch(Exception e) {
      reportError(e);
   }
   return 0;
}
final boolean beginEdit(boolean verify)
{
   return beginEdit(dataSet.getRow(), verify);
}
/**
 * A non-editable column returns false without touching the data set. verify selects startEdit over
 * startEditCheck, and a DataSetException is reported and turned into false.
 */
public final boolean beginEdit(int row, boolean verify)
{
   if(! column.isEditable())
      return false;
   try {
      if(verify)
         dataSet.startEdit(column);
      else
         dataSet.startEditCheck(column);
   }
   catch(DataSetException e) {
      reportError(e);
      return false;
   }
   return true;
}
private final void storeVariant(Variant v)
   throws DataSetException
{
   int ordinal = column.getOrdinal();
   dataSet.setDisplayVariant(ordinal, v);
}
/**
 * Chooses the write by the value's type: a Variant is stored as the display value, and an
 * InputStream is streamed into the column. A ReadRow copies the pick list's source columns into
 * its destination columns, any other non-null value is parsed by the column formatter, and null
 * stores an assigned null. Any failure is reported and then surfaces as an
 * IllegalArgumentException, so the caller learns that the store did not happen.
 */
final void setValue(Object value)
{
   try {
      if(value instanceof Variant)
         storeVariant((Variant) value);
      else if(value instanceof InputStream)
         dataSet.setInputStream(column.getOrdinal(), (InputStream) value);
      else if(value instanceof ReadRow && column.getPickList() != null) {
         PickListDescriptor _pickListDescriptor
         = column.getPickList();
         ReadRow.copyTo(_pickListDescriptor.getPickListColumns(),
                        (ReadRow) value,
                        _pickListDescriptor.getDestinationColumns(),
                        dataSet);
      } else if(value != null) {
         column.getFormatter().parse(value.toString(), variant);
         storeVariant(variant);
      } else {
         variant.setAssignedNull();
         dataSet.setVariant(column.getOrdinal(), variant);
      }
   }
   catch(Exception e) {
      reportError(e);
      throw new IllegalArgumentException();
   }
}
/**
 * The cursor moves only when needed. If the move fails, the value is never written, so it cannot
 * land on the wrong row.
 */
public final void setValueAt(int row, Object value)
{
   if(row != dataSet.getRow()) {
      try {
         dataSet.goToRow(row);
      }
      catch(DataSetException e) {
         reportError(e);
         return;
      }
   }
   setValue(value);
}
public void insertRowAt(int row)
{
   try {
      if(row != dataSet.getRow())
         dataSet.goToRow(row);
      dataSet.insertRow(true);
   }
   catch(Exception e) {
      reportError(e);
   }
}
/**
 * If the cursor is not on the last row, the storage data set is first asked for more data. When it
 * provides some, the call returns without inserting. Otherwise the cursor moves to the last row
 * and the row is inserted there.
 */
public final void appendRow()
{
   try {
      if(! dataSet.atLast()) {
         StorageDataSet ds
         = (StorageDataSet) dataSet.getStorageDataSet();
         if(ds.provideMoreData())
            return;
         dataSet.last();
      }
      dataSet.insertRow(false);
   }
   catch(Exception e) {
      reportError(e);
   }
}
public final void deleteRowAt(int row)
{
   try {
      if(row != dataSet.getRow())
         dataSet.goToRow(row);
      dataSet.deleteRow();
   }
   catch(Exception e) {
      reportError(e);
   }
}
/**
 * Walks up the parent chain to the first Frame. With no Frame, or a null component, it returns a
 * new unshown Frame, so the result is never null.
 */
private static final Frame findFrame(Component comp)
{
   Component parent = comp;
   while(parent != null) {
      if(parent instanceof Frame)
         return (Frame) parent;
      parent = parent.getParent();
   }
   return new Frame();
}
/**
 * When exception listeners are registered, the event goes only to them and no dialog appears.
 * Otherwise a dialog is shown when there is no data set or MatrixData.displayError approves. The
 * showing-count check keeps a second ExceptionDialog from opening while one is visible.
 */
public static final void reportException
   (DataSet dataSet, Component source, Exception e, boolean softError)
{
   Frame frame = findFrame(source);
   ListenerList ll = DataSetException.getExceptionListeners();
   if(ll != null) {
      DataSetException.getExceptionListeners().dispatch
         (new ExceptionEvent(dataSet, source, e));
      return;
   }
   if(dataSet == null || MatrixData.displayError(dataSet, e)) {
      if(frame != null && ExceptionDialog.getShowingCount() < 1)
         (new ExceptionDialog(frame, Messages.errorTitle, e, softError))
            .setVisible(true);
   }
}
/**
 * Convenience overloads that default softError to false and the data set to null.
 */
public static final void reportException
   (DataSet dataSet, Component source, Exception e)
{
   reportException(dataSet, source, e, false);
}
public static final void reportException
   (Component source, Exception e, boolean softError)
{
   reportException(null, source, e, softError);
}
public static final void reportException(Exception e)
{
   reportException(null, null, e);
}
public static final void reportException(Exception e, boolean softError)
{
   reportException(null, null, e, softError);
}
}
