/*
 * A JScrollPane that puts a GridCore in its viewport and forwards nearly every property, action
 * and listener call to that grid. The constructor installs a default highlighter, sorter and
 * display from three overridable create methods. It also takes colors and the border from
 * UIManager keys built once in a static initializer. Viewport position, buffering and size queries
 * act on the pane itself. The size methods pad the grid's own sizes with insets, headers and
 * scrollbars.
 */
package com.a.ui.segment;

import com.a.events.AlternateComponentFactory;
import com.a.events.ComponentHandle;
import com.a.events.DefaultItemModel;
import com.app.ui.model.DefaultLayout;
import com.a.events.Handler;
import com.a.events.IndexNotifier;
import com.a.events.IndexSetListener;
import com.a.events.IndexedSelection;
import com.a.events.ChangePhaseListener;
import com.a.events.SelectionListener;
import com.a.events.SlotPair;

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
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Scroll pane that hosts a {@link GridCore} and forwards its settings and
 * listeners to it.
 */
public class DataGrid extends JScrollPane implements ValueEditorHost, Serializable {

    /**
     * Created by a field initializer, so it is still null while the JScrollPane super constructor
     * runs; overridden setters reached from that constructor (updateUI calls setBackground, for
     * one) see null, which is why several of them check it before forwarding.
     */
    private GridCore grid = new GridCore(this);
    /**
     * UIManager keys for the background color (index 0), the foreground color (index 1) and the
     * border (index 2). Filled once by the static initializer and read by the constructor and by
     * updateUI.
     */
    private static String[] uiKeys;

    static {
        // Each entry goes through decode before use; its index must match where the constructor
        // and updateUI read it.
        String[] keys = new String[3];
        keys[0] = decode("");
        keys[1] = decode("");
        keys[2] = decode("");
        uiKeys = keys;
    }

    /** Reverses the XOR scrambling applied to the UI key literals. */
    private static String decode(String scrambled) {
        // Each character of the copy is XORed with a key chosen by its position modulo 5, so the
        // five keys repeat in cycle; running the same pass twice gives back the input.
        char[] chars = scrambled.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical instance, so equal keys share one String object.
        return new String(chars).intern();
    }

    /**
     * Create a table with default layout, highlighter and editor.
     */
    public DataGrid() {
        setDoubleBuffered(true);
        super.setBorder(UIManager.getBorder(uiKeys[2]));
        // Making the grid the viewport's view lets the pane's scrollbars and headers track the
        // grid's size and position.
        getViewport().setView(grid);
        // The create methods are overridable hooks; because they run inside this constructor, a
        // subclass override runs before that subclass's own fields are initialized.
        setHighlighter(createModel());
        setSorter(createView());
        setDisplay(createLayout());
        // super.setBackground colors only the pane here, while updateUI calls the overridden
        // setters, which also push the colors to the grid.
        super.setBackground(UIManager.getColor(uiKeys[0]));
        // With Flags.bypass false, the foreground is applied and the constructor returns early
        // unless Flags.proceed is true, skipping the action-map change below.
        if (!Flags.bypass) {
            super.setForeground(UIManager.getColor(uiKeys[1]));
            if (!Flags.proceed)
                return;
        }
        // Passing null drops the look-and-feel action map from this pane, so the UI's default key
        // actions no longer apply to it.
        SwingUtilities.replaceUIActionMap(this, null);
    }

    /**
     * Runs on every look-and-feel change and re-reads the same three UIManager entries as the
     * constructor, so colors and border follow the new look.
     */
    public void updateUI() {
        super.updateUI();
        setBackground(UIManager.getColor(uiKeys[0]));
        setForeground(UIManager.getColor(uiKeys[1]));
        super.setBorder(UIManager.getBorder(uiKeys[2]));
    }

    protected IndexNotifier createModel() {
        return new DefaultItemModel();
    }

    /**
     * The default pairs a StyledCell-wrapped renderer chain with a FormattedTextField; override to
     * supply a different pair.
     */
    protected AlternateComponentFactory createView() {
        return new SlotPair(new StyledCell(new RendererDelegate(new DefaultRenderer())),
                new FormattedTextField());
    }

    protected IndexSetListener createLayout() {
        return new DefaultLayout();
    }

    /**
     * Once the pane has a native peer the grid is repainted, but with Flags.bypass false only when
     * the pane is visible.
     */
    public void addNotify() {
        super.addNotify();
        if (!Flags.bypass) {
            if (!isVisible())
                return;
        }
        grid.repaintGrid();
    }

