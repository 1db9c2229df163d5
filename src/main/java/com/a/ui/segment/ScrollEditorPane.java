package com.a.ui.segment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.a.events.ChangeEvent3;
import com.a.events.ComponentFactory;
import com.a.events.ComponentHandle;
import com.a.events.Context;
import com.a.events.SingleSelection;
import com.a.events.ModelListener;
import com.a.events.ModelListener2;
import com.a.events.PathCursor;
import com.a.events.PhaseListener;
import com.a.events.SelectionModel;
import com.a.events.SlotPair;
import com.a.events.TreeNode2;

public class ScrollEditorPane extends JScrollPane implements EditorHost, Serializable {


  public static final int MODE_SINGLE = 1, MODE_MULTI = 2;


  private FlaggedBase view = new FlaggedBase(this);
  private static String[] strings;



  static {
  {
    final String[] s = new String[2];
    s[0] = "";
    s[0] = decode(s[0]);
    s[1] = "";
    s[1] = decode(s[1]);
    strings = s;
  }
}


  // XOR-decodes an obfuscated string constant
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++) {
      int k;
      switch (i % 5) {
        case 0:
          k = 3;
          break;
        case 1:
          k = 13;
          break;
        case 2:
          k = 112;
          break;
        case 3:
          k = 72;
          break;
        default:
          k = 78;
          break;
      }
      cs[i] = (char) (cs[i] ^ k);
    }
    return new String(cs).intern();
  }


  /**
   * Constructs a ScrollEditorPane around a new view, using the default
   * data model, editor and border style.
   */
  public ScrollEditorPane() {
    super();
    super.setDoubleBuffered(true);
    getViewport().setView(view);
    getHorizontalScrollBar().setUnitIncrement(16);
    setModel(createLayout());
    setEditor(createEditor());
    setBorderStyle(createBorderStyle());
    super.setBackground(UIManager.getColor(strings[0]));
    if (!Flags.primaryFlag) {
      super.setBorder(UIManager.getBorder(strings[1]));
      if (!Flags.secondaryFlag) return;
    }
    SwingUtilities.replaceUIActionMap(ScrollEditorPane.this, null);
  }


  /**
   * Called by Swing to broadcast the update to its UI.
   */
  public void updateUI() {
    super.updateUI();
    setBackground(UIManager.getColor(strings[0]));
    setBorder(UIManager.getBorder(strings[1]));
  }


  /**
   * Creates the default data model for this view.
   */
  protected Context createLayout() {
    return new PathCursor();
  }


  /**
   * Creates the default kind of editor to be used in this view.
   */
  protected ComponentFactory createEditor() {
    return new SlotPair(new StyledCell(new RendererDelegate(new DefaultRenderer())), new ScrollingTextField());
  }


  /**
   * Returns the default border style used by this ui component.
   */
  protected ModelListener createBorderStyle() {
    return new SingleSelection();
  }


