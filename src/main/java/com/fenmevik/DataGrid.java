/*
 * Shows either a plain string matrix or the rows of an attached DataSet in one grid component.
 * With no data set, rebuildColumns wraps a String[][] in an ObjectMatrix with generated columns
 * named by prefix plus index. Once a DataSet is attached and open, bindColumns builds one style
 * per visible data set column and installs a DataSetGridModel. Listener callbacks keep the grid's
 * current cell and the data set's row in step both ways, while accessChange saves state, falls
 * back to a string matrix and later rebinds, restoring what was saved. The MatrixEditor methods
 * forward to getMatrixEditor.
 */
package com.fenmevik;

import com.borland.dx.dataset.AccessEvent;
import com.borland.dx.dataset.AccessListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetAware;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.NavigationEvent;
import com.borland.dx.dataset.NavigationListener;
import com.borland.dx.dataset.StorageDataSet;
import com.app.support.ListenerException;
import com.a.events.ObjectMatrix;
import com.a.events.NodeEvent;
import com.a.events.Cell;
import com.a.events.SlotPair;
import com.a.events.CellSelection;
import com.toolkit.grid.model.DataSetGridModel;
import com.a.events.ColumnBinding;
import com.a.events.SelectionModel3;
import com.a.events.GridModel;
import com.a.events.IndexSelection;
import com.a.events.MatrixEditor;
import com.a.events.NodeListener;
import com.a.events.RangeSelection;
import com.a.events.CellSelectionModel;
import com.a.events.TransposedCellSelectionModel;
import com.a.events.CellSet;
import com.lanvitec.ImageLoader;
import com.lanvitec.Marker;
import com.a.ui.segment.RendererDelegate;
import com.a.ui.segment.ScaledValue;
import com.a.ui.segment.StyledCell;
import com.a.ui.segment.RowModel;
import com.a.ui.segment.ItemStyle;
import com.toolkit.grid.view.GridView;
import com.a.ui.segment.ColumnDescriptor;
import com.a.ui.segment.SizeModel;
import com.a.ui.segment.FormattedTextField;
import com.a.ui.segment.DefaultRenderer;
import com.a.ui.segment.ArraySizeModel;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Insets;
import java.beans.Beans;
import java.io.Serializable;

public class DataGrid extends GridView implements NodeListener, NavigationListener, DataChangeListener, AccessListener, MatrixEditor, DataSetAware, Marker, Serializable {
   /**
    * True only while onNodeStart is moving the data set to another row, so navigated ignores the
    * navigation event that move produces instead of moving the grid back.
    */
   private transient boolean syncingRow = false;
   /**
    * Holds the row size model captured in accessChange before the grid drops to a string matrix;
    * buildColumns reuses it on rebind, and it is cleared once that finishes.
    */
   private transient SizeModel savedWidths;
   /**
    * Holds the column size model captured alongside savedWidths and cleared at the same point.
    */
   private transient SizeModel savedOrder;
   private StorageDataSet storageDataSet;
   /**
    * Current cell captured in accessChange for reasons 8 and 9, so its column can be restored
    * after the data set comes back.
    */
   private Cell rowState;
   /**
    * Column styles captured before the fallback; findColumnIndex matches them by name so
    * buildColumns can carry each column's look across a rebind.
    */
   private ItemStyle[] savedColumns;
   private DataSet dataSet;
   /**
    * Set once rebuildColumns or setColumnTitles has installed a column set, and cleared while
    * setColumns swaps columns.
    */
   private boolean built = false;
   /**
    * Reported by isSourceTracking only while the model is a DataSetGridModel, where it lets header
    * clicks sort the data set.
    */
   private boolean autoSource = true;
   /**
    * True only after bindColumns has bound grid columns to data set columns; rebuildColumns clears
    * it, and every sync path checks it first.
    */
   private boolean columnsReady = false;
   private boolean syncEnabled = true;
   /**
    * Together with footerVisible and toolbarVisible, chooses the selection model built in
    * refreshDecorations.
    */
   private boolean headerVisible = false;
   private boolean footerVisible = false;
   private boolean toolbarVisible = false;
   /**
    * Set on the first addNotify; until then attachDataSet will not open a closed data set, so
    * opening waits until the component is added.
    */
   private boolean opened = false;
   private boolean selectable = true;
   private String[][] initialData = new String[1][1];
   protected String imageName;
   /**
    * One handler serves as both mouse and key listener, so setInteractive switches both kinds of
    * input at once.
    */
   private PopupMenuHandler interactionHandler = new PopupMenuHandler(this);
   /**
    * Filled by the static initializer at class load, so it is set before any constructor calls
    * rebuildColumns.
    */
   private static String columnNamePrefix;

