package com.a.ui.segment;

import com.a.events.CellPainter;
import com.a.events.ComponentHandle;
import com.a.events.RenderTarget;
import com.lanvitec.KeyDispatcher;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

public class PairComponent implements CellPainter, Serializable {

    private static final long serialVersionUID = 200L;

    private transient ComponentHandle firstChild;
    private transient ComponentHandle secondChild;
    private transient RenderTarget target;
    private transient Object value;

    /** Arranges the two children within the bounds of the pair. */
    private PairLayout layout;

    /** The index of the child to be shown. */
    private int selectedIndex;

    /** The active child index.  The active child is the child that should be
        considered the default if none of them is hit. */
    private int activeIndex;

    /** The child that was last rendered. */
    private transient ComponentHandle activeChild;

    /** Object to delegate the KeyEvent to */
    private transient KeyDispatcher keyDispatcher = new KeyDispatcher();


    /**
     * Creates a dual component pair, setting the active component index
     * to the given parameter.
     * @param layout  The strategy used for arranging the two cells in the pair.
     * @param firstChild  The first child component.
     * @param secondChild  The second child component.
     * @param activeIndex  The active component.
     */
    public PairComponent(PairLayout layout,
                         ComponentHandle firstChild,
                         ComponentHandle secondChild,
                         int activeIndex) {
        // The three-argument constructor sets a default active index, so the explicit value is
        // assigned afterwards to override it.
        this(layout, firstChild, secondChild);
        this.activeIndex = activeIndex;
    }

    /**
     * Creates a dual component pair.
     * @param layout  The strategy used for arranging the two cells in the pair.
     * @param firstChild  The first child component.
     * @param secondChild  The second child component.
     */
    public PairComponent(PairLayout layout,
                         ComponentHandle firstChild,
                         ComponentHandle secondChild) {
        this.layout = layout;
        this.firstChild = firstChild;
        this.secondChild = secondChild;

        // Forward the key events of both children to the dispatcher.
        if (firstChild != null) {
            // One dispatcher serves both children, so listeners added through addKeyListener
            // receive key events from either child.
            this.firstChild.addKeyListener(keyDispatcher);
        }
        if (secondChild != null) {
            this.secondChild.addKeyListener(keyDispatcher);
        }

        // The first present child becomes active by default; with no children the index stays 0,
        // which setActiveIndex would reject.
        if (firstChild != null) {
            this.activeIndex = 1;
        } else if (secondChild != null) {
            this.activeIndex = 2;
        }
    }

    /**
     * Creates a dual component pair.
     * @param layout  The strategy used for arranging the two cells in the pair.
     */
    public PairComponent(PairLayout layout) {
        this(layout, null, null);
    }

    /**
     * Creates an empty dual component pair.
     */
    public PairComponent() {
    }


    /**
     * Sets the layout configuration for this pair component.
     * @param layout  The new layout configuration.
     */
    public void setLayout(PairLayout layout) {
        this.layout = layout;
    }

    /**
     * Fetches the layout configuration for this pair component.
     * @return PairLayout The layout configuration.
     */
    public PairLayout getLayout() {
        return layout;
    }

    /**
     * Sets the first child of this pair.
     * @param firstChild  The first child component.
     */
    public void setFirstChild(ComponentHandle firstChild) {
        if (this.firstChild != null)
            this.firstChild.removeKeyListener(keyDispatcher);
        this.firstChild = firstChild;
        if (firstChild != null)
            firstChild.addKeyListener(keyDispatcher);
    }

    /**
     * Fetches the first child of this pair.
     * @return ComponentHandle  The first child component.
     */
    public ComponentHandle getFirstChild() {
        return firstChild;
    }

    /**
     * Sets the second child of this pair.
     * @param secondChild  The second child component.
     */
    public void setSecondChild(ComponentHandle secondChild) {
        if (this.secondChild != null)
            this.secondChild.removeKeyListener(keyDispatcher);
        this.secondChild = secondChild;
        if (secondChild != null)
            secondChild.addKeyListener(keyDispatcher);
    }

    /**
     * Fetches the second child of this pair.
     * @return ComponentHandle  The second child component.
     */
    public ComponentHandle getSecondChild() {
        return secondChild;
    }

    /**
     * Fetches the active index for this cell pair.
     * @return int  The active index.
     */
    public int getActiveIndex() {
        return activeIndex;
    }