//### MODEL ###

  public void addNotify() {
    super.addNotify();
    if (!Flags.primaryFlag) {
      if (!isVisible()) return;
    }
    view.revalidateCells();
  }


  public Component getView2() {
    return view;
  }


  /**
   * Refreshes the contents from the underlying model.
   */
  public void refresh() {
    view.getDescription();
  }


  /**
   * Defines the data model used by this view.
   */
  public void setModel(Context m) {
    view.setModel(m);
  }



  /**
   * Returns the data model used.
   */
  public Context getModel() {
    return view.getModel();
  }


  /**
   * Returns the model used for selection.
   */
  public SelectionModel getSelectionModel() {
    return view.getFlags();
  }


  /**
   * Sets the editor for this view.
   */
  public void setEditor(ComponentFactory e) {
    view.setEditor(e);
  }


  /**
   * Returns the editor currently in use by this view.
   */
  public ComponentFactory getEditor() {
    return view.getEditor();
  }


  /**
   * Controls automated layouting of the view's content.
   */
  public void setAutoLayout(boolean b) {
    view.setAutoLayout(b);
  }


  /**
   * Checks, if automated layouting is in use for this view.
   */
  public boolean isAutoLayout() {
    return view.isAutoLayout();
  }


  /**
   * Sets the border style for this view.
   */
  public void setBorderStyle(ModelListener s) {
    view.setBorderStyle(s);
  }


  /**
   * Retrieves the border style in use by this view.
   */
  public ModelListener getBorderStyle() {
    return view.getBorderStyle();
  }

  /**
   * Controls text to be wrapped over multiple lines.
   */
  public void setWrapped(boolean b) {
    view.setWrapped(b);
  }


  /**
   * Checks, if text is wrapped over multiple lines.
   */
  public boolean isWrapped() {
    return view.isWrapped();
  }


  /**
   * Controls sorting of the underlying model.
   */
  public void setSorted(boolean b) {
    view.setSorted(b);
  }


  /**
   * Checks, if this view uses a sorted model.
   */
  public boolean isSorted() {
    return view.isSorted();
  }


  /**
   * Controls whether items may be selected.
   */
  public void setSelectable(boolean b) {
    view.setSelectable(b);
  }


  /**
   * Checks whether or not the user is currently allowed to select items.
   */
  public boolean isSelectable() {
    return view.isSelectable();
  }


  public void setToolTipText(String tt) {
    view.setToolTipText(tt);
  }


  public String getToolTipText() {
    return view.getToolTipText();
  }




  /**
   * Installs the given renderer for rows.
   */
  public void setRowRenderer(TreeNode2 s) {
    view.setRowRenderer(s);
  }


  /**
   * Returns the renderer currently responsible for rows.
   */
  public TreeNode2 getRowRenderer() {
    return view.getRowRenderer();
  }


  /**
   * Controls visibility of grid lines.
   */
  public void setGridVisible(boolean b) {
    view.setGridVisible(b);
  }


  /**
   * Checks, if grid lines are rendered.
   */
  public boolean isGridVisible() {
    return view.isGridVisible();
  }


  /**
   * Controls background striping of rows.
   */
  public void setStriped(boolean b) {
    view.setStriped(b);
  }


  /**
   * Checks, if background striping is rendered.
   * @see #setStriped(boolean)
   */
  public boolean isStriped() {
    return view.isStriped();
  }


  /**
   * Controls visibility of the header.
   */
  public void setHeaderVisible(boolean b) {
    view.setHeaderVisible(b);
  }


  /**
   * Returns visibility of the header.
   */
  public boolean isHeaderVisible() {
    return view.isHeaderVisible();
  }


  /**
   * Controls header resizing.
   */
  public void setResizable(boolean b) {
    view.setResizable(b);
  }


  /**
   * Checks, if headers are resizable or not.
   */
  public boolean isResizable() {
    return view.isResizable();
  }


  /**
   * Controls dragging of items.
   */
  public void setDraggable(boolean b) {
    view.setDraggable(b);
  }


  /**
   * Checks for dragging capabilities.
   */
  public boolean isDraggable() {
    return view.isDraggable();
  }


  /**
   * Controls editing of cells.
   */
  public void setEditable(boolean b) {
    view.setEditable(b);
  }


  /**
   * Checks whether or not the user is currently allowed to edit cells.
   */
  public boolean isEditable() {
    return view.isEditable();
  }


  /**
   * Controls whether the items of this view are focusable.
   */
  public void setItemsFocusable(boolean focusable) {
    view.setItemsFocusable(focusable);
  }


  /**
   * Checks, if the items of this view are focusable.
   */
  public boolean isItemsFocusable() {
    return view.isItemsFocusable();
  }


  /**
   * Checks, if compact style is used.
   */
  public boolean isCompact() {
    return view.isCompact();
  }


  /**
   * Returns the sort state in use by this view.
   */
  public ComponentHandle getSortState() {
    return view.getSortState();
  }


  /**
   * The keys that come from an open editor are its own (not the scroll pane's).
   */
  protected boolean processKeyBinding(KeyStroke stroke, KeyEvent event, int condition, boolean pressed) {
    return !view.isEditorKey(event) && super.processKeyBinding(stroke, event, condition, pressed);
  }


  /**
   * Controls a compact style for this view.
   */
  public void setCompact(boolean b) {
    view.setCompact(b);
  }


  /**
   * Checks, if multi line items are supported.
   */
  public boolean isMultiline() {
    return view.isMultiline();
  }


  /**
   * Forwards the opaque flag to the view, once the view exists.
   */
  public void setOpaque(boolean b) {
    FlaggedBase v = view;
    if (!Flags.primaryFlag) {
      if (v == null) return;
      v = view;
    }
    v.setOpaque(b);
  }


  public boolean isOpaque() {
    return view.isOpaque();
  }


  /**
   * Controls the item icon.
   */
  public void setIcon(Image i) {
    view.setIcon(i);
  }


  /**
   * Gets item icon set with <code>setIcon</code>.
   * @see #setIcon(java.awt.Image)
   */
  public Image getIcon() {
    return view.getIcon();
  }


  /**
   * Controls bold text style for the items.
   */
  public void setBold(boolean b) {
    view.setBold(b);
  }


  /**
   * Checks, if bold text style is used.
   */
  public boolean isBold() {
    return view.isBold();
  }


  /**
   * Controls italic text style for the items.
   */
  public void setItalic(boolean b) {
    view.setItalic(b);
  }


  /**
   * Checks, if italic text style is used.
   */
  public boolean isItalic() {
    return view.isItalic();
  }


  public void setMaxLength(int a) {
    view.setMaxLength(a);
  }


  public int getMaxLength() {
    return view.getMaxLength();
  }


  public void setAlignment(int r) {
    view.setAlignment(r);
  }


  public int getAlignment() {
    return view.getAlignment();
  }


  /**
   * @see JComponent#setBackground(Color)
   */
  public void setBackground(Color c) {
    super.setBackground(c);
    FlaggedBase v = view;
    if (!Flags.primaryFlag) {
      if (v == null) return;
    }
    v = this.view;
    v.setBackground(c);
  }


  /**
   * @see JComponent#setForeground(Color)
   */
  public void setForeground(Color c) {
    super.setForeground(c);
    FlaggedBase v = view;
    if (!Flags.primaryFlag) {
      if (v == null) return;
    }
    v = this.view;
    v.setForeground(c);
  }


  /**
   * @see JComponent#setFont(Font)
   */
  public void setFont(Font f) {
    super.setFont(f);
    FlaggedBase v = view;
    if (!Flags.primaryFlag) {
      if (v == null) return;
    }
    v = this.view;
    v.setFont(f);
  }


  /**
   * Defines item insets.
   */
  public void setItemMargins(Insets m) {
    view.setItemMargins(m);
  }


  /**
   * Returns insets of items.
   */
  public Insets getItemMargins() {
    return view.getItemMargins();
  }


  /**
   * Controls the width of columns.
   */
  public void setColumnWidth(int w) {
    view.setColumnWidth(w);
  }


  /**
   * Returns the column width.
   */
  public int getColumnWidth() {
    return view.getColumnWidth();
  }


  /**
   * Controls the height of headers.
   */
  public void setHeaderHeight(int h) {
    view.setHeaderHeight(h);
  }


  /**
   * Returns the height of headers.
   */
  public int getHeaderHeight() {
    return view.getHeaderHeight();
  }


  /**
   * Sets the cell size.
   */
  public void setCellSize(java.awt.Dimension cellSize) {
    view.setCellSize(cellSize);
  }


  /**
   * Returns the cell size.
   */
  public Dimension getCellSize() {
    return view.getCellSize();
  }


  /**
   * Controls the min rows to visualize.
   */
  public void setMinRows(int min) {
    view.setMinRows(min);
  }


  /**
   * Returns the min rows to visualize.
   */
  public int getMinRows() {
    return view.getMinRows();
  }


  /**
   * Sets the max rows to use.
   */
  public void setMaxRows(int max) {
    view.setMaxRows(max);
  }


  /**
   * Returns the max rows to use.
   */
  public int getMaxRows() {
    return view.getMaxRows();
  }


  /**
   * Sets the padding of this view.
   */
  public void setPadding(int p) {
    view.setPadding(p);
  }


  public int getPadding() {
    return view.getPadding();
  }


  /**
   * Retrieves the bounding box for the given node.
   */
  public Rectangle getCellBounds(TreeNode2 n) {
    return view.getCellBounds(n);
  }


  /**
   * Removes a row handler from this view.
   */
  public void removeRowRenderer(TreeNode2 c) {
    view.removeRowRenderer(c);
  }


  /**
   * Tries to trigger editing for the current item.
   * @exception Exception
   */
  public void startEditing() throws Exception {
    view.startEditing();
  }


  /**
   * Controls editing for the current item.
   * @exception Exception
   */
  public void setEditingEnabled(boolean rollover) throws Exception {
    view.setEditingEnabled(rollover);
  }


  /**
   * Tries to stop editing for the current item.
   */
  public void stopEditing() {
    view.stopEditing();
  }


  /**
   * Controls, if animation effects should be used.
   */
  public void setAnimated(boolean b) {
    view.setAnimated(b);
  }


  public void requestFocus() {
    view.requestFocus();
  }


  public boolean hasFocus() {
    return view.hasFocus();
  }


  public boolean isRowEnabled(TreeNode2 t) {
    return view.isRowEnabled(t);
  }


  public void selectRow(TreeNode2 s) {
    view.selectRow(s);
  }


  public void deselectRow(TreeNode2 s) {
    view.deselectRow(s);
  }


  public void focusRow(TreeNode2 s) {
    view.focusRow(s);
  }


  public void expandRow(TreeNode2 n) {
    view.expandRow(n);
  }


  public void collapseRow(TreeNode2 n) {
    view.collapseRow(n);
  }


  public void scrollToRow(TreeNode2 s) {
    view.scrollToRow(s);
  }


  public void revalidateCells() {
    view.revalidateCells();
  }


  public TreeNode2 getCellAt(int col, int row) {
    return view.getCellAt(col, row);
  }


  public void repaintCells() {
    view.repaintCells();
  }


  public void addSelectionHandler(PhaseListener l) {
    view.addSelectionHandler(l);
  }


  public void removeSelectionHandler(PhaseListener l) {
    view.removeSelectionHandler(l);
  }


  public void addChangeHandler(ChangeEvent3 c) {
    view.addChangeHandler(c);
  }


  public void removeChangeHandler(ChangeEvent3 c) {
    view.removeChangeHandler(c);
  }


  public void addSortHandler(ModelListener2 s) {
    view.addSortHandler(s);
  }


  public void removeSortHandler(ModelListener2 s) {
    view.removeSortHandler(s);
  }


  public void addAction(ItemAction a) {
    view.addAction(a);
  }


  public void removeAction(ItemAction a) {
    view.removeAction(a);
  }


  public void addActionListener(ActionListener l) {
    view.addActionListener(l);
  }


  public void removeActionListener(ActionListener l) {
    view.removeActionListener(l);
  }


  public void addFocusListener(FocusListener f) {
    FlaggedBase v = view;
    if (!Flags.primaryFlag) {
      if (v != null) {
        v = view;
        v.addFocusListener(f);
      } else {
        super.addFocusListener(f);
      }
    } else {
      super.addFocusListener(f);
    }
  }


  public void removeFocusListener(FocusListener f) {
    view.removeFocusListener(f);
  }


  public void addKeyListener(KeyListener k) {
    view.addKeyListener(k);
  }


  public void removeKeyListener(KeyListener k) {
    view.removeKeyListener(k);
  }



  public void addMouseListener(MouseListener m) {
    view.addMouseListener(m);
  }


  public void removeMouseListener(MouseListener m) {
    view.removeMouseListener(m);
  }


  public void addMouseMotionListener(MouseMotionListener m) {
    view.addMouseMotionListener(m);
  }


  public void removeMouseMotionListener(MouseMotionListener m) {
    view.removeMouseMotionListener(m);
  }


  public void addCellListener(CellListener g) {
    view.addCellListener(g);
  }


  public void removeCellListener(CellListener g) {
    view.removeCellListener(g);
  }


  public void setScrollPosition(int x, int y) {
    getViewport().setViewPosition(new Point(x, y));
  }


  public void setScrollPoint(Point p) {
    getViewport().setViewPosition(p);
  }


  public Point getScrollPosition() {
    return getViewport().getViewPosition();
  }


  public Dimension getVisibleSize() {
    return getViewport().getExtentSize();
  }


  /**
   * Sets the double buffered flag.
   */
  public void setBuffered(boolean b) {
    setDoubleBuffered(b);
  }


  /**
   * Returns the buffer flag.
   */
  public boolean isDoubleBuffered2() {
    return isDoubleBuffered();
  }