   public DataGrid() {
      // Starts the grid as a 1x1 empty string matrix with one generated column.
      this.rebuildColumns(null);
      this.refreshDecorations();
      this.addFocusListener(new FocusGainHandler(this));
      // The grid listens to its own node events so onNodeStart can push current cell moves to the
      // data set.
      this.addNodeListener(this);
      this.addMouseListener(this.interactionHandler);
      this.addKeyListener(this.interactionHandler);
   }

   public void setDataModel(GridModel model) {
      // The grid's getValueAt, getRowCount and related methods delegate to getDataModel, so using
      // the grid as its own model would make them call back into themselves without end.
      if (model == this) {
         throw new IllegalArgumentException(Messages.SELF_MODEL_MESSAGE);
      } else {
         super.setDataModel(model);
      }
   }

   /**
    * Allowed only while no data set is attached. rebuildColumns keeps existing columns whose
    * generated name matches their index; a null or empty array gives a 1x1 grid.
    */
   public synchronized void setRowsData(String[][] d) {
      if (this.dataSet != null) {
         throw new IllegalStateException(Messages.ALREADY_OPEN_MESSAGE);
      } else {
         this.rebuildColumns(d);
      }
   }

   /**
    * Copies the string matrix cell by cell, turning nulls into ""; a model of 2 rows and 3 columns
    * gives a 2x3 array. A data set backed grid returns an empty array instead.
    */
   public synchronized String[][] getRowsData() {
      GridModel model = this.getDataModel();
      if (model == null) {
         return new String[0][0];
      } else if (model instanceof DataSetGridModel) {
         return new String[0][0];
      } else {
         int rows = model.getRowCount();
         int cols = model.getColumnCount();
         String[][] out = new String[rows][cols];

         for(int r = 0; r < rows; ++r) {
            for(int c = 0; c < cols; ++c) {
               Object val = model.getValueAt(r, c);
               out[r][c] = val == null ? "" : val.toString();
            }
         }

         return out;
      }
   }

   public void setImageName(String imageName) {
      // Both null and "" clear the image and its name.
      if (imageName == null) {
         this.imageName = null;
         this.setImage(null);
      } else if (imageName.equals("")) {
         this.imageName = null;
         this.setImage(null);
      } else {
         // Waits for the image to finish loading before showing it; an unknown name throws with
         // the name as its message and leaves the previous image in place.
         Image image = ImageLoader.loadImage(imageName, this);
         if (image != null) {
            ImageLoader.waitForImage(this, image);
            this.imageName = imageName;
            this.setImage(image);
         } else {
            throw new IllegalArgumentException(imageName);
         }
      }
   }

   public String getImageName() {
      return this.imageName;
   }

   public void addNotify() {
      super.addNotify();
      // Runs only on the first addNotify. A data set given earlier through setDataSet is opened
      // here if still closed, then bound.
      if (!this.opened) {
         this.opened = true;
         if (this.dataSet != null) {
            this.attachDataSet(this.dataSet);
         }

      }
   }

   public void setColumns(ItemStyle[] columns) {
      this.built = false;
      super.setColumns(columns);
      // The header bar's item model is rebuilt so the header reflects the new columns, and
      // refreshDecorations rebuilds the selection model for the new column count.
      if (this.headerBar != null) {
         ColumnDescriptor refresher = new ColumnDescriptor(this);
         this.headerBar.setItemModel(refresher);
         this.headerBar.setComponentFactory(refresher);
      }

      this.refreshDecorations();
   }

   public void setColumnTitles(String[] titles) {
      if (titles == null) {
         throw new IllegalArgumentException();
      } else {
         ItemStyle[] cols = this.getColumns();
         // When the title count matches the column count, only each secondary text is changed in
         // place, with setUpdating batching the repaint.
         if (cols != null && cols.length == titles.length) {
            this.setUpdating(true);

            for(int i = 0; i < titles.length; ++i) {
               cols[i].setSecondaryText(titles[i]);
            }

            this.setUpdating(false);
         } else {
            // A count mismatch replaces everything: with 3 columns and 4 titles, the grid gets 4
            // fresh columns over a single empty row, and this installs a new ObjectMatrix even
            // when a data set model was in use.
            ItemStyle[] budgetColumns = new ItemStyle[titles.length];
            SizeModel budgetSizes = new ArraySizeModel();

            for(int i = 0; i < budgetColumns.length; ++i) {
               budgetColumns[i] = new ItemStyle();
               budgetColumns[i].setText(titles[i]);
               budgetColumns[i].setAlignment(33);
               budgetColumns[i].setPadding(this.getDefaultColumnWidth());
               budgetColumns[i].setItemMargins(new Insets(0, 2, 0, 2));
               budgetColumns[i].clearChanges();
               budgetColumns[i].setSecondaryText(titles[i]);
               budgetSizes.setSizeAt(i, budgetColumns[i].getPadding());
            }

            this.setUpdating(true);
            this.setSizeModel(budgetSizes);
            String[][] emptyRow = new String[1][budgetColumns.length];
            this.setDataModel(new ObjectMatrix(emptyRow));
            super.setColumns(budgetColumns);
            this.built = true;
            this.setUpdating(false);
            this.validate();
         }

      }
   }