    /**
     * Returns the inner grid, not this pane; most accessors below forward to this same object.
     */
    public Component getGridComponent() {
        return grid;
    }

    public void setHighlighter(IndexNotifier highlighter) {
        grid.setHighlighter(highlighter);
    }

    public IndexNotifier getHighlighter() {
        return grid.getHighlighter();
    }

    public IndexedSelection getSelector() {
        return grid.getSelector();
    }

    public void setSorter(AlternateComponentFactory sorter) {
        grid.setSorter(sorter);
    }

    public AlternateComponentFactory getSorter() {
        return grid.getSorter();
    }

    public void setGridVisible(boolean visible) {
        grid.setGridVisible(visible);
    }

    public boolean isGridVisible() {
        return grid.isGridVisible();
    }

    public void setDisplay(IndexSetListener display) {
        grid.setDisplay(display);
    }

    public IndexSetListener getDisplay() {
        return grid.getDisplay();
    }

    public void setLimit(int limit) {
        grid.setLimit(limit);
    }

    public int getLimit() {
        return grid.getLimit();
    }

    public void setSelectable(boolean selectable) {
        grid.setSelectable(selectable);
    }

    public boolean isSelectable() {
        return grid.isSelectable();
    }

    public void setSorted(boolean sorted) {
        grid.setSorted(sorted);
    }

    public boolean isSorted() {
        return grid.isSorted();
    }

    public void setJustified(boolean justified) {
        grid.setJustified(justified);
    }

    public boolean isJustified() {
        return grid.isJustified();
    }

    /**
     * Tooltips are set on the grid, so they show over the cells rather than over the scrollbars or
     * border.
     */
    public void setToolTipText(String toolTip) {
        grid.setToolTipText(toolTip);
    }

    public String getToolTipText() {
        return grid.getToolTipText();
    }

    public void setAlternatingBackground(boolean bgAlternation) {
        grid.setAlternatingBackground(bgAlternation);
    }

    public boolean isAlternatingBackground() {
        return grid.isAlternatingBackground();
    }

    public void setAcceleratorsEnabled(boolean accelerators) {
        grid.setAcceleratorsEnabled(accelerators);
    }

    public boolean isAcceleratorsEnabled() {
        return grid.isAcceleratorsEnabled();
    }

    public void setToggle(boolean toggle) {
        grid.setToggle(toggle);
    }

    public boolean isToggle() {
        return grid.isToggle();
    }

    public boolean isPopupHandled() {
        return grid.isPopupHandled();
    }

    public void setPopupHandled(boolean handlePopup) {
        grid.setPopupHandled(handlePopup);
    }

    public void setPopupEnabled(boolean popup) {
        grid.setPopupEnabled(popup);
    }

    public boolean isPopupEnabled() {
        return grid.isPopupEnabled();
    }

    public void setResizable(boolean resizable) {
        grid.setResizable(resizable);
    }

    public boolean isResizable() {
        return grid.isResizable();
    }

    public void setAligned(boolean align) {
        grid.setAligned(align);
    }

    public boolean isAligned() {
        return grid.isAligned();
    }

    public void setCondensed(boolean condensed) {
        grid.setCondensed(condensed);
    }

    public boolean isCondensed() {
        return grid.isCondensed();
    }

    /**
     * With Flags.bypass false, does nothing while the grid is still null; only the grid's opacity
     * changes, and isOpaque reports the grid's value too.
     */
    public void setOpaque(boolean flag) {
        if (!Flags.bypass) {
            if (grid == null)
                return;
        }
        grid.setOpaque(flag);
    }

    public boolean isOpaque() {
        return grid.isOpaque();
    }

    public void setBackgroundImage(Image image) {
        grid.setBackgroundImage(image);
    }

    public Image getBackgroundImage() {
        return grid.getBackgroundImage();
    }

    public void setScrolledHeader(boolean scrolledHeader) {
        grid.setScrolledHeader(scrolledHeader);
    }

    public boolean isScrolledHeader() {
        return grid.isScrolledHeader();
    }

    public void setHorizontalScrollMode(int hScrollMode) {
        grid.setHorizontalScrollMode(hScrollMode);
    }

    public int getHorizontalScrollMode() {
        return grid.getHorizontalScrollMode();
    }

    public void setAutoResize(boolean autoResize) {
        grid.setAutoResize(autoResize);
    }

    public boolean isAutoResize() {
        return grid.isAutoResize();
    }