//### VIEW ###

  /**
   * Enables/Disables this component.
   * @see javax.swing.JComponent#setEnabled(boolean)
   */
  public void setEnabled(boolean e) {
    super.setEnabled(e);
    view.setEnabled(e);
    getHorizontalScrollBar().setEnabled(e);
    getVerticalScrollBar().setEnabled(e);
    view.repaint(100L);
  }


  /**
   * Returns preferred size of this view.
   */
  public Dimension getPreferredSize() {
    boolean pref = Flags.primaryFlag;
    Dimension d = view.getPreferredSize();
    int w = d.width;
    if (!pref) {
      if (w < 100) d.width = 100;
      w = d.height;
    }
    if (w < 100) d.height = 100;
    Insets i = getInsets();
    d.width += i.left + i.right;
    d.height += i.top + i.bottom;
    return d;
  }


  /**
   * Returns the minimum size of this view.
   */
  public Dimension getMinimumSize() {
    boolean min = Flags.primaryFlag;
    Dimension d = view.getMinimumSize();
    JViewport v = getColumnHeader();
    if (!min) {
      if (v != null) {
        v = getColumnHeader();
        if (!min) {
          Component c = v.getView();
          if (c != null && c.isVisible()) d.height += c.getSize().height;
        }
      }
      v = getRowHeader();
    }
    if (v != null) {
      if (!min) {
        Component c = getRowHeader().getView();
        if (c != null && c.isVisible()) d.width += c.getSize().width;
      }
    }
    JScrollBar sc = getHorizontalScrollBar();
    if (!min) {
      if (sc != null) {
        if (!min) {
          if (sc.isVisible()) d.height += sc.getSize().height;
          sc = getVerticalScrollBar();
        }
      } else {
        sc = getVerticalScrollBar();
      }
    }
    if (!min) {
      if (sc == null) return d;
    }
    if (sc.isVisible()) d.width += sc.getSize().width;
    return d;
  }


}