   public String[] getColumnTitles() {
      ItemStyle[] cols = this.getColumns();
      // Returns secondary texts, not generated column names; a grid with no columns or zero
      // columns gives an empty array.
      if (cols == null) {
         return new String[0];
      } else if (cols.length == 0) {
         return new String[0];
      } else {
         String[] out = new String[cols.length];

         for(int i = 0; i < cols.length; ++i) {
            out[i] = cols[i].getSecondaryText();
         }

         return out;
      }
   }

   public void setDataSet(DataSet ds) {
      // Listeners are taken off the old data set first, so switching data sets never leaves the
      // grid registered on both.
      if (this.dataSet != null) {
         this.dataSet.removeAccessListener(this);
         this.dataSet.removeNavigationListener(this);
         this.dataSet.removeDataChangeListener(this);
      }

      // Passing null detaches the grid and rebuilds it as a 1x1 string matrix.
      this.attachDataSet(ds);
      if (this.dataSet != null) {
         this.dataSet.addAccessListener(this);
         this.dataSet.addNavigationListener(this);
         this.dataSet.addDataChangeListener(this);
      }

   }

   public DataSet getDataSet() {
      return this.dataSet;
   }

   private void attachDataSet(DataSet ds) {
      // The field keeps the data set even if opening fails below; in that case the error is
      // reported and the grid falls back to a 1x1 matrix.
      this.dataSet = ds;
      if (this.dataSet == null) {
         this.rebuildColumns(null);
      } else {
         if (this.opened) {
            if (!this.dataSet.isOpen()) {
               try {
                  this.dataSet.open();
               } catch (DataSetException ex) {
                  ColumnBinding.reportException(this.dataSet, this, ex);
                  this.rebuildColumns(null);
                  return;
               }
            }
         }

         // A data set that is still closed, because the grid has not been added yet, stays unbound
         // until addNotify or an accessChange event binds it.
         if (this.dataSet.isOpen()) {
            this.bindColumns();
         }

      }
   }

   public void setHeaderVisible(boolean visible) {
      // Each visibility setter rebuilds decorations only when the value actually changes.
      if (this.headerVisible != visible) {
         this.headerVisible = visible;
         this.refreshDecorations();
      }
   }

   public boolean isHeaderVisible() {
      return this.headerVisible;
   }

   public void setFooterVisible(boolean visible) {
      if (this.footerVisible != visible) {
         this.footerVisible = visible;
         this.refreshDecorations();
      }
   }

   public boolean isFooterVisible() {
      return this.footerVisible;
   }

   public void setToolbarVisible(boolean visible) {
      if (this.toolbarVisible != visible) {
         this.toolbarVisible = visible;
         this.refreshDecorations();
      }
   }

   public boolean isToolbarVisible() {
      return this.toolbarVisible;
   }

   private void refreshDecorations() {
      // Each of the eight flag combinations picks a selection model; toolbar plus header plus
      // footer and header plus footer alone both give CellSelection. The models are sized from the
      // current row and column counts, so this runs again after columns change.
      if (this.toolbarVisible && this.headerVisible && this.footerVisible) {
         this.setSelectionModel(new CellSelection(this.getRowCount(), this.getColumnCount(), this.getCurrentCell()));
      } else if (this.toolbarVisible && this.headerVisible) {
         this.setSelectionModel(new TransposedCellSelectionModel(this.getColumnCount()));
      } else if (this.toolbarVisible && this.footerVisible) {
         this.setSelectionModel(new CellSelectionModel(this.getRowCount()));
      } else if (this.toolbarVisible) {
         this.setSelectionModel(new CellSet());
      } else if (this.headerVisible && this.footerVisible) {
         this.setSelectionModel(new CellSelection(this.getRowCount(), this.getColumnCount(), this.getCurrentCell()));
      } else if (this.headerVisible) {
         this.setSelectionModel(new IndexSelection(this.getColumnCount(), this.getCurrentCell().row));
      } else if (this.footerVisible) {
         this.setSelectionModel(new SelectionModel3(this.getRowCount(), this.getCurrentCell().column));
      } else {
         this.setSelectionModel(new RangeSelection(this.getCurrentCell()));
      }

      // Repaint is requested within 100 ms instead of painting at once.
      this.repaint(100L);
   }