    public void setVerticalScrollMode(int vScrollMode) {
        grid.setVerticalScrollMode(vScrollMode);
    }

    public int getVerticalScrollMode() {
        return grid.getVerticalScrollMode();
    }

    public void setOrientation(int orientation) {
        grid.setOrientation(orientation);
    }

    public int getOrientation() {
        return grid.getOrientation();
    }

    public void setAlignment(int orientation) {
        grid.setAlignment(orientation);
    }

    public int getAlignment() {
        return grid.getAlignment();
    }

    public void setItemMargins(Insets margins) {
        grid.setItemMargins(margins);
    }

    public Insets getItemMargins() {
        return grid.getItemMargins();
    }

    /**
     * The pane keeps the color as well; forwarding is skipped while the grid field is still null,
     * for example when updateUI runs from the JScrollPane constructor.
     */
    public void setBackground(Color color) {
        super.setBackground(color);
        if (!Flags.bypass) {
            if (grid == null)
                return;
        }
        grid.setBackground(color);
    }

    /**
     * Same order as setBackground: the pane first, then the grid once it exists.
     */
    public void setForeground(Color color) {
        super.setForeground(color);
        if (!Flags.bypass) {
            if (grid == null)
                return;
        }
        grid.setForeground(color);
    }

    /**
     * Same order as setBackground, so the pane and the grid share the font.
     */
    public void setFont(Font font) {
        super.setFont(font);
        if (!Flags.bypass) {
            if (grid == null)
                return;
        }
        grid.setFont(font);
    }

    public void setCurrentIndex(int index) {
        grid.setCurrentIndex(index);
    }

    public void refreshData() throws Exception {
        grid.refreshData();
    }

    public void setMultiline(boolean multiline) throws Exception {
        grid.setMultiline(multiline);
    }

    public void clearSelection() {
        grid.clearSelection();
    }

    public void setToggleMode(boolean toggleMode) {
        grid.setToggleMode(toggleMode);
    }

    public boolean isEditing() {
        return grid.isEditing();
    }

    /** The keys that come from an open editor are its own (not the scroll pane's). */
    protected boolean processKeyBinding(KeyStroke stroke, KeyEvent event, int condition, boolean pressed) {
        // Order matters: when the grid reports an editor key, super is never called, so the pane's
        // bindings get no chance to consume it, and false tells Swing that this pane did not
        // handle it.
        return !grid.isEditorKey(event) && super.processKeyBinding(stroke, event, condition, pressed);
    }

    public ComponentHandle getSelectedRows() {
        return grid.getSelectedRows();
    }

    public void setFocusIndex(int focusIndex) {
        grid.setFocusIndex(focusIndex);
    }

    public void repaintGrid() {
        grid.repaintGrid();
    }

    public int getColumnWidth(int column) {
        return grid.getColumnWidth(column);
    }

    public Rectangle getCellBounds(int column) {
        return grid.getCellBounds(column);
    }

    public void layoutGrid() {
        grid.layoutGrid();
    }

    public void addPhaseListener(ChangePhaseListener listener) {
        grid.addPhaseListener(listener);
    }

    public void removePhaseListener(ChangePhaseListener listener) {
        grid.removePhaseListener(listener);
    }

    public void addHandler(Handler handler) {
        grid.addHandler(handler);
    }

    public void removeHandler(Handler listener) {
        grid.removeHandler(listener);
    }

    public void addSelectionListener(SelectionListener listener) {
        grid.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        grid.removeSelectionListener(listener);
    }

    public void addActionListener(ActionListener listener) {
        grid.addActionListener(listener);
    }

    public void removeActionListener(ActionListener listener) {
        grid.removeActionListener(listener);
    }

    /**
     * Key, mouse and mouse-motion listeners go on the grid, so they get events from the cells, not
     * from the scrollbars or the pane's border.
     */
    public void addKeyListener(KeyListener l) {
        grid.addKeyListener(l);
    }

    public void removeKeyListener(KeyListener l) {
        grid.removeKeyListener(l);
    }

    /**
     * A listener added while the grid is still null, during super construction, stays on the pane
     * itself; later ones, with Flags.bypass false, go to the grid.
     */
    public void addFocusListener(FocusListener l) {
        if (!Flags.bypass) {
            if (grid != null) {
                grid.addFocusListener(l);
                return;
            }
        }
        super.addFocusListener(l);
    }

    public void removeFocusListener(FocusListener l) {
        grid.removeFocusListener(l);
    }

