/*
 * Shows the items of an external vector model in a JList, painting each row with a painter from
 * the view manager and keeping the JList's selection in step with the library's selection. The
 * Items adapter is attached to the model, refreshes the list on each change and forwards the
 * change to the phase listeners. Selection flows both ways: the JList's listener pushes its
 * indices into the display, and showDisplay pulls the display's indices back, with the shared
 * syncing flag stopping each direction from re-entering the other. The current item changes only
 * through moveTo, which lets SelectionListeners veto the move. In-place editing runs startEdit,
 * then commitEdit or stopEdit, which adds, writes back and removes one editor component.
 */
package com.a.ui.segment;

import com.a.events.AlternateComponentFactory;
import com.a.events.BaseEvent;
import com.a.events.CellRenderer;
import com.a.events.ChangeEvent2;
import com.a.events.ChangeListenerList;
import com.a.events.ChangePhaseListener;
import com.a.events.ComponentHandle;
import com.a.events.CompositeEventListener;
import com.a.events.Handler;
import com.a.events.IndexNotifier;
import com.a.events.IndexSetListener;
import com.a.events.IndexedSelection;
import com.a.events.Message;
import com.a.events.SelectionListener;
import com.a.events.StateEvent;
import com.app.support.ListenerList;
import com.lanvitec.ActionMulticaster;
import com.lanvitec.TiledPainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * The list core of {@link DataGrid}: a JList over the library's vector model (the highlighter). Each
 * item is painted by the painter that the view manager (the sorter) gives for it, and edited in place
 * by its editor (double click or F2; Enter keeps the value, Escape drops it). The JList's selection is
 * kept in the library's selection (the display); its lead item is the current item (the limit), whose
 * move SelectionListeners may veto.
 */
class GridCore extends JList {

    /** Painter state bits: a disabled and a selected item ({@link StyledCell#FOCUSED} marks the current one). */
    static final int DISABLED = 1, SELECTED = 4;

    /**
     * Both the JList's model and the listener attached to the vector model, so every change to the
     * model reaches the list.
     */
    private final Items items = new Items();
    /**
     * May be null; the list then reports no items.
     */
    private IndexNotifier model;
    private AlternateComponentFactory sorter;
    private IndexSetListener display;
    private final ChangeListenerList phaseListeners = new ChangeListenerList();
    private final CompositeEventListener handlers = new CompositeEventListener();
    private final ListenerList subfocusListeners = new ListenerList();
    private final ActionMulticaster actions = new ActionMulticaster();
    private final ListenerList gridListeners = new ListenerList();
    /**
     * Index of the current item, or -1 for none; only moveTo assigns it, so every change has
     * passed the SelectionListeners.
     */
    private int current = -1;
    /**
     * True while one direction of selection syncing runs; the other direction sees it and neither
     * calls back into the display nor consults the SelectionListeners.
     */
    private boolean syncing;
    private ComponentHandle editor;
    /**
     * Index of the item under the open editor, -1 when none; commitEdit reads it before stopEdit
     * resets it.
     */
    private int editIndex = -1;
    /**
     * Row that the site is currently serving; set before each painter or editor call so the site's
     * background can depend on the row's parity.
     */
    private int paintedIndex;

    private Image backgroundImage;
    private boolean gridVisible, selectable = true, sorted, justified, alternatingBackground, acceleratorsEnabled = true,
            toggle, popupHandled, popupEnabled = true, resizable, aligned, condensed, scrolledHeader, autoResize;
    private int horizontalScrollMode, verticalScrollMode, orientation;

    /** The items' site; odd rows are darker when the background alternates. */
    private final ItemSite site = new ItemSite(this) {
        public Color getBackground() {
            Color background = super.getBackground();
            // With alternation on, the row at index 3 (3 % 2 == 1) gets the darker background and
            // the row at index 2 keeps the plain one; a null background stays null.
            return alternatingBackground && paintedIndex % 2 == 1 && background != null ? background.darker() : background;
        }

        public boolean isTransparent() {
            // Items are transparent while a background image is set, so the tiled image painted by
            // paintComponent shows through them.
            return backgroundImage != null;
        }
    };

