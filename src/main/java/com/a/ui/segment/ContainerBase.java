/*
 * Draws a strip of equal-width tabs and adds its height to the top inset, so subclasses that lay
 * out inside the insets place their cards below it. The keys live in a DefaultItemModel that this
 * panel listens to, and each change calls rebuildCards. Clicks on tabs, setSelectedIndex and
 * registerKey pass an index to the DefaultLayout selection, and each of its Handler callbacks
 * calls showSelection.
 */
package com.a.ui.segment;

import com.a.events.CellRenderer;
import com.a.events.ChangeEvent2;
import com.a.events.ChangePhaseListener;
import com.a.events.DefaultItemModel;
import com.a.events.Handler;
import com.a.events.Message;
import com.a.events.SlotPair;
import com.app.ui.model.DefaultLayout;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * A strip of tabs along the top, one for each key of its item model, painted by its cell manager's
 * painter; a click selects a tab, and {@link #showSelection} is told of each change. Subclasses lay
 * out their cards below the strip.
 */
public class ContainerBase extends ImagePanel implements ChangePhaseListener {

    /** The tabs' keys; {@link #tabModel} is the same model. */
    protected DefaultItemModel keys = new DefaultItemModel();
    /**
     * Always the same instance as keys; setItemModel assigns both together.
     */
    protected DefaultItemModel tabModel = keys;
    /**
     * Supplies the painter for each tab's key; it starts with a DefaultRenderer.
     */
    private SlotPair cellManager = new SlotPair(new DefaultRenderer());
    private final DefaultLayout selection = new DefaultLayout();
    /**
     * The context handed to every tab painter.
     */
    private final ItemSite site = new ItemSite(this);
    private boolean tabsVisible = true;
    private boolean readOnly;

    public ContainerBase() {
        super();
        // Listens to the initial model so that key changes rebuild the cards.
        keys.attach(this);
        // All three selection callbacks go to showSelection, so a subclass overrides only that
        // method.
        selection.addItem(new Handler() {
            public void dispatchPress(Message event) {
                showSelection(event);
            }

            public void dispatchRelease(Message event) {
                showSelection(event);
            }

            public void dispatchDrag(Message event) {
                showSelection(event);
            }
        });
    }

    public void setItemModel(DefaultItemModel model) {
        // Detaches from the old model before the swap so that its later changes no longer reach
        // this panel.
        keys.detach(this);
        keys = tabModel = model;
        model.attach(this);
        rebuildCards();
    }

    public DefaultItemModel getModel() {
        return keys;
    }

    public void setCellManager(SlotPair cellManager) {
        this.cellManager = cellManager;
        repaint();
    }

    public void setTabsVisible(boolean visible) {
        tabsVisible = visible;
        revalidate();
        repaint();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    // the keys

    public void setItems(String[] items) {
        // Replaces all keys in array order; a null array throws.
        keys.clear();
        for (int i = 0; i < items.length; i++)
            keys.insertAt(i, items[i]);
    }

    /** Adds a tab for the key unless it has one; the first tab is selected. */
    public void registerKey(Object key) {
        // Vector.indexOf compares with equals, so a key equal to an existing one adds no tab.
        if (keys.indexOf(key) < 0)
            keys.insertAt(keys.size(), key);
        // With no valid selection, passes 0 to the selection, the same call a click on the first
        // tab makes.
        if (getSelectedIndex() < 0)
            selection.removeValue(0);
    }

    public void insertKey(int index, String key) {
        // A negative index appends at the end.
        keys.insertAt(index < 0 ? keys.size() : index, key);
    }

    public void removeKey(String key) {
        int index = keys.indexOf(key);
        if (index >= 0)
            removeAt(index);
    }

    public void removeAt(int index) {
        // Reads the selected index before the removal shifts the indices.
        int selected = getSelectedIndex();
        keys.removeAt(index);
        // With 3 keys and tab 2 selected, removing any key leaves 2 keys; 2 >= 2, so index 1, now
        // the last tab, is passed to the selection. Otherwise a remaining selection is repainted
        // with a null message.
        if (selected >= keys.size())
            selection.removeValue(keys.size() - 1);
        else if (selected >= 0)
            showSelection(null);
    }

    // the selected tab

    public int getSelectedIndex() {
        int[] selected = selection.getValues();
        // An index at or past the key count, which can remain after keys shrink, counts as no
        // selection.
        return selected.length == 0 || selected[0] >= keys.size() ? -1 : selected[0];
    }

    public String getSelectedKey() {
        int index = getSelectedIndex();
        // String.valueOf turns any key into text, and a null key becomes "null".
        return index < 0 ? null : String.valueOf(keys.getKey(index));
    }

    public void setSelectedIndex(int index) {
        selection.removeValue(index);
    }

    /** Told when another tab is selected (with the selection's event) or the keys change. */
    public void showSelection(Message message) {
        repaint();
    }

    protected void rebuildCards() {
        revalidate();
        repaint();
    }

    /** Told of each change of the keys. */
    public void handleEvent(ChangeEvent2 event) {
        rebuildCards();
    }

    public void handleCapture(ChangeEvent2 event) {
        handleEvent(event);
    }

    public void handleBubble(ChangeEvent2 event) {
        handleEvent(event);
    }

    // the strip

    private int stripHeight() {
        // One line of the current font plus 6 pixels; 0 when the tabs are hidden, so neither the
        // insets nor the preferred size reserve space.
        return tabsVisible ? getFontMetrics(getFont()).getHeight() + 6 : 0;
    }

    private Rectangle tabBounds(int index) {
        // Integer division: a width of 100 with 3 keys gives 33 each and leaves 1 pixel unused at
        // the right; with no keys the width is 0, which avoids dividing by zero.
        int width = keys.size() == 0 ? 0 : getWidth() / keys.size();
        return new Rectangle(index * width, 0, width, stripHeight());
    }

    public Insets getInsets() {
        Insets insets = super.getInsets();
        // Moves the children laid out within the insets below the strip.
        insets.top += stripHeight();
        return insets;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (!tabsVisible)
            return;
        for (int i = 0; i < keys.size(); i++) {
            Object key = keys.getKey(i);
            // A tab whose key has no painter stays blank.
            CellRenderer painter = cellManager.primaryFor(key, 0);
            Rectangle tab = tabBounds(i);
            // g.create translates and clips to the tab, so the painter draws at 0,0 in a rectangle
            // of the tab's size.
            if (painter != null)
                painter.paint(key, g.create(tab.x, tab.y, tab.width, tab.height), new Rectangle(0, 0, tab.width, tab.height),
                        i == getSelectedIndex() ? GridCore.SELECTED : 0, site);
        }
    }

    protected void onMousePressed(MouseEvent event) {
        super.onMousePressed(event);
        // Tabs do not overlap, so at most one contains the point.
        for (int i = 0; i < keys.size(); i++)
            if (tabBounds(i).contains(event.getPoint()))
                selection.removeValue(i);
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Ensures the strip fits even when the content prefers less height.
        size.height = Math.max(size.height, stripHeight());
        return size;
    }
}