    public void addMouseListener(MouseListener l) {
        grid.addMouseListener(l);
    }

    public void removeMouseListener(MouseListener l) {
        grid.removeMouseListener(l);
    }

    public void addMouseMotionListener(MouseMotionListener l) {
        grid.addMouseMotionListener(l);
    }

    public void removeMouseMotionListener(MouseMotionListener l) {
        grid.removeMouseMotionListener(l);
    }

    public void addGridListener(GridListener gridListener) {
        grid.addGridListener(gridListener);
    }

    public void removeGridListener(GridListener gridListener) {
        grid.removeGridListener(gridListener);
    }

    /**
     * Traversability maps to the grid's focusable flag because the grid is the component that
     * takes focus, as requestFocus and hasFocus show.
     */
    public void setTraversable(boolean focusTraversable) {
        grid.setFocusable(focusTraversable);
    }

    public boolean isTraversable() {
        return grid.isFocusable();
    }

    /**
     * Does nothing; isAutoFocus always reports false.
     */
    public void setAutoFocus(boolean focus) {
    }

    public boolean isAutoFocus() {
        return false;
    }

    /**
     * Coordinates are in the grid's own space: scrollTo(0, 200) puts grid point (0, 200) at the
     * viewport's top-left corner.
     */
    public void scrollTo(int x, int y) {
        getViewport().setViewPosition(new Point(x, y));
    }

    public void setViewPosition(Point position) {
        getViewport().setViewPosition(position);
    }

    public Point getViewPosition() {
        return getViewport().getViewPosition();
    }

    /**
     * Returns the viewport's extent, the visible part of the grid, not the grid's full size.
     */
    public Dimension getViewSize() {
        return getViewport().getExtentSize();
    }

    /**
     * Changes only the pane's double buffering; the grid's own setting is left as it is.
     */
    public void setBuffering(boolean flag) {
        setDoubleBuffered(flag);
    }

    public boolean isBuffering() {
        return isDoubleBuffered();
    }

    // overrides

    public void setEnabled(boolean enabled) {
        // The enabled state is copied to the grid and to both scrollbars so they all show it;
        // repaint(100L) asks for a grid repaint within 100 ms so it redraws in the new state.
        super.setEnabled(enabled);
        grid.setEnabled(enabled);
        getHorizontalScrollBar().setEnabled(enabled);
        getVerticalScrollBar().setEnabled(enabled);
        grid.repaint(100L);
    }

    /**
     * Focus requests and queries are sent to the grid, where the key listeners are registered.
     */
    public void requestFocus() {
        grid.requestFocus();
    }

    public boolean hasFocus() {
        return grid.hasFocus();
    }

    /**
     * With Flags.bypass false, each side of the grid's preferred size is raised to at least 100
     * before the insets are added: a 60x250 grid with 1-pixel insets yields 102x252.
     */
    public Dimension getPreferredSize() {
        boolean bypass = Flags.bypass;
        Dimension d = grid.getPreferredSize();
        int checked = d.width;
        if (!bypass) {
            if (d.width < 100) {
                d.width = 100;
            }
            checked = d.height;
        }
        if (checked < 100)
            d.height = 100;
        Insets insets = getInsets();
        d.width += insets.left + insets.right;
        d.height += insets.top + insets.bottom;
        return d;
    }

    /**
     * Adds to the grid's minimum size the current height of a visible column header, the current
     * width of a visible row header and the thickness of each visible scrollbar; before the pane
     * is laid out these current sizes are zero.
     */
    public Dimension getMinimumSize() {
        boolean bypass = Flags.bypass;
        Dimension d = grid.getMinimumSize();
        if (!bypass) {
            Component view;
            if (getColumnHeader() != null) {
                view = getColumnHeader().getView();
                if (view != null && view.isVisible()) {
                    d.height += view.getSize().height;
                }
            }
            if (getRowHeader() != null) {
                view = getRowHeader().getView();
                if (view != null && view.isVisible()) {
                    d.width += view.getSize().width;
                }
            }
        }
        JScrollBar bar = getHorizontalScrollBar();
        if (!bypass) {
            if (bar != null && bar.isVisible()) {
                d.height += bar.getSize().height;
            }
            // A missing vertical scrollbar ends the sum with the totals reached so far.
            bar = getVerticalScrollBar();
            if (bar == null)
                return d;
        }
        if (bar.isVisible()) {
            d.width += bar.getSize().width;
        }
        return d;
    }

}