   public void setSelectable(boolean selectable) {
      this.selectable = selectable;
   }

   public boolean isSelectable() {
      return this.selectable;
   }

   public void setSourceTracking(boolean sourceTracking) {
      this.autoSource = sourceTracking;
   }

   public boolean isSourceTracking() {
      // A string matrix grid always reports false here, whatever the flag holds.
      return this.getDataModel() instanceof DataSetGridModel ? this.autoSource : false;
   }

   public void setSyncEnabled(boolean e) {
      this.syncEnabled = e;
      // Turning sync back on moves the grid's current cell to the data set's row, keeping the
      // column, but only when columns are bound and the data set is open.
      if (this.syncEnabled) {
         if (this.columnsReady) {
            if (this.dataSet != null) {
               if (this.dataSet.isOpen()) {
                  this.setCurrentCell(this.dataSet.getRow(), this.getCurrentCell().column);
               }

            }
         }
      }
   }

   public boolean isSyncEnabled() {
      return this.syncEnabled;
   }

   public void setInteractive(boolean interactive) {
      this.interactionHandler.setEnabled(interactive);
   }

   public boolean isInteractive() {
      return this.interactionHandler.isEnabled();
   }

   /**
    * Builds one generated column per entry of the first row, so a 2x3 array gives three columns
    * named prefix0 to prefix2. An existing column is kept, with its width, only when its text
    * equals the name for its index; other columns are new and take the caption that was at their
    * index.
    */
   private void rebuildColumns(String[][] d) {
      ItemStyle[] cols = this.getColumns();
      // Captions are read before the columns are replaced, so new columns keep the titles already
      // set.
      String[] captions = this.getColumnTitles();
      // Only the first row sets the column count. Invalid input becomes a 1x1 grid, and cols is
      // nulled so no old column is reused.
      if (d == null || d.length < 1 || d[0].length < 1) {
         cols = null;
         captions = new String[1];
         d = new String[1][1];
      }

      this.columnsReady = false;
      int count = d[0].length;
      ItemStyle[] budgetColumns = new ItemStyle[count];
      SizeModel budgetSizes = new ArraySizeModel();

      for(int i = 0; i < budgetColumns.length; ++i) {
         String colName = new StringBuffer().append(columnNamePrefix).append(i).toString();
         if (cols != null && cols.length > i && cols[i].getText().equals(colName)) {
            budgetColumns[i] = cols[i];
         } else {
            budgetColumns[i] = new ItemStyle();
            budgetColumns[i].setText(colName);
            if (captions.length > i) {
               budgetColumns[i].setSecondaryText(captions[i]);
            }

            budgetColumns[i].setAlignment(33);
            budgetColumns[i].setPadding(this.getDefaultColumnWidth());
            budgetColumns[i].setItemMargins(new Insets(0, 2, 0, 2));
            budgetColumns[i].clearChanges();
         }

         // The size model copies each column's padding, so widths follow the kept or newly created
         // columns.
         budgetSizes.setSizeAt(i, budgetColumns[i].getPadding());
      }

      this.setSizeModel(budgetSizes);
      this.setDataModel(new ObjectMatrix(d));
      this.setComponentFactory(new SlotPair(new StyledCell(new RendererDelegate(new DefaultRenderer(33))), new FormattedTextField(33)));
      super.setColumns(budgetColumns);
      if (this.headerBar != null) {
         ColumnDescriptor refresher = new ColumnDescriptor(this);
         this.headerBar.setItemModel(refresher);
         this.headerBar.setComponentFactory(refresher);
         this.headerBar.repaint(100L);
      }

      if (this.footerBar != null) {
         RowModel refresher = new RowModel(this);
         this.footerBar.setItemModel(refresher);
         this.footerBar.setComponentFactory(refresher);
         this.footerBar.repaint(100L);
      }

      this.setRowSizeModel(new ScaledValue(20));
      // A string matrix has no data set row to follow, so sync is turned off here; bindColumns
      // turns it on again.
      this.setSyncEnabled(false);
      this.setLayoutPending(false);
      this.refreshDecorations();
      this.built = true;
      // Layout is validated only when the grid is showing and no batch update is open.
      if (this.isShowing()) {
         if (!this.isUpdating()) {
            this.validate();
         }
      }
   }

