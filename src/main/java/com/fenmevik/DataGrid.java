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
import com.toolkit.core.event.VetoException;
import com.toolkit.grid.model.ArrayGridModel;
import com.toolkit.grid.model.CellEvent;
import com.toolkit.grid.model.CellPosition;
import com.toolkit.grid.model.CellRendererFactory;
import com.a.events.CellSelection;
import com.toolkit.grid.model.DataSetGridModel;
import com.toolkit.grid.model.ErrorHandler;
import com.toolkit.grid.model.FooterSelection;
import com.a.events.GridModel;
import com.toolkit.grid.model.HeaderSelection;
import com.a.events.MatrixEditor;
import com.a.events.NodeListener;
import com.toolkit.grid.model.SingleCellSelection;
import com.toolkit.grid.model.ToolbarFooterSelection;
import com.toolkit.grid.model.ToolbarHeaderSelection;
import com.toolkit.grid.model.ToolbarSelection;
import com.lanvitec.ImageLoader;
import com.toolkit.grid.util.ImageOwner;
import com.toolkit.grid.view.ClippingRenderer;
import com.toolkit.grid.view.FixedSizeModel;
import com.toolkit.grid.view.FocusRenderer;
import com.toolkit.grid.view.FooterBarListener;
import com.toolkit.grid.view.GridColumn;
import com.toolkit.grid.view.GridView;
import com.toolkit.grid.view.HeaderBarListener;
import com.a.ui.segment.SizeModel;
import com.toolkit.grid.view.TextEditor;
import com.toolkit.grid.view.TextRenderer;
import com.toolkit.grid.view.VariableSizeModel;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Insets;
import java.beans.Beans;
import java.io.Serializable;

public class DataGrid extends GridView implements NodeListener, NavigationListener, DataChangeListener, AccessListener, MatrixEditor, DataSetAware, ImageOwner, Serializable {
   private transient boolean syncingRow = false;
   private transient SizeModel savedWidths;
   private transient SizeModel savedOrder;
   private StorageDataSet storageDataSet;
   private CellPosition rowState;
   private GridColumn[] savedColumns;
   private DataSet dataSet;
   private boolean built = false;
   private boolean autoSource = true;
   private boolean columnsReady = false;
   private boolean syncEnabled = true;
   private boolean headerVisible = false;
   private boolean footerVisible = false;
   private boolean toolbarVisible = false;
   private boolean opened = false;
   private boolean selectable = true;
   private String[][] initialData = new String[1][1];
   protected String imageName;
   private InteractionHandler interactionHandler = new InteractionHandler(this);
   private static String columnNamePrefix;

   public DataGrid() {
      this.rebuildColumns(null);
      this.refreshDecorations();
      this.addFocusListener(new FocusHandler(this));
      this.addNodeListener(this);
      this.addMouseListener(this.interactionHandler);
      this.addKeyListener(this.interactionHandler);
   }

   public void setDataModel(GridModel model) {
      if (model == this) {
         throw new IllegalArgumentException(Messages.SELF_MODEL_MESSAGE);
      } else {
         super.setDataModel(model);
      }
   }

   public synchronized void setRowsData(String[][] d) {
      if (this.dataSet != null) {
         throw new IllegalStateException(Messages.ALREADY_OPEN_MESSAGE);
      } else {
         this.rebuildColumns(d);
      }
   }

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
      if (imageName == null) {
         this.imageName = null;
         this.setImage(null);
      } else if (imageName.equals("")) {
         this.imageName = null;
         this.setImage(null);
      } else {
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
      if (!this.opened) {
         this.opened = true;
         if (this.dataSet != null) {
            this.attachDataSet(this.dataSet);
         }

      }
   }

   public void setColumns(GridColumn[] columns) {
      this.built = false;
      super.setColumns(columns);
      if (this.headerBar != null) {
         HeaderBarListener refresher = new HeaderBarListener(this);
         this.headerBar.addIndexNotifier(refresher);
         this.headerBar.setAlternateFactory(refresher);
      }

      this.refreshDecorations();
   }