    /**
     * Sets the active index for this cell pair.  The active index must be either
     * 1 or 2.
     * @param activeIndex  The active index.
     * @exception IllegalArgumentException  The index is not one or two.
     */
    public void setActiveIndex(int activeIndex) {
        // Only 1 and 2 are valid; 0 is never accepted here, although the constructors leave it
        // when both children are null.
        if (activeIndex <= 0 || activeIndex > 2) {
            throw new IllegalArgumentException();
        }
        this.activeIndex = activeIndex;
    }

    /**
     * Returns the Value associated with this pair, or null if neither
     * child is shown.  The Value is obtained from the shown child.
     */
    public Object getValue() {
        if (selectedIndex == 1 && firstChild != null)
            return firstChild.getValue();
        else if (selectedIndex == 2 && secondChild != null)
            return secondChild.getValue();
        else
            return null;
    }

    /**
     * Prefers the last rendered child, then returns null when both children exist, then the
     * selected child, then the active child.
     */
    public Component getComponent() {
        // A child has been rendered, so return its Component.
        if (activeChild != null)
            return activeChild.getComponent();

        // With both children present there is no single Component to return.
        if (firstChild != null && secondChild != null)
            return null;

        // Return the Component of the shown child.
        if (selectedIndex == 1 && firstChild != null)
            return firstChild.getComponent();
        else if (selectedIndex == 2 && secondChild != null)
            return secondChild.getComponent();

        // Since we're still here, no component is shown, so return the active
        // childs Component.
        if (activeIndex == 1 && firstChild != null)
            return firstChild.getComponent();
        else if (activeIndex == 2 && secondChild != null)
            return secondChild.getComponent();
        else
            return null;
    }

    /**
     * Renders the pair.  The child that is hit by the target's location, or
     * else the active child, is rendered within its part of the bounds.
     * @param value  The value contained in the pair.
     * @param rect  The display rectangle for the pair.
     * @param target  The device with which the pair is to be renderd.
     */
    public void render(Object value,
                       Rectangle rect,
                       RenderTarget target) {
        this.value = value;
        this.target = target;

        Rectangle rw = new Rectangle();
        Rectangle re = new Rectangle();
        // The layout fills rw with the first child's bounds and re with the second's; both start
        // empty and are written by layoutChildren.
        layout.layoutChildren(value, target.getPaintGraphics(),
                rect, 0, target, rw, re);

        // Assign a selected index of one or two according to the mouse
        // position relative to the two child components; if no child is hit,
        // select the first child if present, otherwise the second
        int usInt =
                hitTest(target.getLocation(), rw, re);
        // Zero means the location hit neither child, so the first child is preferred when present;
        // the second is chosen even if it is also null.
        if (usInt == 0)
            usInt = (firstChild != null) ? 1 : 2;
        this.selectedIndex = usInt;

        ComponentHandle child = null;
        Rectangle cb = null;
        if (selectedIndex == 1 && firstChild != null) {
            child = firstChild;
            cb = rw;
        }
            
        else if (selectedIndex == 2 && secondChild != null) {
            child = secondChild;
            cb = re;
        } else if (activeIndex == 1 && firstChild != null) {
            child = firstChild;
            cb = rw;
        } else if (activeIndex == 2 && secondChild != null) {
            child = secondChild;
            cb = re;
        }
        this.activeChild = child;

        // With two children, the rendered child's component is added hidden to the site component
        // so it has a parent; a site that is not a Container falls back to its parent.
        if (firstChild != null && secondChild != null
                && activeChild.getComponent() != null) {
            // Add the hidden child component to the site component, or to its
            // parent if the site component is no container.
            activeChild.getComponent().setVisible(false);
            try {
                ((Container) target.getSiteComponent()).add(activeChild.getComponent());
            } catch (ClassCastException e) {
                target.getSiteComponent().getParent().add(activeChild.getComponent());
            }
        }

        // No branch above chose a child when both children are null: there is nothing to render.
        if (activeChild != null)
            activeChild.render(value, cb, target);
    }

    /**
     * Calculates the placement and size of the panel's child cells.
     *
     * @param bounds  The bounds for the panel as a whole.
     */
    public void updateBounds(Rectangle bounds) {
        Rectangle rw = new Rectangle();
        Rectangle re = new Rectangle();

        // Before any render or paint there is no target to lay out with, so both children share
        // the full bounds; rw and re then alias the same Rectangle.
        if (target == null) {
            // Not rendered yet, so each child gets the whole bounds
            rw = bounds;
            re = bounds;
        } else {
            layout.layoutChildren(value, target.getPaintGraphics(),
                    bounds, 0, target, rw, re);
        }

        // Only the selected child is resized; with selectedIndex 0 nothing is updated.
        if (selectedIndex == 1 && firstChild != null)
            firstChild.updateBounds(rw);
        else if (selectedIndex == 2 && secondChild != null)
            secondChild.updateBounds(re);
    }