   /**
    * Pushes a grid cell move to the data set. If the grid moves from row 2 to row 5 while the data
    * set is at 2, goToRow(5) runs; if it returns false, a ListenerException is thrown.
    */
   public void onNodeStart(NodeEvent tee) throws ListenerException {
      if (this.dataSet == null) {
         return;
      }

      if (!this.dataSet.isOpen()) {
         return;
      }

      if (!this.syncEnabled) {
         return;
      }

      if (!this.columnsReady) {
         return;
      }

      try {
         // The data set records the target column's name as the last column visited, even when the
         // row does not change.
         this.dataSet.setLastColumnVisited(this.getColumn(tee.getTarget().column).getText());
         int curRow = this.dataSet.getRow();
         if (curRow != tee.getTarget().row) {
            // Raised before goToRow so the navigated callback fired by that move does nothing.
            this.syncingRow = true;
            if (!this.dataSet.goToRow(tee.getTarget().row)) {
               this.syncingRow = false;
               throw new ListenerException();
            }
         }
      } catch (DataSetException ex) {
         ColumnBinding.reportException(this.dataSet, this, ex);
         this.syncingRow = false;
         throw new ListenerException();
      } finally {
         // The finally block clears the flag on every path, including both throws.
         this.syncingRow = false;
      }
   }

   public void onNodeEnd(NodeEvent tee) {
   }

   /**
    * Moves the grid's current cell to the data set's row, keeping its column. It skips moves the
    * grid caused, disabled or unbound sync, a row that already matches, and a row index at or past
    * the row count.
    */
   public void navigated(NavigationEvent e) {
      try {
         if (this.syncingRow) {
            return;
         }

         if (!this.syncEnabled) {
            return;
         }

         if (!this.columnsReady) {
            return;
         }

         if (this.getCurrentCell().row == this.dataSet.getRow()) {
            return;
         }

         if (this.dataSet.getRowCount() <= this.dataSet.getRow()) {
            return;
         }

         this.setCurrentCell(this.dataSet.getRow(), this.getCurrentCell().column);
      } catch (Exception ex) {
      }

   }

   public void dataChanged(DataChangeEvent e) {
   }

   public void postRow(DataChangeEvent e) throws Exception {
      // Commits the cell being edited before the data set posts the row, so the pending value
      // reaches that row.
      this.commitEdit();
   }

   public void accessChange(AccessEvent e) {
      switch (e.getID()) {
         // ID 1 reattaches through attachDataSet, which binds if the data set is open. An
         // exception there is added to the event, and the rest of this case still runs.
         case 1:
            DataSet ds = (DataSet)e.getSource();

            try {
               this.attachDataSet(ds);
            } catch (Exception ex) {
               e.appendException(ex);
            }

            // Reason 2 restores the saved cell's column on the data set's current row, or column 0
            // when no cell was saved, then puts back the saved column styles.
            if (e.getReason() == 2) {
               if (this.columnsReady && this.syncEnabled) {
                  if (this.rowState != null) {
                     this.setCurrentCell(this.dataSet.getRow(), this.rowState.column);
                  } else {
                     this.setCurrentCell(this.dataSet.getRow(), 0);
                  }
               }

               if (this.savedColumns != null) {
                  this.setColumns(this.savedColumns);
               }
            }

            if (e.getReason() == 1) {
               // Reason 1 binds columns only when the grid has none yet.
               if (this.getColumns() == null || this.getColumns().length == 0) {
                  this.bindColumns();
               }
            }

            // Ends the batch update and drops all saved state, so a later rebind starts fresh.
            this.setUpdating(false);
            this.savedWidths = null;
            this.savedOrder = null;
            this.savedColumns = null;
            break;
         case 2:
            switch (e.getReason()) {
               case 8:
               case 9:
                  // Reasons 8 and 9 start a batch update and save the current cell, then fall
                  // through to the default branch.
                  this.setUpdating(true);
                  this.rowState = new Cell(this.getCurrentCell());
               default:
                  // Size models and columns are saved only when the grid was bound to a data set;
                  // a string matrix has nothing to restore.
                  if (this.getDataModel() instanceof DataSetGridModel) {
                     this.savedWidths = this.getRowSizeModel();
                     this.savedOrder = this.getSizeModel();
                     this.savedColumns = this.getColumns();
                  }

                  this.setRebuilding(false);
                  this.rebuildColumns(null);
            }

            // Returns without clearing updating, so a batch begun for reasons 8 or 9 stays open
            // until an ID 1 event ends it.
            return;
         default:
            this.setUpdating(false);
      }

   }