   public void setColumnTitles(String[] titles) {
      if (titles == null) {
         throw new IllegalArgumentException();
      } else {
         GridColumn[] cols = this.getColumns();
         if (cols != null && cols.length == titles.length) {
            this.setUpdating(true);

            for(int i = 0; i < titles.length; ++i) {
               cols[i].setSecondaryText(titles[i]);
            }

            this.setUpdating(false);
         } else {
            GridColumn[] budgetColumns = new GridColumn[titles.length];
            SizeModel budgetSizes = new VariableSizeModel();

            for(int i = 0; i < budgetColumns.length; ++i) {
               budgetColumns[i] = new GridColumn();
               budgetColumns[i].setText(titles[i]);
               budgetColumns[i].setAlignment(33);
               budgetColumns[i].setWidth(this.getDefaultColumnWidth());
               budgetColumns[i].setItemMargins(new Insets(0, 2, 0, 2));
               budgetColumns[i].clearChanges();
               budgetColumns[i].setSecondaryText(titles[i]);
               budgetSizes.setSize(i, budgetColumns[i].getWidth());
            }

            this.setUpdating(true);
            this.setSizeModel(budgetSizes);
            String[][] emptyRow = new String[1][budgetColumns.length];
            this.setDataModel(new ArrayGridModel(emptyRow));
            super.setColumns(budgetColumns);
            this.built = true;
            this.setUpdating(false);
            this.validate();
         }

      }
   }

   public String[] getColumnTitles() {
      GridColumn[] cols = this.getColumns();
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
      if (this.dataSet != null) {
         this.dataSet.removeAccessListener(this);
         this.dataSet.removeNavigationListener(this);
         this.dataSet.removeDataChangeListener(this);
      }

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
      this.dataSet = ds;
      if (this.dataSet == null) {
         this.rebuildColumns(null);
      } else {
         if (this.opened) {
            if (!this.dataSet.isOpen()) {
               try {
                  this.dataSet.open();
               } catch (DataSetException ex) {
                  ErrorHandler.reportException(this.dataSet, this, ex);
                  this.rebuildColumns(null);
                  return;
               }
            }
         }

         if (this.dataSet.isOpen()) {
            this.bindColumns();
         }

      }
   }

   public void setHeaderVisible(boolean visible) {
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
      if (this.toolbarVisible && this.headerVisible && this.footerVisible) {
         this.setSelectionModel(new CellSelection(this.getRowCount(), this.getColumnCount(), this.getCurrentCell()));
      } else if (this.toolbarVisible && this.headerVisible) {
         this.setSelectionModel(new ToolbarHeaderSelection(this.getColumnCount(), this.getHeaderModel().getColumnCount()));
      } else if (this.toolbarVisible && this.footerVisible) {
         this.setSelectionModel(new ToolbarFooterSelection(this.getRowCount(), this.getHeaderModel().getColumnCount()));
      } else if (this.toolbarVisible) {
         this.setSelectionModel(new ToolbarSelection(this.getHeaderModel().getColumnCount()));
      } else if (this.headerVisible && this.footerVisible) {
         this.setSelectionModel(new CellSelection(this.getRowCount(), this.getColumnCount(), this.getCurrentCell()));
      } else if (this.headerVisible) {
         this.setSelectionModel(new HeaderSelection(this.getColumnCount(), this.getCurrentCell().row));
      } else if (this.footerVisible) {
         this.setSelectionModel(new FooterSelection(this.getRowCount(), this.getCurrentCell().column));
      } else {
         this.setSelectionModel(new SingleCellSelection(this.getCurrentCell()));
      }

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
      return this.getDataModel() instanceof DataSetGridModel ? this.autoSource : false;
   }

