package com.a.a.split;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Lays out panes in a tree of splits: each pane added with a {@link DragInfo} splits the pane it
 * names (or the last one) and takes its weight of the space. The dividers between panes can be found
 * and moved. A component added without a DragInfo takes no part in the split.
 */
public class WeightedLayout implements LayoutManager2, Serializable {

    private SplitNode2 root;
    /**
     * Pixels between panes, passed to every size, layout and divider call; a new gap shows at the
     * next layout.
     */
    private int gap = 2;
    /**
     * Set by dividerAt and read by getDividerRange and moveDivider; being transient, it is null
     * after deserialization.
     */
    private transient SplitNode2 divider;

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getGap() {
        return gap;
    }

    public void addLayoutComponent(Component component, Object constraints) {
        // A component without a DragInfo is never put in the tree, so it is neither sized nor
        // placed.
        if (!(constraints instanceof DragInfo))
            return;
        DragInfo info = (DragInfo) constraints;
        // A null side is passed on as an empty string.
        String constraint = info.constraint == null ? "" : info.constraint;
        // The first pane becomes the root; later ones split their target, or split the root when
        // they name no target or insert cannot place them.
        if (root == null)
            root = new SplitNode2(info.name, component, constraint);
        else if (info.target == null || !root.insert(info.name, info.target, constraint, component, info.weight))
            root.split(info.name, component, constraint, info.weight);
    }

    public void addLayoutComponent(String name, Component component) {
    }

    public void removeLayoutComponent(Component component) {
        if (root == null)
            return;
        // Removing the root's own component drops the whole tree, panes added after it included.
        if (root.component == component) {
            root = null;
            return;
        }
        SplitNode2 parent = root.find(component);
        // Removal goes through the node find returns, and only when that node holds no component
        // itself.
        if (parent != null && parent.component == null)
            parent.remove(component);
    }

    public void layoutContainer(Container parent) {
        if (root == null)
            return;
        Insets insets = parent.getInsets();
        // The tree gets the container's area inside its insets.
        root.setBounds(new Rectangle(insets.left, insets.top, parent.getWidth() - insets.left - insets.right,
                parent.getHeight() - insets.top - insets.bottom), gap);
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        // Without panes the preferred size is just the insets.
        Dimension size = root == null ? new Dimension() : root.preferredSize(gap);
        return new Dimension(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        // The minimum is the same as the preferred size, so the panes are never asked to shrink
        // below it.
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container parent) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container parent) {
        return 0.5f;
    }

    public void invalidateLayout(Container parent) {
    }

    /** The bounds of the divider at the point, which later moves go to; null when there is none. */
    public Rectangle dividerAt(int x, int y) {
        // Each call replaces the remembered divider, with null when none lies at the point.
        divider = root == null ? null : root.nodeAt(x, y, gap);
        return divider == null ? null : divider.dividerBounds(gap);
    }

    /** The space the divider found last can move in. */
    public Rectangle getDividerRange() {
        // A copy, so callers may change it without moving the node.
        return divider == null ? null : new Rectangle(divider.bounds);
    }

    /** Moves the divider found last to the point; the container lays out again when it is validated. */
    public void moveDivider(int x, int y) {
        // Does nothing until dividerAt has found a divider.
        if (divider != null)
            divider.dragDivider(x, y);
    }
}