   /**
    * Posts any pending edit first; if posting fails, the sort is dropped without a report. The
    * grid column is matched to a data set column by name, and unknown or unsortable columns are
    * ignored.
    */
   public void toggleSort(int index) {
      if (this.dataSet != null) {
         if (this.dataSet.isEditing()) {
            try {
               this.dataSet.post();
            } catch (DataSetException ex) {
               return;
            }
         }

         String columnName = this.getColumn(index).getText();
         Column modelCol = this.dataSet.hasColumn(columnName);
         if (modelCol != null) {
            if (this.dataSet.isSortable(modelCol)) {
               try {
                  this.dataSet.toggleViewOrder(columnName);
               } catch (Exception ex) {
                  ColumnBinding.reportException(ex);
               }
            }
         }
      }
   }

   /**
    * With source tracking and a data set, a header click sorts; during a batch update the click is
    * dropped and not passed to the superclass.
    */
   protected void onHeaderClicked(int column) {
      if (this.isSourceTracking() && this.dataSet != null) {
         if (this.isUpdating()) {
            return;
         }

         this.toggleSort(column);
         return;
      }

      super.onHeaderClicked(column);
   }

   /**
    * Binds the grid to the open data set's columns. It restores the caller's updating state at the
    * end, so a call made during an accessChange batch keeps that batch open.
    */
   private synchronized void bindColumns() {
      boolean alreadyUpdating = this.isUpdating();
      if (this.dataSet != null) {
         if (this.dataSet.getStorageDataSet() != null) {
            this.buildColumns(this.dataSet);
            this.setUpdating(true);
            this.columnsReady = true;
            ItemStyle[] cols = this.getColumns();
            // dcols lines up grid columns with data set columns by name; a name the data set lacks
            // leaves a null entry.
            Column[] dcols = new Column[cols.length];

            for(int i = 0; i < cols.length; ++i) {
               dcols[i] = this.dataSet.hasColumn(cols[i].getText());
            }

            if (this.headerBar != null) {
               ColumnDescriptor refresher = new ColumnDescriptor(this);
               this.headerBar.setItemModel(refresher);
               this.headerBar.setComponentFactory(refresher);
               this.headerBar.repaint(100L);
            }

            if (this.footerBar != null) {
               // The footer is driven from the data set itself rather than from the grid.
               DataSetRowModel refresher = new DataSetRowModel(this.dataSet);
               this.footerBar.setItemModel(refresher);
               this.footerBar.setComponentFactory(refresher);
               this.footerBar.repaint(100L);
            }

            this.getDataModel();
            DataSetGridModel matrixModel = new DataSetGridModel(this.dataSet, dcols, this);
            this.setDataModel(matrixModel);
            this.setComponentFactory(matrixModel);
         }
      }

      // Turning sync on here moves the current cell to the data set's row, which the explicit
      // setCurrentCell below repeats.
      this.setSyncEnabled(true);
      this.setLayoutPending(true);
      this.refreshDecorations();
      this.setCurrentCell(this.dataSet.getRow(), this.getCurrentCell().column);
      this.setUpdating(alreadyUpdating);
      if (this.isShowing()) {
         if (!alreadyUpdating) {
            this.validate();
         }
      }

   }

   /**
    * Linear search over saved column styles by name; returns -1 when nothing is saved or nothing
    * matches.
    */
   private int findColumnIndex(String name) {
      if (this.savedColumns != null) {
         for(int i = 0; i < this.savedColumns.length; ++i) {
            if (this.savedColumns[i].getText().equals(name)) {
               return i;
            }
         }
      }

      return -1;
   }