   public void setSyncEnabled(boolean e) {
      this.syncEnabled = e;
      if (this.syncEnabled) {
         if (this.columnsReady) {
            if (this.dataSet != null) {
               if (this.dataSet.isOpen()) {
                  this.moveCursor(this.dataSet.getRow(), this.getCurrentCell().column);
               }

            }
         }
      }
   }

   public boolean isSyncEnabled() {
      return this.syncEnabled;
   }

   public void setInteractive(boolean interactive) {
      this.interactionHandler.setAutoFocusEnabled(interactive);
   }

   public boolean isInteractive() {
      return this.interactionHandler.isAutoFocusEnabled();
   }

   private void rebuildColumns(String[][] d) {
      GridColumn[] cols = this.getColumns();
      String[] captions = this.getColumnTitles();
      if (d == null || d.length < 1 || d[0].length < 1) {
         cols = null;
         captions = new String[1];
         d = new String[1][1];
      }

      this.columnsReady = false;
      int count = d[0].length;
      GridColumn[] budgetColumns = new GridColumn[count];
      SizeModel budgetSizes = new VariableSizeModel();

      for(int i = 0; i < budgetColumns.length; ++i) {
         String colName = new StringBuffer().append(columnNamePrefix).append(i).toString();
         if (cols != null && cols.length > i && cols[i].getText() == colName) {
            budgetColumns[i] = cols[i];
         } else {
            budgetColumns[i] = new GridColumn();
            budgetColumns[i].setText(colName);
            if (captions.length > i) {
               budgetColumns[i].setSecondaryText(captions[i]);
            }

            budgetColumns[i].setAlignment(33);
            budgetColumns[i].setWidth(this.getDefaultColumnWidth());
            budgetColumns[i].setItemMargins(new Insets(0, 2, 0, 2));
            budgetColumns[i].clearChanges();
         }

         budgetSizes.setSize(i, budgetColumns[i].getWidth());
      }

      this.setSizeModel(budgetSizes);
      this.setDataModel(new ArrayGridModel(d));
      this.setComponentFactory(new CellRendererFactory(new FocusRenderer(new ClippingRenderer(new TextRenderer(33))), new TextEditor(33)));
      super.setColumns(budgetColumns);
      if (this.headerBar != null) {
         HeaderBarListener refresher = new HeaderBarListener(this);
         this.headerBar.addIndexNotifier(refresher);
         this.headerBar.setAlternateFactory(refresher);
         this.headerBar.repaint(100L);
      }

      if (this.footerBar != null) {
         FooterBarListener refresher = new FooterBarListener(this);
         this.footerBar.addIndexNotifier(refresher);
         this.footerBar.setAlternateFactory(refresher);
         this.footerBar.repaint(100L);
      }

      this.setRowSizeModel(new FixedSizeModel(20));
      this.setSyncEnabled(false);
      this.setLayoutPending(false);
      this.refreshDecorations();
      this.built = true;
      if (this.isShowing()) {
         if (!this.isUpdating()) {
            this.validate();
         }
      }
   }