    /**
     * Any press, release or drag reported by the display pulls its selection back into the JList.
     */
    private final Handler displayWatcher = new Handler() {
        public void dispatchPress(Message event) {
            showDisplay();
        }

        public void dispatchRelease(Message event) {
            showDisplay();
        }

        public void dispatchDrag(Message event) {
            showDisplay();
        }
    };

    /**
     * Enter in the editor commits its value and Escape closes it without writing, through these
     * two callbacks.
     */
    private final KeyListener editKeys = new EditKeys(() -> commitEdit(), () -> stopEdit());

    GridCore(DataGrid owner) {
        setModel(items);
        setSelectionModel(new Subfocus());
        setCellRenderer(new ItemCell());
        setLayout(null);
        // Adjusting events and changes made by showDisplay itself (syncing) are skipped, so only
        // finished user changes reach the display.
        addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && !syncing && display != null) {
                syncing = true;
                display.addValues(getSelectedIndices());
                syncing = false;
                // the JList shows what the library's selection kept
                showDisplay();
            }
        });
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int index = locationToIndex(e.getPoint());
                // The click must fall inside the cell, since locationToIndex also returns the
                // nearest index for a point below the last item.
                if (e.getClickCount() == 2 && index >= 0 && getCellBounds(index).contains(e.getPoint()))
                    startEdit(index, e.getPoint());
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // F2 edits the current item; startEdit ignores it when there is none (-1).
                if (e.getKeyCode() == KeyEvent.VK_F2)
                    startEdit(current, null);
                else if (e.getKeyCode() == KeyEvent.VK_ENTER && current >= 0 && current < items.getSize())
                    actions.actionPerformed(new ActionEvent(GridCore.this, ActionEvent.ACTION_PERFORMED, String.valueOf(items.getElementAt(current))));
            }
        });
    }

    // the model, the view manager and the selection

    public void setHighlighter(IndexNotifier highlighter) {
        // The open editor belongs to the old model's rows, so it closes before the model changes.
        stopEdit();
        // Detaching first keeps the old model from notifying this list after the switch.
        if (model != null)
            model.detach(items);
        model = highlighter;
        if (model != null)
            model.attach(items);
        // Refreshes even when the new model is null, which empties the list.
        items.changed();
    }

    public IndexNotifier getHighlighter() {
        return model;
    }

    public IndexedSelection getSelector() {
        // Edited values can be written back only when the model also implements IndexedSelection;
        // otherwise this is null and commitEdit drops the value.
        return model instanceof IndexedSelection ? (IndexedSelection) model : null;
    }

    public void setSorter(AlternateComponentFactory sorter) {
        this.sorter = sorter;
        // New painters may measure items differently, so rows are re-measured, not just repainted.
        repaintGrid();
    }

    public AlternateComponentFactory getSorter() {
        return sorter;
    }

    public void setDisplay(IndexSetListener display) {
        // The watchers move from the old display to the new one, so only the current display can
        // drive the JList.
        if (this.display != null) {
            this.display.removeItem(displayWatcher);
            this.display.removeItem(handlers);
        }
        this.display = display;
        if (display != null) {
            display.addItem(displayWatcher);
            display.addItem(handlers);
        }
        // The JList takes the new display's selection at once, or clears when the display is null.
        showDisplay();
    }

    public IndexSetListener getDisplay() {
        return display;
    }

    // shows the library's selection in the JList
    private void showDisplay() {
        // Reentrancy guard: selection events raised below return here without looping back into
        // the display.
        if (syncing)
            return;
        syncing = true;
        // Setting the indices moves the JList's lead to the last one set, so the current item is
        // saved first and restored as the lead afterwards.
        int lead = current;
        if (display == null)
            super.clearSelection();
        else
            setSelectedIndices(display.getValues());
        // moves the lead without selecting the items up to it
        ((DefaultListSelectionModel) getSelectionModel()).moveLeadSelectionIndex(lead);
        syncing = false;
        repaint();
    }

    public void clearSelection() {
        // With a display, the library's selection is cleared rather than the JList's; the JList
        // follows the next time showDisplay runs.
        if (display != null)
            display.removeAll();
        else
            super.clearSelection();
    }

    // the current item

    public void setLimit(int index) {
        // The lead moves only when no listener vetoes; moving it directly does not pass back
        // through Subfocus, so the listeners are asked once.
        if (moveTo(index))
            ((DefaultListSelectionModel) getSelectionModel()).moveLeadSelectionIndex(index);
    }

    public int getLimit() {
        return current;
    }

    public void setCurrentIndex(int index) {
        // Goes through Subfocus.setSelectionInterval, so a SelectionListener veto also blocks this
        // selection.
        setSelectedIndex(index);
        ensureIndexIsVisible(index);
    }

    public void setFocusIndex(int index) {
        setLimit(index);
        repaint();
    }

    // asks the SelectionListeners first; a veto keeps the current item
    private boolean moveTo(int index) {
        // Reselecting the current item sends no event and cannot be vetoed.
        if (index == current)
            return true;
        // The same event is first offered as a check, which may refuse the move, and is then
        // dispatched as the notice after current has changed.
        StateEvent move = new StateEvent(this, BaseEvent.KIND_CAPTURE, index);
        if (!subfocusListeners.forEachChecked(move))
            return false;
        current = index;
        subfocusListeners.dispatch(move);
        return true;
    }

    /** The JList's selection, gated by the current item's listeners and the toggle mode. */
    class Subfocus extends DefaultListSelectionModel {
        public void setSelectionInterval(int anchor, int lead) {
            // While syncing, the selection mirrors the display and the listeners are not asked;
            // otherwise a vetoed lead leaves the selection as it was.
            if (!syncing && !moveTo(lead))
                return;
            // In toggle mode a plain click on a selected item deselects it: with item 2 selected,
            // setSelectionInterval(2, 2) removes it; single selection mode always keeps the
            // clicked item selected.
            if (!syncing && toggle && anchor == lead && isSelectedIndex(lead) && getSelectionMode() != SINGLE_SELECTION)
                super.removeSelectionInterval(lead, lead);
            else
                super.setSelectionInterval(anchor, lead);
        }

        public void addSelectionInterval(int anchor, int lead) {
            // Adding to the selection is gated by the same veto as setting it.
            if (syncing || moveTo(lead))
                super.addSelectionInterval(anchor, lead);
        }
    }

    // editing in place

    public boolean isEditing() {
        return editor != null;
    }

    /** Whether the key comes from the open editor: its keys are its own, not the list's or its scroll pane's. */
    boolean isEditorKey(KeyEvent event) {
        return editor != null && event.getComponent() == editor.getComponent();
    }

    protected boolean processKeyBinding(KeyStroke stroke, KeyEvent event, int condition, boolean pressed) {
        // Key events from the editor skip the list's bindings, so arrow keys typed into the editor
        // do not move the selection.
        return !isEditorKey(event) && super.processKeyBinding(stroke, event, condition, pressed);
    }

    public ComponentHandle getSelectedRows() {
        // The open editor's handle, or null when nothing is being edited.
        return editor;
    }

    void startEdit(int index, Point point) {
        // Editing needs the selectable flag, no editor already open, a view manager and an index
        // inside the list; F2 with no current item (-1) stops here.
        if (!selectable || editor != null || sorter == null || index < 0 || index >= items.getSize())
            return;
        Object value = items.getElementAt(index);
        ComponentHandle handle = sorter.createRenderer(index, value, stateOf(index));
        if (handle == null)
            return;
        editor = handle;
        editIndex = index;
        // The editor's site then shows the edited row's background, including the darker shade of
        // an odd row.
        paintedIndex = index;
        // Null when editing started from F2 rather than a double click.
        site.clickPoint = point;
        Component component = handle.getComponent();
        // The list has no layout manager (set in the constructor), so nothing but the editor's own
        // render call places the added component.
        if (component != null && component.getParent() != this)
            add(component);
        handle.addKeyListener(editKeys);
        handle.render(value, getCellBounds(index), site);
        if (component == null)
            commitEdit(); // an editor without a component (a check box) takes its value at once
    }

    void commitEdit() {
        if (editor == null)
            return;
        // Value and index are read before stopEdit clears the editor and resets editIndex.
        Object value = editor.getValue();
        int index = editIndex;
        stopEdit();
        // The value goes back into the model at the edited index only when the model accepts
        // edits.
        if (getSelector() != null)
            getSelector().setValueAt(index, value);
    }

    void stopEdit() {
        ComponentHandle handle = editor;
        if (handle == null)
            return;
        // Cleared first, so any commitEdit or stopEdit reached while the component is removed
        // returns at once.
        editor = null;
        editIndex = -1;
        handle.removeKeyListener(editKeys);
        Component component = handle.getComponent();
        if (component != null) {
            component.setVisible(false);
            remove(component);
        }
        // Focus returns to the list so its keys work again after the editor disappears.
        requestFocus();
        repaint();
    }

    private int stateOf(int index) {
        // A selected, current item in an enabled list gives SELECTED | FOCUSED; a disabled list
        // adds DISABLED.
        return (isSelectedIndex(index) ? SELECTED : 0) | (index == current ? StyledCell.FOCUSED : 0) | (isEnabled() ? 0 : DISABLED);
    }

    /** The vector model as the JList's model; tells the phase listeners of each change. */
    class Items extends AbstractListModel implements ChangePhaseListener {
        public int getSize() {
            // A missing model counts as an empty list.
            return model == null ? 0 : model.size();
        }

        public Object getElementAt(int index) {
            return model.getItem(index);
        }

        void changed() {
            // Integer.MAX_VALUE as the end covers every row without knowing how many there were
            // before the change.
            fireContentsChanged(this, 0, Integer.MAX_VALUE);
            revalidate();
            repaint();
        }

        public void handleCapture(ChangeEvent2 event) {
            // The editor closes before the change lands because its row index may no longer point
            // at the same item.
            stopEdit();
            changed();
            phaseListeners.handleCapture(event);
        }

        public void handleBubble(ChangeEvent2 event) {
            changed();
            phaseListeners.handleBubble(event);
        }
    }

    /** Paints each item with its painter, in the list's colours, font, alignment and margins. */
    class ItemCell extends JComponent implements ListCellRenderer {
        /**
         * A one-pixel image's Graphics gives the painters font metrics for measuring, even before
         * the list is on screen.
         */
        private final Graphics scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
        private Object value;
        private int state;
        private CellRenderer painter;

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
            this.value = value;
            // Set before the painter is created and used, so the site serves the row being
            // rendered.
            paintedIndex = index;
            // The focused bit follows the current item rather than the JList's focus flag.
            this.state = (selected ? SELECTED : 0) | (index == current ? StyledCell.FOCUSED : 0) | (list.isEnabled() ? 0 : DISABLED);
            this.painter = sorter == null ? null : sorter.createComponent(index, value, state);
            return this;
        }

        public Dimension getPreferredSize() {
            scratch.setFont(GridCore.this.getFont());
            Dimension size = painter == null ? new Dimension() : painter.measure(value, scratch, state, site);
            // Each dimension is at least 1, so a missing painter or an empty item still yields a
            // row one pixel high.
            return new Dimension(Math.max(size.width, 1), Math.max(size.height, 1));
        }

        protected void paintComponent(Graphics g) {
            if (painter != null)
                painter.paint(value, g, new Rectangle(0, 0, getWidth(), getHeight()), state, site);
            if (gridVisible) {
                g.setColor(Color.lightGray);
                // The grid line is the bottom pixel row of each item.
                g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
            }
        }
    }

    protected void paintComponent(Graphics g) {
        // The image is tiled over the clip first; the list is then painted as non-opaque so the
        // superclass does not fill its background over the tiles, and it is made opaque again
        // afterwards.
        if (backgroundImage != null && isOpaque()) {
            Rectangle clip = g.getClipBounds();
            TiledPainter.drawTiled(backgroundImage, g, clip.x, clip.y, clip.width, clip.height);
            setOpaque(false);
            super.paintComponent(g);
            setOpaque(true);
        } else
            super.paintComponent(g);
    }

    // listeners

    public void addPhaseListener(ChangePhaseListener listener) {
        phaseListeners.addListener(listener);
    }

    public void removePhaseListener(ChangePhaseListener listener) {
        phaseListeners.removeListener(listener);
    }

    public void addHandler(Handler handler) {
        handlers.addListener(handler);
    }

    public void removeHandler(Handler handler) {
        handlers.removeListener(handler);
    }

    public void addSelectionListener(SelectionListener listener) {
        subfocusListeners.addListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        subfocusListeners.removeListener(listener);
    }

    public void addActionListener(ActionListener listener) {
        actions.addListener(listener);
    }

    public void removeActionListener(ActionListener listener) {
        actions.removeListener(listener);
    }

    public void addGridListener(GridListener listener) {
        gridListeners.addListener(listener);
    }

    public void removeGridListener(GridListener listener) {
        gridListeners.removeListener(listener);
    }

    // layout and refresh

    public void repaintGrid() {
        // Fires a full contents change, so the JList re-measures every row as well as repainting.
        items.changed();
    }

    public void layoutGrid() {
        revalidate();
    }

    public void refreshData() throws Exception {
        // An open editor would refer to stale data, so it closes before the refresh.
        stopEdit();
        items.changed();
    }

    public int getColumnWidth(int column) {
        // The list has a single column, as wide as the list itself.
        return getWidth();
    }

    public Rectangle getCellBounds(int index) {
        return getCellBounds(index, index);
    }

    /** Several items may be selected at once when set. */
    public void setMultiline(boolean multiline) throws Exception {
        // Off allows a single selected item; on allows any set of items, including separate
        // ranges.
        setSelectionMode(multiline ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
    }

    // settings

    public void setAlignment(int alignment) {
        // Stored in the site, where painters read it when they measure and paint.
        site.alignment = alignment;
        repaint();
    }

    public int getAlignment() {
        return site.alignment;
    }

    public void setItemMargins(Insets margins) {
        // Margins can change item sizes, so rows are re-measured.
        site.itemMargins = margins;
        repaintGrid();
    }

    public Insets getItemMargins() {
        return site.itemMargins;
    }

    public void setBackgroundImage(Image image) {
        backgroundImage = image;
        repaint();
    }

    public Image getBackgroundImage() {
        return backgroundImage;
    }

    public void setGridVisible(boolean visible) {
        gridVisible = visible;
        repaint();
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public void setAlternatingBackground(boolean alternating) {
        alternatingBackground = alternating;
        repaint();
    }

    public boolean isAlternatingBackground() {
        return alternatingBackground;
    }

    /** Whether items may be edited in place. */
    public void setSelectable(boolean selectable) {
        // Only startEdit reads this flag; selecting items works whichever way it is set.
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /** Whether a click on a selected item deselects it. */
    public void setToggle(boolean toggle) {
        this.toggle = toggle;
    }

    public boolean isToggle() {
        return toggle;
    }

    public void setToggleMode(boolean toggleMode) {
        // The same flag that setToggle sets; Subfocus reads it.
        setToggle(toggleMode);
    }

    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    public boolean isSorted() {
        return sorted;
    }

    public void setJustified(boolean justified) {
        this.justified = justified;
    }

    public boolean isJustified() {
        return justified;
    }

    public void setAcceleratorsEnabled(boolean enabled) {
        acceleratorsEnabled = enabled;
    }

    public boolean isAcceleratorsEnabled() {
        return acceleratorsEnabled;
    }

    public void setPopupHandled(boolean handled) {
        popupHandled = handled;
    }

    public boolean isPopupHandled() {
        return popupHandled;
    }

    public void setPopupEnabled(boolean enabled) {
        popupEnabled = enabled;
    }

    public boolean isPopupEnabled() {
        return popupEnabled;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setAligned(boolean aligned) {
        this.aligned = aligned;
    }

    public boolean isAligned() {
        return aligned;
    }

    public void setCondensed(boolean condensed) {
        this.condensed = condensed;
    }

    public boolean isCondensed() {
        return condensed;
    }

    public void setScrolledHeader(boolean scrolledHeader) {
        this.scrolledHeader = scrolledHeader;
    }

    public boolean isScrolledHeader() {
        return scrolledHeader;
    }

    public void setAutoResize(boolean autoResize) {
        this.autoResize = autoResize;
    }

    public boolean isAutoResize() {
        return autoResize;
    }

    public void setHorizontalScrollMode(int mode) {
        horizontalScrollMode = mode;
    }

    public int getHorizontalScrollMode() {
        return horizontalScrollMode;
    }

    public void setVerticalScrollMode(int mode) {
        verticalScrollMode = mode;
    }

    public int getVerticalScrollMode() {
        return verticalScrollMode;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