   /**
    * Builds styles for the visible data set columns in data set order, reusing a saved style when
    * a saved column has the same name.
    */
   protected void buildColumns(DataSet dataSet) {
      int oldColumnCount = 0;
      int newColumnCount = 0;
      int columnCount = dataSet.getColumnCount();
      ItemStyle[] vcols = new ItemStyle[columnCount];
      int[] sizes = new int[columnCount];

      // vcols is filled from index 0 with no gaps, so nulls only sit at the tail and sizes[i]
      // matches the compacted array.
      for(int i = 0; i < columnCount; ++i) {
         try {
            Column col = dataSet.getColumn(i);
            if (col != null) {
               if (dataSet.columnIsVisible(col.getColumnName())) {
                  int oldColIndex = this.findColumnIndex(col.getColumnName());
                  if (oldColIndex >= 0) {
                     vcols[newColumnCount] = new ColumnCellStyle(col, this.savedColumns[oldColIndex]);
                     // Only reused columns are measured here, and only at design time; other slots
                     // stay 0 and take each column's padding below.
                     if (Beans.isDesignTime()) {
                        sizes[newColumnCount] = this.sizeColumn(vcols[newColumnCount]).getPadding();
                     }

                     ++newColumnCount;
                     ++oldColumnCount;
                  } else {
                     vcols[newColumnCount++] = new ColumnCellStyle(col);
                  }
               }
            }
         } catch (DataSetException ex) {
         }
      }

      vcols = this.removeNullColumns(vcols);
      columnCount = vcols.length;
      super.setColumns(vcols);

      for(int i = 0; i < columnCount; ++i) {
         if (sizes[i] == 0) {
            sizes[i] = vcols[i].getPadding();
         }
      }

      this.setSizeModel(new ArraySizeModel(sizes));
      // saved row sizes are reused only if the set of known columns barely changed
      int columnCountDep = oldColumnCount - columnCount;
      if (this.savedWidths != null) {
         if (columnCountDep >= -1 && columnCountDep <= 1) {
            this.setRowSizeModel(this.savedWidths);
            return;
         }
      }

      this.setRowSizeModel(new ScaledValue(20));
   }

   /**
    * The first pass counts the non-null entries and the second copies them in order; the result
    * then goes through sizeColumns.
    */
   private ItemStyle[] removeNullColumns(ItemStyle[] c) {
      int index = c.length;

      for(int i = 0; i < c.length; ++i) {
         if (c[i] == null) {
            --index;
         }
      }

      ItemStyle[] in = new ItemStyle[index];
      index = 0;

      for(int i = 0; i < c.length; ++i) {
         if (c[i] != null) {
            in[index++] = c[i];
         }
      }

      in = this.sizeColumns(in);
      return in;
   }

   /**
    * Measures every column whose padding is 0 or whose flag 7 is clear, and clears the flag
    * afterwards so the column is not measured again.
    */
   private ItemStyle[] sizeColumns(ItemStyle[] in) {
      for(int i = 0; i < in.length; ++i) {
         ItemStyle col = in[i];
         FlagSetOne flags = new FlagSetOne(col);
         if (flags.getPadding() == 0 || !flags.getFlag(7)) {
            // With no data set, each such column takes the default width.
            if (this.dataSet == null) {
               flags.setPadding(this.getDefaultColumnWidth());
               flags.setFlag(7, false);
               in[i] = flags;
               continue;
            }

            try {
               Column modelColumn = this.dataSet.getColumn(flags.getText());
               Font modelFont = flags.getFont();
               if (modelFont == null) {
                  modelFont = this.getFont();
               }

               // Null metrics leave this column as it is and go on to the next.
               FontMetrics metrics = this.getGraphics().getFontMetrics(modelFont);
               if (metrics == null) {
                  continue;
               }

               int width = metrics.stringWidth("") * modelColumn.getWidth();
               String caption = flags.getSecondaryText() != null ? flags.getSecondaryText() : "";
               // The caption needs its own width plus 10; a caption 60 pixels wide gives at least
               // 70.
               width = Math.max(width, metrics.stringWidth(caption) + 10);
               if (width > 0) {
                  // Widths are capped at 500, so a result of 620 becomes 500; a width of zero or
                  // less uses the default.
                  width = width < 500 ? width : 500;
                  flags.setPadding(width);
               } else {
                  flags.setPadding(this.getDefaultColumnWidth());
               }

               flags.setFlag(7, false);
               in[i] = flags;
            } catch (Exception ex) {
               flags.setPadding(this.getDefaultColumnWidth());
               flags.setFlag(7, false);
               in[i] = flags;
            }
         }
      }

      return in;
   }

