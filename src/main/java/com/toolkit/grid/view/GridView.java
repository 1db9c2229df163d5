package com.toolkit.grid.view;

import com.a.events.Cell;
import com.a.events.ComponentFactory2;
import com.a.events.ComponentHandle;
import com.a.events.CellRenderer;
import com.a.events.GridModel;
import com.a.events.IndexNotifier;
import com.a.events.IntListener;
import com.a.events.IntNotification;
import com.a.events.MatrixEditor;
import com.a.events.NodeEvent;
import com.a.events.NodeListener;
import com.a.events.RangeSelection;
import com.a.events.SelectionModel2;
import com.a.events.SlotPair;
import com.a.ui.segment.ArraySizeModel;
import com.a.ui.segment.DefaultRenderer;
import com.a.ui.segment.EditKeys;
import com.a.ui.segment.FormattedTextField;
import com.a.ui.segment.ItemStyle;
import com.a.ui.segment.LastRowActionListener;
import com.a.ui.segment.RefreshActionListener;
import com.a.ui.segment.ScaledValue;
import com.a.ui.segment.SegmentBar;
import com.a.ui.segment.SegmentListener;
import com.a.ui.segment.SelectPreviousListener;
import com.a.ui.segment.SizeModel;
import com.a.ui.segment.StyledCell;
import com.a.ui.segment.BorderEvent;
import com.app.support.ListenerException;
import com.app.support.ListenerList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The component library's grid view: a matrix model's cells shown by a JTable, each painted by the
 * painter its column or the component factory gives and edited in place by the factory's editor
 * (double click or F2; Enter keeps the value, Escape drops it). The column captions are a
 * header bar on top and the row numbers a bar on the left; a click on a caption calls
 * {@link #onHeaderClicked}. The current cell moves only when no node listener vetoes it; the
 * selection model says which cells show as selected. Column widths and the row height come from
 * size models. Ctrl+Home goes to the first cell, Ctrl+End to the last row, Ctrl+Shift+End to the
 * first row's last column.
 */
public class GridView extends JScrollPane {

    /** The column captions' bar (top) and the row numbers' bar (left). */
    protected SegmentBar headerBar = new SegmentBar(0), footerBar = new SegmentBar(1);

    private GridModel gridModel;
    private ComponentFactory2 componentFactory = new SlotPair(new StyledCell(new DefaultRenderer()),
            new FormattedTextField());
    private SelectionModel2 selectionModel = new RangeSelection(new Cell(0, 0));
    private ItemStyle[] columns = new ItemStyle[0];
    private SizeModel sizeModel = new ArraySizeModel(), rowSizeModel = new ScaledValue(20);
    private final ListenerList nodeListeners = new ListenerList(), intListeners = new ListenerList();
    private Cell current = new Cell(0, 0);
    private boolean updating, layoutPending, rebuilding, readOnly, editOnFocus;
    private ComponentHandle editor;
    private Cell editCell;
    private Image image;
    private Point clickPoint;
    private final Table table = new Table();

    private final IntListener modelListener = new IntListener() {
        public void onChanged(IntNotification notification) {
            if (!rebuilding)
                refresh(notification);
        }

        public void onStructureChanged(IntNotification notification) {
            if (!rebuilding)
                refresh(notification);
        }
    };

    /**
     * The textured viewport is set before the table is put in it; setting the viewport afterwards
     * would replace it and drop the table.
     */
    public GridView() {
        setViewport(new TexturedViewport());
        setViewportView(table);
        setColumnHeaderView(headerBar);
        setRowHeaderView(footerBar);
        headerBar.setSizeModel(sizeModel);
        footerBar.setSizeModel(rowSizeModel);
        footerBar.setCellSize(40);
        headerBar.addSegmentListener(new HeaderClicks());
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The JTable's own header is removed so that headerBar alone shows the captions.
        table.setTableHeader(null);
        table.setShowGrid(true);
        // The JTable's selection is switched off; the painter asks the view's selection model
        // which cells show as selected.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(false);
        table.setFocusable(true);
        // The table model never overrides getColumnClass, so every column is Object and every cell
        // goes through this one painter.
        table.setDefaultRenderer(Object.class, new Painter());
        table.addMouseListener(new Clicks());
        table.addKeyListener(new Keys());
        bind("ctrl HOME", new RefreshActionListener(this));
        bind("ctrl END", new SelectPreviousListener(this));
        bind("ctrl shift END", new LastRowActionListener(this));
    }

    private void bind(String key, final ActionListener action) {
        // The key text also names the action, and the binding only fires while the table has
        // focus.
        table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(key), key);
        table.getActionMap().put(key, new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                action.actionPerformed(e);
            }
        });
    }

    /** The component that shows the cells (and takes the mouse, key and focus listeners). */
    public JComponent getDisplayComponent() {
        return table;
    }

    public synchronized void addMouseListener(MouseListener l) {
        table.addMouseListener(l);
    }

    public synchronized void addKeyListener(KeyListener l) {
        table.addKeyListener(l);
    }

    public synchronized void addFocusListener(FocusListener l) {
        table.addFocusListener(l);
    }

    // ---- model, factory, columns, sizes, selection

    public void setDataModel(GridModel model) {
        // The edit is dropped, not committed, so a pending value never lands in the new model. A
        // null model shows no rows and no columns.
        cancelEdit();
        if (gridModel != null)
            gridModel.removeListener(modelListener);
        gridModel = model;
        if (gridModel != null)
            gridModel.addListener(modelListener);
        refresh(true);
    }

    public GridModel getDataModel() {
        return gridModel;
    }

    /** The model as a matrix editor, or null when it can't be edited. */
    public MatrixEditor getMatrixEditor() {
        return gridModel instanceof MatrixEditor ? (MatrixEditor) gridModel : null;
    }

    /** Listens to the data model's changes (through the view, whichever model it has). */
    public void addListener(IntListener l) {
        intListeners.addListener(l);
    }

    public void removeListener(IntListener l) {
        intListeners.removeListener(l);
    }

    public void setComponentFactory(ComponentFactory2 factory) {
        componentFactory = factory;
        table.repaint();
    }

    /** The columns' styles (caption, width as padding, alignment, colours, font, painter, editor). */
    public void setColumns(ItemStyle[] newColumns) {
        // Only styles still hosted by this view are released, so a style taken over by another
        // view keeps its host. The given array is kept without copying.
        for (ItemStyle style : columns)
            if (style.getHost() == this)
                style.setHost(null);
        columns = newColumns == null ? new ItemStyle[0] : newColumns;
        for (ItemStyle style : columns)
            style.setHost(this);
        refresh(true);
    }

    public ItemStyle[] getColumns() {
        return columns;
    }

    /** The column's style, or null. */
    public ItemStyle getColumn(int index) {
        return index >= 0 && index < columns.length ? columns[index] : null;
    }

    public int getDefaultColumnWidth() {
        return 100;
    }

    /** The columns' widths. */
    public void setSizeModel(SizeModel model) {
        sizeModel = model;
        headerBar.setSizeModel(model);
        refresh(true);
    }

    public SizeModel getSizeModel() {
        return sizeModel;
    }

    /** The rows' heights (the first row's is every row's). */
    public void setRowSizeModel(SizeModel model) {
        rowSizeModel = model;
        footerBar.setSizeModel(model);
        refresh(true);
    }

    public SizeModel getRowSizeModel() {
        return rowSizeModel;
    }

    public void setSelectionModel(SelectionModel2 model) {
        selectionModel = model;
        table.repaint();
    }

    public SelectionModel2 getSelectionModel() {
        return selectionModel;
    }

    public void setImage(Image image) {
        this.image = image;
        table.setOpaque(image == null);
        repaint();
    }

    // ---- state

    /** While updating, model changes don't repaint; ending the update refreshes the view. */
    public void setUpdating(boolean updating) {
        // Ending an update refreshes the whole structure, because the changes made meanwhile were
        // not shown.
        this.updating = updating;
        if (!updating)
            refresh(true);
    }

    public boolean isUpdating() {
        return updating;
    }

    /** Whether the view's layout is to be refreshed when it is next laid out. */
    public void setLayoutPending(boolean pending) {
        layoutPending = pending;
    }

    /** While rebuilding, the model's own change notices are ignored. */
    public void setRebuilding(boolean rebuilding) {
        this.rebuilding = rebuilding;
    }

    public boolean isSuspended() {
        return updating || rebuilding;
    }

    /** The number of edits under way (0 or 1). */
    public int getLockCount() {
        return editor == null ? 0 : 1;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isEditable() {
        return !readOnly && getMatrixEditor() != null;
    }

    public boolean isEditOnFocus() {
        return editOnFocus;
    }

    public void doLayout() {
        // The flag is cleared before applySizes, so a layout that applySizes asks for does not
        // apply the sizes again.
        if (layoutPending) {
            layoutPending = false;
            applySizes();
        }
        super.doLayout();
    }

    private void refresh(boolean structure) {
        refresh(new IntNotification(this, structure ? 2 : 1));
    }

    /** Passes the model's notice on to the view's listeners and shows the change. */
    private void refresh(IntNotification notice) {
        boolean structure = notice.getKind() == 2;
        // Listeners hear every notice, even while updating; only the view's own repaint is held
        // back.
        intListeners.dispatch(notice);
        if (updating)
            return;
        if (structure) {
            // A structure change rebuilds the table's columns with default widths, so the sizes
            // must be applied again after it.
            table.model.fireTableStructureChanged();
            applySizes();
        } else
            table.model.fireTableDataChanged();
        headerBar.repaint();
        footerBar.repaint();
        revalidate();
        repaint();
    }

    private void applySizes() {
        // JTable rejects a row height below 1. Only row 0's size is read, and it is used for every
        // row.
        int rowHeight = Math.max(1, rowSizeModel.sizeAt(0));
        table.setRowHeight(rowHeight);
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            int width = sizeModel.sizeAt(i);
            if (width <= 0)
                width = getDefaultColumnWidth();
            // Without this, TableColumn's default minimum width would clamp narrow widths.
            column.setMinWidth(0);
            column.setPreferredWidth(width);
            // With AUTO_RESIZE_OFF the table lays out by each column's width, so the width is set
            // as well as the preferred width.
            column.setWidth(width);
        }
        headerBar.setCellSize(headerBar.computeCellSize());
        headerBar.revalidate();
        footerBar.revalidate();
    }

    // ---- the current cell

    public Cell getCurrentCell() {
        // This is a copy, so callers can't move the current cell through it.
        return new Cell(current);
    }

    /**
     * Moves the current cell there, after each node listener's onNodeStart (any may veto), then
     * tells them onNodeEnd; the selection follows. Returns whether it moved.
     */
    public boolean setCurrentCell(int row, int column) {
        // With no rows, every move fails.
        if (row < 0 || column < 0 || row >= table.getRowCount() || column >= table.getColumnCount())
            return false;
        // Staying on the same cell skips the commit and the listeners.
        if (row == current.row && column == current.column)
            return true;
        // If the editor refuses its value, the cell stays where it is and the edit stays open.
        if (!commitEdit())
            return false;
        NodeEvent event = new NodeEvent(this, 0, new Cell(row, column));
        try {
            // The same event goes to the vetoing pass and the notifying pass. A listener that
            // throws counts as a veto.
            if (!nodeListeners.forEachChecked(event))
                return false;
        } catch (RuntimeException e) {
            return false;
        }
        current = new Cell(row, column);
        selectionModel.setSelectedIndex(row, column);
        nodeListeners.dispatch(event);
        table.scrollRectToVisible(table.getCellRect(row, column, true));
        table.repaint();
        footerBar.repaint();
        return true;
    }

    public void addNodeListener(NodeListener l) {
        nodeListeners.addListener(l);
    }

    /** The cell's bounds in the display component. */
    public Rectangle getCellBounds(Cell cell) {
        return table.getCellRect(cell.row, cell.column, false);
    }

    /**
     * A click on a column caption: the rows of an editable model are sorted by that column, numbers
     * by value and other values by their text, ascending, or descending when the column was the last
     * one sorted ascending.
     */
    protected void onHeaderClicked(int column) {
        MatrixEditor matrix = getMatrixEditor();
        // The pending edit is committed first so its value is sorted with the rest; if it is
        // refused, nothing is sorted.
        if (matrix == null || readOnly || !commitEdit())
            return;
        int rows = matrix.getRowCount(), count = matrix.getColumnCount();
        Object[][] data = new Object[rows][count];
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < count; c++)
                data[r][c] = matrix.getValueAt(r, c);
        // Clicking column 2 three times sorts it ascending, then descending, then ascending.
        // Clicking column 3 next starts ascending again.
        descending = column == sortColumn && !descending;
        sortColumn = column;
        java.util.Comparator<Object[]> order = (a, b) -> compare(a[column], b[column]);
        // Arrays.sort is stable for objects, so rows with equal keys keep their order.
        java.util.Arrays.sort(data, descending ? order.reversed() : order);
        // Notices are off while the rows are written back, so there is one refresh for the whole
        // sort, not one per cell.
        matrix.setNotifying(false);
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < count; c++)
                matrix.setValue(r, c, data[r][c]);
        matrix.setNotifying(true);
        refresh(false);
    }

    private int sortColumn = -1;
    private boolean descending;

    private static int compare(Object a, Object b) {
        // Null sorts as empty text. Numbers sort before text, so "2", "10", "b", "a" ascend as 2,
        // 10, a, b.
        String x = a == null ? "" : a.toString(), y = b == null ? "" : b.toString();
        Double dx = toNumber(x), dy = toNumber(y);
        if (dx != null && dy != null)
            return Double.compare(dx, dy);
        if (dx != null || dy != null)
            return dx != null ? -1 : 1;
        return x.compareTo(y);
    }

    private static Double toNumber(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- editing

    /** Starts editing the current cell with the editor of its column or of the component factory. */
    public boolean startEdit() {
        // A second start while an edit is open changes nothing.
        if (editor != null)
            return true;
        // Columns that exist only through a style, beyond the model's columns, can't be edited.
        if (!isEditable() || current.row >= table.getRowCount() || current.column >= table.getColumnCount()
                || current.column >= gridModel.getColumnCount())
            return false;
        Object value = gridModel.getValueAt(current.row, current.column);
        ItemStyle style = getColumn(current.column);
        // The column's own editor takes precedence over the factory's.
        ComponentHandle handle = style != null && style.getSelector() != null ? style.getSelector()
                : componentFactory == null ? null
                        : componentFactory.createRenderer(current.row, current.column, value, 0);
        if (handle == null)
            return false;
        editor = handle;
        editCell = new Cell(current);
        Component c = handle.getComponent();
        // The table has no layout manager, so the editor stays at the bounds that render gives it.
        if (c != null && c.getParent() != table)
            table.add(c);
        handle.addKeyListener(editKeys);
        handle.render(value, getCellBounds(editCell), new Site(editCell.column, clickPoint));
        // The click point serves only this edit; a later F2 edit gets none.
        clickPoint = null;
        if (c != null)
            c.requestFocus();
        else
            commitEdit(); // an editor with no component of its own (a dialog) has its value already
        return true;
    }

    /** Puts the editor's value into the model and ends the edit; false when the editor refuses its value. */
    public boolean commitEdit() {
        if (editor == null)
            return true;
        // An editor that has stopped editing counts as refusing.
        if (!editor.isEditing())
            return false;
        Object value;
        try {
            value = editor.getValue();
            MatrixEditor matrix = getMatrixEditor();
            if (matrix != null)
                matrix.setValue(editCell.row, editCell.column, value);
        } catch (RuntimeException e) {
            // If reading or storing the value throws, the edit stays open.
            return false;
        }
        endEdit();
        return true;
    }

    /** Ends the edit, dropping the editor's value. */
    public void cancelEdit() {
        if (editor != null)
            endEdit();
    }

    private void endEdit() {
        ComponentHandle handle = editor;
        // The editor is cleared before it is taken down, so a commit or cancel triggered during
        // teardown returns at once.
        editor = null;
        handle.removeKeyListener(editKeys);
        handle.setVisible2(false);
        Component c = handle.getComponent();
        if (c != null) {
            c.setVisible(false);
            table.remove(c);
        }
        table.repaint();
        // Focus goes back to the table so its keys work again.
        table.requestFocus();
    }

    private final KeyListener editKeys = new EditKeys(() -> commitEdit(), () -> cancelEdit());

    // ---- the column host of the styles

    public boolean isTransparent() {
        return image != null;
    }

    /** A style's editor says whether its value has changed the cell. */
    public void setHighlighted(boolean highlighted) {
        table.repaint();
    }

    public Point getItemLocation() {
        return clickPoint;
    }

    public Graphics getPaintGraphics() {
        return table.getGraphics();
    }

    /** A column's style changed: repaint, or lay out again for a new width. */
    public void itemStyleChanged(ItemStyle style, int property) {
        for (int i = 0; i < columns.length; i++)
            if (columns[i] == style && property == 7 && style.getPadding() > 0)
                sizeModel.setSizeAt(i, style.getPadding());
        // Property 7 refreshes the structure, so the widths are applied again; any other property
        // refreshes only the data.
        refresh(property == 7);
    }

    // ---- the parts

    /** The table over the data model. */
    private final class Table extends JTable {
        final AbstractTableModel model = new AbstractTableModel() {
            public int getRowCount() {
                return gridModel == null ? 0 : gridModel.getRowCount();
            }

            public int getColumnCount() {
                // Styles can add columns beyond the model's, and those columns read as null.
                return gridModel == null ? 0 : Math.max(columns.length, gridModel.getColumnCount());
            }

            public Object getValueAt(int row, int column) {
                return column < gridModel.getColumnCount() ? gridModel.getValueAt(row, column) : null;
            }

            public String getColumnName(int column) {
                ItemStyle style = GridView.this.getColumn(column);
                // Without a caption, the zero-based index is shown, so column 0 is "0".
                return style == null || style.getSecondaryText() == null ? String.valueOf(column)
                        : style.getSecondaryText();
            }
        };

        Table() {
            setModel(model);
            // A null layout lets the editor components added to the table keep their own bounds.
            setLayout(null);
        }

        /** The view's own bars are the scroll pane's headers, not the table's header. */
        protected void configureEnclosingScrollPane() {
        }

        protected void unconfigureEnclosingScrollPane() {
        }
    }

    /** The viewport, painting the image (tiled) behind the cells. */
    private final class TexturedViewport extends JViewport {
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (image == null)
                return;
            int w = image.getWidth(this), h = image.getHeight(this);
            // The size is -1 until the image is loaded; the viewport, as observer, is repainted
            // when it arrives.
            if (w > 0 && h > 0)
                for (int y = 0; y < getHeight(); y += h)
                    for (int x = 0; x < getWidth(); x += w)
                        g.drawImage(image, x, y, this);
        }
    }

    /** The render context of a column: its style, falling back on the view's colours and font. */
    private final class Site implements com.a.events.RenderTarget {
        private final ItemStyle style;
        private final Point location;

        Site(int column, Point location) {
            style = getColumn(column);
            this.location = location;
        }

        public Color getBackground() {
            return style != null && style.getBackground() != null ? style.getBackground() : table.getBackground();
        }

        public Color getForeground() {
            return style != null && style.getForeground() != null ? style.getForeground() : table.getForeground();
        }

        public boolean isTransparent() {
            return image != null;
        }

        public Font getFont() {
            return style != null && style.getFont() != null ? style.getFont() : table.getFont();
        }

        public int getAlignment() {
            return style == null ? 0 : style.getAlignment();
        }

        public Insets getItemMargins() {
            // With no margins given, there are 2 pixels on the left and on the right.
            return style == null || style.getItemMargins() == null ? new Insets(0, 2, 0, 2) : style.getItemMargins();
        }

        public Component getSiteComponent() {
            return GridView.this;
        }

        public Point getLocation() {
            return location;
        }

        public void setHighlighted(boolean highlighted) {
            table.repaint();
        }

        public Graphics getPaintGraphics() {
            return table.getGraphics();
        }
    }

    /** Paints a cell through its painter, with the selected, focused and disabled state bits. */
    private final class Painter extends JComponent implements TableCellRenderer {
        private Object value;
        private CellRenderer painter;
        private int state;
        private Site site;

        public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            ItemStyle style = getColumn(column);
            // Bit 4 marks a selected cell. The focus bit is set only on the current cell while the
            // table has focus.
            state = (selectionModel != null && selectionModel.hasChild(new Cell(row, column)) ? 4 : 0)
                    | (row == current.row && column == current.column && t.hasFocus() ? StyledCell.FOCUSED : 0)
                    | (isEnabled() ? 0 : 1);
            // This one component paints every cell, so each call resets all its fields.
            this.value = value;
            painter = style != null && style.getRenderer() != null ? style.getRenderer()
                    : componentFactory == null ? null : componentFactory.createComponent(row, column, value, state);
            site = new Site(column, null);
            return this;
        }

        protected void paintComponent(Graphics g) {
            Rectangle bounds = new Rectangle(0, 0, getWidth(), getHeight());
            // Over an image the background is not filled, so the image shows through.
            if (!site.isTransparent()) {
                g.setColor(site.getBackground());
                g.fillRect(0, 0, bounds.width, bounds.height);
            }
            g.setFont(site.getFont());
            g.setColor(site.getForeground());
            if (painter != null)
                painter.paint(value, g, bounds, state, site);
        }
    }

    /** Clicks move the current cell; a double click edits it. */
    private final class Clicks extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            int row = table.rowAtPoint(e.getPoint()), column = table.columnAtPoint(e.getPoint());
            if (row < 0 || column < 0)
                return;
            table.requestFocus();
            // Ctrl keeps the existing selection and adds the clicked cell to it.
            if (!e.isControlDown())
                selectionModel.clearSelection();
            setCurrentCell(row, column);
            selectionModel.setSelectedIndex(row, column);
            table.repaint();
            // Editing starts only when the clicked cell became current, so a vetoed move never
            // edits another cell.
            if (e.getClickCount() >= 2 && row == current.row && column == current.column) {
                clickPoint = e.getPoint();
                startEdit();
            }
        }
    }

    /** Arrow keys move the current cell; F2 edits it. */
    private final class Keys extends KeyAdapter {
        public void keyPressed(KeyEvent e) {
            // Ctrl and Alt combinations are left to the key bindings.
            if (e.isConsumed() || e.isControlDown() || e.isAltDown())
                return;
            switch (e.getKeyCode()) {
            case KeyEvent.VK_UP:
                setCurrentCell(current.row - 1, current.column);
                break;
            case KeyEvent.VK_DOWN:
                setCurrentCell(current.row + 1, current.column);
                break;
            case KeyEvent.VK_LEFT:
                setCurrentCell(current.row, current.column - 1);
                break;
            case KeyEvent.VK_RIGHT:
            // Tab does not wrap: at the last column the move fails.
            case KeyEvent.VK_TAB:
                setCurrentCell(current.row, current.column + 1);
                break;
            case KeyEvent.VK_F2:
                startEdit();
                break;
            default:
                return;
            }
            // The event is consumed so that JTable's own bindings for these keys don't also run.
            e.consume();
        }
    }

    /** A click on a caption of the header bar. */
    private final class HeaderClicks implements SegmentListener {
        public void onAdded(BorderEvent e) {
            // Only ATTACH events count as caption clicks, and the start index is the column.
            if (e.getEventType() == BorderEvent.ATTACH)
                onHeaderClicked(e.getStartIndex());
        }

        public void onRemoved(BorderEvent e) {
            if (e.getEventType() == BorderEvent.RESIZE)
                refresh(true);
        }

        public void onChanged(BorderEvent e) {
        }
    }
}