    /**
     * The cell is editing if the shown child component is editing.  If neither
     * component is shown, the cell is not editing.
     */
    public boolean isEditing() {
        if (selectedIndex == 1 && firstChild != null)
            return firstChild.isEditing();
        else if (selectedIndex == 2 && secondChild != null)
            return secondChild.isEditing();
        else
            return false;
    }

    /**
     * Passes the flag to the shown child and clears the current selection.
     * @param visible  The flag passed to the shown child.
     */
    public void setVisible2(boolean visible) {
        if (selectedIndex == 1 && firstChild != null)
            firstChild.setVisible2(visible);
        else if (selectedIndex == 2 && secondChild != null)
            secondChild.setVisible2(visible);

        // Clearing the selection makes getValue, isEditing and updateBounds treat no child as
        // shown until the next render.
        activeChild = null;
        selectedIndex = 0;
        this.value = null;
    }

    /**
     * Paints the child that is hit by the target's location, if that child
     * is a CellPainter.
     */
    public boolean paint(Object value, Rectangle rect, RenderTarget target) {
        // Make sure that at least one component is an instance of
        // CellPainter.  If not, paint failure.
        if (!(firstChild instanceof CellPainter) &&
                !(secondChild instanceof CellPainter)) {
            return false;
        }

        this.value = value;
        this.target = target;

        Rectangle rw = new Rectangle();
        Rectangle re = new Rectangle();
        layout.layoutChildren(value, target.getPaintGraphics(),
                rect, 0, target, rw, re);

        // Determine the hit child according to the mouse position relative
        // to the two child components
        int usInt =
                hitTest(target.getLocation(), rw, re);

        // Unlike render, a miss (0) paints nothing and returns false, with no fallback to the
        // active child.
        if (usInt == 1 && firstChild instanceof CellPainter
                && ((CellPainter)firstChild).paint(value, rw, this.target))
            return true;
        if (usInt == 2 && secondChild instanceof CellPainter
                && ((CellPainter)secondChild).paint(value, re, this.target))
            return true;
        return false;
    }

    /**
     * Registers the key listener for all subcells.
     * @param kl  The listener for key events.
     */
    public void addKeyListener(KeyListener kl) {
        keyDispatcher.addListener(kl);
    }

    /**
     * Removes the key listener for all subcells.
     * @param kl  The listener for key events.
     */
    public void removeKeyListener(KeyListener kl) {
        keyDispatcher.removeListener(kl);
    }

    /**
     * Determines which child is hit given the mouse location and child
     * bounds.
     * @param location  The mouse location.
     * @param lw  The bounds of the first cell.
     * @param lf  The bounds of the second cell.
     * @return The index of the hit child, 0 if none is hit, or the active
     *         index if any argument is null.
     */
    public int hitTest(Point location, Rectangle lw, Rectangle lf) {
        // A null argument defers to the active index, so the caller receives 1 or 2 instead of 0
        // when the location is unknown.
        if (location == null || lw == null || lf == null)
            return activeIndex;

        int selected = 0;
        // The first child wins where the two bounds overlap.
        if (lw.contains(location))
            selected = 1;
        else if (lf.contains(location))
            selected = 2;

        return selected;
    }

    /**
     * The children are transient, so only those that are Serializable are written, inside a
     * Hashtable keyed "1" and "2".
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Serialize the rest of the bean
        out.defaultWriteObject();

        // Serialize only the serializable children
        Hashtable tk = new Hashtable(2);
        if (firstChild instanceof Serializable)
            tk.put("1", firstChild);

        if (secondChild instanceof Serializable)
            tk.put("2", secondChild);

        out.writeObject(tk);
    }

    /**
     * A missing key leaves that child null; the target, value and rendered child are not restored
     * and stay null, and a new key dispatcher is attached to the restored children.
     */
    private void readObject(ObjectInputStream in)
                    throws IOException, ClassNotFoundException {
        // Deserialize the bean
        in.defaultReadObject();

        // Deserialize the children
        Hashtable tk = (Hashtable)in.readObject();
        keyDispatcher = new KeyDispatcher();

        Object child = tk.get("1");
        if (child instanceof ComponentHandle)
            setFirstChild((ComponentHandle)child);

        child = tk.get("2");
        if (child instanceof ComponentHandle)
            setSecondChild((ComponentHandle)child);
    }
}