   /**
    * Applies the same measuring rules to one column and returns the wrapped style for the caller
    * to store.
    */
   private ItemStyle sizeColumn(ItemStyle col) {
      FlagSetOne flags = new FlagSetOne(col);
      if (flags.getPadding() == 0 || !flags.getFlag(7)) {
         DataSet dataSet = this.dataSet;
         if (dataSet == null) {
            flags.setPadding(this.getDefaultColumnWidth());
            flags.setFlag(7, false);
            return flags;
         }

         try {
            Column modelColumn = dataSet.getColumn(flags.getText());
            Font modelFont = flags.getFont();
            if (modelFont == null) {
               modelFont = this.getFont();
            }

            FontMetrics metrics = this.getGraphics().getFontMetrics(modelFont);
            if (metrics == null) {
               return flags;
            }

            int width = metrics.stringWidth("") * modelColumn.getWidth();
            String caption = flags.getSecondaryText() != null ? flags.getSecondaryText() : "";
            width = Math.max(width, metrics.stringWidth(caption) + 10);
            if (width > 0) {
               width = width < 500 ? width : 500;
               flags.setPadding(width);
            } else {
               flags.setPadding(this.getDefaultColumnWidth());
            }

            flags.setFlag(7, false);
         } catch (Exception ex) {
            flags.setPadding(this.getDefaultColumnWidth());
            flags.setFlag(7, false);
         }
      }

      return flags;
   }

   /**
    * Each model accessor gives a neutral result with no model: null, 0 rows or 0 columns.
    */
   public Object getValueAt(int row, int col) {
      GridModel model = this.getDataModel();
      return model != null ? model.getValueAt(row, col) : null;
   }

   public Cell findRow(Object rowKey) {
      GridModel model = this.getDataModel();
      return model == null ? null : model.findRow(rowKey);
   }

   public int getRowCount() {
      GridModel model = this.getDataModel();
      return model == null ? 0 : model.getRowCount();
   }

   public int getColumnCount() {
      GridModel model = this.getDataModel();
      return model == null ? 0 : model.getColumnCount();
   }

   /**
    * With no editor, queries return false and changes do nothing.
    */
   public boolean isValidCell(int row, int col, boolean read) {
      MatrixEditor editor = this.getMatrixEditor();
      return editor == null ? false : editor.isValidCell(row, col, read);
   }

   public void setValue(int row, int col, Object value) {
      MatrixEditor editor = this.getMatrixEditor();
      if (editor != null) {
         editor.setValue(row, col, value);
      }

   }

   public void markCellChanged(int row, int col) {
      MatrixEditor editor = this.getMatrixEditor();
      if (editor != null) {
         editor.markCellChanged(row, col);
      }

   }

   public boolean isRowsResizable() {
      MatrixEditor editor = this.getMatrixEditor();
      return editor == null ? false : editor.isRowsResizable();
   }

   public void addRow() {
      MatrixEditor editor = this.getMatrixEditor();
      if (editor != null) {
         editor.addRow();
      }

   }

   public void insertRow(int index) {
      MatrixEditor editor = this.getMatrixEditor();
      if (editor != null) {
         editor.insertRow(index);
      }

   }

   public void removeRow(int index) {
      MatrixEditor editor = this.getMatrixEditor();
      if (editor != null) {
         editor.removeRow(index);
      }

   }

   public void removeAllRows() {
      MatrixEditor editor = this.getMatrixEditor();
      if (editor != null) {
         editor.removeAllRows();
      }

   }

   public boolean isColumnsResizable() {
      MatrixEditor editor = this.getMatrixEditor();
      return editor == null ? false : editor.isColumnsResizable();
   }

   public void addColumn() {
      MatrixEditor editor = this.getMatrixEditor();
      if (editor != null) {
         editor.addColumn();
      }

   }

   public void insertColumn(int index) {
      MatrixEditor editor = this.getMatrixEditor();
      if (editor != null) {
         editor.insertColumn(index);
      }

   }

   public void removeColumn(int index) {
      MatrixEditor editor = this.getMatrixEditor();
      if (editor != null) {
         editor.removeColumn(index);
      }

   }

   public void removeAllColumns() {
      MatrixEditor editor = this.getMatrixEditor();
      if (editor != null) {
         editor.removeAllColumns();
      }

   }

   public void setNotifying(boolean notify) {
      MatrixEditor editor = this.getMatrixEditor();
      if (editor != null) {
         editor.setNotifying(notify);
      }

   }

   // decodes the prefix used for generated column names
   static {
      char[] chars = "".toCharArray();
      int i = 0;

      while (i < chars.length) {
         int key;
         // The key repeats every five positions, so position i uses key i mod 5, and the result is
         // interned so all generated names share one prefix instance.
         switch(i % 5) {
            case 0:
               key = 101;
               break;
            case 1:
               key = 102;
               break;
            case 2:
               key = 53;
               break;
            case 3:
               key = 48;
               break;
            default:
               key = 16;
         }

         chars[i] = (char)(chars[i] ^ key);
         ++i;
      }

      columnNamePrefix = (new String(chars)).intern();
   }
}