   public void selectRow(CellEvent tee) throws VetoException {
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
         this.dataSet.setLastColumnVisited(this.getColumn(tee.getTarget().column).getText());
         int curRow = this.dataSet.getRow();
         if (curRow != tee.getTarget().row) {
            this.syncingRow = true;
            if (!this.dataSet.goToRow(tee.getTarget().row)) {
               this.syncingRow = false;
               throw new VetoException();
            }
         }
      } catch (DataSetException ex) {
         ErrorHandler.reportException(this.dataSet, this, ex);
         this.syncingRow = false;
         throw new VetoException();
      } finally {
         this.syncingRow = false;
      }
   }

   public void onSelectionCleared(CellEvent tee) {
   }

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

         this.moveCursor(this.dataSet.getRow(), this.getCurrentCell().column);
      } catch (Exception ex) {
      }

   }

   public void dataChanged(DataChangeEvent e) {
   }

   public void postRow(DataChangeEvent e) throws Exception {
      this.commitEdit();
   }

   public void accessChange(AccessEvent e) {
      switch (e.getID()) {
         case 1:
            DataSet ds = (DataSet)e.getSource();

            try {
               this.attachDataSet(ds);
            } catch (Exception ex) {
               e.appendException(ex);
            }

            if (e.getReason() == 2) {
               if (this.columnsReady && this.syncEnabled) {
                  if (this.rowState != null) {
                     this.moveCursor(this.dataSet.getRow(), this.rowState.column);
                  } else {
                     this.moveCursor(this.dataSet.getRow(), 0);
                  }
               }

               if (this.savedColumns != null) {
                  this.setColumns(this.savedColumns);
               }
            }

            if (e.getReason() == 1) {
               if (this.getColumns() == null || this.getColumns().length == 0) {
                  this.bindColumns();
               }
            }

            this.setUpdating(false);
            this.savedWidths = null;
            this.savedOrder = null;
            this.savedColumns = null;
            break;
         case 2:
            switch (e.getReason()) {
               case 8:
               case 9:
                  this.setUpdating(true);
                  this.rowState = new CellPosition(this.getCurrentCell());
               default:
                  if (this.getDataModel() instanceof DataSetGridModel) {
                     this.savedWidths = this.captureWidths();
                     this.savedOrder = this.captureOrder();
                     this.savedColumns = this.getColumns();
                  }

                  this.setRebuilding(false);
                  this.rebuildColumns(null);
            }

            return;
         default:
            this.setUpdating(false);
      }

   }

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
                  ErrorHandler.logException(ex);
               }
            }
         }
      }
   }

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

   private synchronized void bindColumns() {
      boolean alreadyUpdating = this.isUpdating();
      if (this.dataSet != null) {
         if (this.dataSet.getStorageDataSet() != null) {
            this.buildColumns(this.dataSet);
            this.setUpdating(true);
            this.columnsReady = true;
            GridColumn[] cols = this.getColumns();
            Column[] dcols = new Column[cols.length];

            for(int i = 0; i < cols.length; ++i) {
               dcols[i] = this.dataSet.hasColumn(cols[i].getText());
            }

            if (this.headerBar != null) {
               HeaderBarListener refresher = new HeaderBarListener(this);
               this.headerBar.addIndexNotifier(refresher);
               this.headerBar.setAlternateFactory(refresher);
               this.headerBar.repaint(100L);
            }

            if (this.footerBar != null) {
               FooterSyncListener refresher = new FooterSyncListener(this.dataSet);
               this.footerBar.addIndexNotifier(refresher);
               this.footerBar.setAlternateFactory(refresher);
               this.footerBar.repaint(100L);
            }

            this.getDataModel();
            DataSetGridModel matrixModel = new DataSetGridModel(this.dataSet, dcols, this);
            this.setDataModel(matrixModel);
            this.setComponentFactory(matrixModel);
         }
      }

      this.setSyncEnabled(true);
      this.setLayoutPending(true);
      this.refreshDecorations();
      this.moveCursor(this.dataSet.getRow(), this.getCurrentCell().column);
      this.setUpdating(alreadyUpdating);
      if (this.isShowing()) {
         if (!alreadyUpdating) {
            this.validate();
         }
      }

   }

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

   protected void buildColumns(DataSet dataSet) {
      int oldColumnCount = 0;
      int newColumnCount = 0;
      int columnCount = dataSet.getColumnCount();
      GridColumn[] vcols = new GridColumn[columnCount];
      int[] sizes = new int[columnCount];

      for(int i = 0; i < columnCount; ++i) {
         try {
            Column col = dataSet.getColumn(i);
            if (col != null) {
               if (dataSet.columnIsVisible(col.getColumnName())) {
                  int oldColIndex = this.findColumnIndex(col.getColumnName());
                  if (oldColIndex >= 0) {
                     vcols[newColumnCount] = new ColumnItem(col, this.savedColumns[oldColIndex]);
                     if (Beans.isDesignTime()) {
                        sizes[newColumnCount] = this.sizeColumn(vcols[newColumnCount]).getWidth();
                     }

                     ++newColumnCount;
                     ++oldColumnCount;
                  } else {
                     vcols[newColumnCount++] = new ColumnItem(col);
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
            sizes[i] = vcols[i].getWidth();
         }
      }

      this.setSizeModel(new VariableSizeModel(sizes));
      // saved row sizes are reused only if the set of known columns barely changed
      int columnCountDep = oldColumnCount - columnCount;
      if (this.savedWidths != null) {
         if (columnCountDep >= -1 && columnCountDep <= 1) {
            this.setRowSizeModel(this.savedWidths);
            return;
         }
      }

      this.setRowSizeModel(new FixedSizeModel(20));
   }

   private GridColumn[] removeNullColumns(GridColumn[] c) {
      int index = c.length;

      for(int i = 0; i < c.length; ++i) {
         if (c[i] == null) {
            --index;
         }
      }

      GridColumn[] in = new GridColumn[index];
      index = 0;

      for(int i = 0; i < c.length; ++i) {
         if (c[i] != null) {
            in[index++] = c[i];
         }
      }

      in = this.sizeColumns(in);
      return in;
   }

   private GridColumn[] sizeColumns(GridColumn[] in) {
      for(int i = 0; i < in.length; ++i) {
         GridColumn col = in[i];
         FlagSetOne flags = new FlagSetOne(col);
         if (flags.getWidth() == 0 || !flags.isFlagSet(7)) {
            if (this.dataSet == null) {
               flags.setWidth(this.getDefaultColumnWidth());
               flags.setFlag(7, false);
               continue;
            }

            try {
               Column modelColumn = this.dataSet.getColumn(flags.getText());
               Font modelFont = flags.getFont();
               if (modelFont == null) {
                  modelFont = this.getFont();
               }

               FontMetrics metrics = this.getGraphics().getFontMetrics(modelFont);
               if (metrics == null) {
                  continue;
               }

               int width = metrics.stringWidth("") * modelColumn.getWidth();
               String caption = flags.getSecondaryText() != null ? flags.getSecondaryText() : "";
               width = Math.max(width, metrics.stringWidth(caption) + 10);
               if (width > 0) {
                  width = width < 500 ? width : 500;
                  flags.setWidth(width);
               } else {
                  flags.setWidth(this.getDefaultColumnWidth());
               }

               flags.setFlag(7, false);
               in[i] = flags;
            } catch (Exception ex) {
               flags.setWidth(this.getDefaultColumnWidth());
               flags.setFlag(7, false);
            }
         }
      }

      return in;
   }

   private GridColumn sizeColumn(GridColumn col) {
      FlagSetOne flags = new FlagSetOne(col);
      if (flags.getWidth() == 0 || !flags.isFlagSet(7)) {
         DataSet dataSet = this.dataSet;
         if (dataSet == null) {
            flags.setWidth(this.getDefaultColumnWidth());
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
               flags.setWidth(width);
            } else {
               flags.setWidth(this.getDefaultColumnWidth());
            }

            flags.setFlag(7, false);
         } catch (Exception ex) {
            flags.setWidth(this.getDefaultColumnWidth());
            flags.setFlag(7, false);
         }
      }

      return flags;
   }

   public Object getValueAt(int row, int col) {
      GridModel model = this.getDataModel();
      return model != null ? model.getValueAt(row, col) : null;
   }

   public CellPosition findRow(Object rowKey) {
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

      do {
         int key;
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
      } while(i < chars.length);

      columnNamePrefix = (new String(chars)).intern();
   }
}
