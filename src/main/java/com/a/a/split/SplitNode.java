/*
 * Models a split layout as a binary tree whose leaves wrap a Component with a label and whose
 * inner nodes divide their rectangle between two children by a fraction. The tree is built and
 * grown through the constructors, split and insertByName. layout then walks it top-down, with
 * computeChildBounds cutting each node's bounds into two child rectangles and recording firstWidth
 * or firstHeight. findDividerAt and getDividerBounds read those stored values, so layout must run
 * before dividers are hit-tested. Placement names are matched against the entries of strings.
 */
package com.a.a.split;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Node of the binary tree that describes a split layout.
 * Each leaf holds a real Component and its label; each inner node holds two
 * children that share the node's bounds either side by side (savedRatio == 1,
 * the first child's share is ratio) or one above the other (the first child's
 * share is savedRatio). When {@code swapped} is set the two children change places.
 */
class SplitNode implements Serializable {
    /**
     * Null on inner nodes and set on leaves; every method branches on this first. Kept transient
     * because writeObject stores it separately.
     */
    transient Component component;
    String label;
    SplitNode first, second;
    /**
     * Horizontal share of the first child; held at 1 for a stacked split and clamped to 0..0.999
     * when dragged.
     */
    float ratio;
    float savedRatio; // vertical share; 1 marks a side-by-side split
    boolean reversed; // split one above the other

    /**
     * Rectangle from the last layout call, read by getDividerBounds and findDividerAt.
     */
    Rectangle bounds = new Rectangle();
    /**
     * Extent of the leading (left or top) slot from computeChildBounds, whichever child fills it;
     * only the value for the current direction is refreshed.
     */
    int firstWidth, firstHeight;
    boolean swapped = false; // children change places

    /**
     * Leaf constructor: strings[2] sets both reversed and swapped, strings[1] only reversed,
     * strings[0] only swapped.
     */
    public SplitNode(String label, Component c, String name) {
        this.component = c;
        this.label = label;
        ratio = 1f;
        savedRatio = .5f;
        reversed = name.equals(strings[2]) || name.equals(strings[1]);
        swapped = name.equals(strings[2]) || name.equals(strings[0]);
    }

    /**
     * For strings[1] or strings[2] the given ratio becomes the vertical share with ratio fixed at
     * 1; any other name makes it the horizontal share with savedRatio 1, the side-by-side marker.
     * E.g. strings[0] with .3 gives ratio .3, savedRatio 1, swapped true.
     */
    public SplitNode(SplitNode first, SplitNode second, String name, float ratio) {
        this.first = first;
        this.second = second;
        if (name.equals(strings[2]) || name.equals(strings[1])) {
            this.ratio = 1;
            savedRatio = ratio;
            reversed = true;
        } else {
            this.ratio = ratio;
            savedRatio = 1f;
            reversed = false;
        }
        swapped = name.equals(strings[2]) || name.equals(strings[0]);
    }

    void reset() {

    }


    /**
     * Leaves ignore drags. The fraction is complemented before it is stored: di.ratio .25 with
     * strings[1] gives savedRatio .75 and ratio 1. A placement matching none of the four branches
     * leaves the fractions alone but still updates swapped.
     */
    public void updateFromDrag(Component parent, DragInfo di) {
        if (component != null) {
            return;
        }
        swapped = di.placement.equals(strings[2]) || di.placement.equals(strings[0]);
        if (di.placement.equals(strings[1])) {
            savedRatio = 1f - di.ratio;
            ratio = 1;
            reversed = true;
        } else if (di.placement.equals(strings[2])) {
            savedRatio = 1f - di.ratio;
            ratio = 1;
            reversed = true;
        } else if (di.placement.equals(strings[3])) {
            ratio = 1 - di.ratio;
            savedRatio = 1;
            reversed = false;
        } else if (di.placement.equals(strings[0])) {
            ratio = 1 - di.ratio;
            savedRatio = 1;
            reversed = false;
        }
    }

    /**
     * On a leaf, moves its component and label into a new first child, puts the new component in a
     * new second child and turns this node into an inner node.
     */
    public void split(String label, Component c, String name, float ratio) {
        if (component != null) {
            SplitNode node = new SplitNode(this.label, component, strings[4]);
            component = null;
            this.label = null;
            first = node;
            second = new SplitNode(label, c, strings[4]);
            // The stored share is the complement of the requested one, falling back to .5 outside
            // 0..1; e.g. .3 becomes .7 and 1.5 becomes .5.
            ratio = 1.0f - ratio;
            if (ratio > 1 || ratio < 0) {
                ratio = .5f;
            }
            // With no name the direction comes from reversed, and swapped keeps its current value.
            if (name == null) {
                if (reversed) {
                    name = strings[3];
                } else {
                    name = strings[1];
                }
            } else if (name.equals(strings[3]) || name.equals(strings[1])) {
                swapped = false;
            } else {
                swapped = true;
                // A name outside the five entries forces an even split.
                if (!name.equals(strings[0]) && !name.equals(strings[2]) && !name.equals(strings[4])) {
                    ratio = .5f;
                }
            }
            // strings[0] and strings[3] give a side-by-side split; every other name gives a
            // stacked one with the share in savedRatio.
            if (name.equals(strings[0]) || name.equals(strings[3])) {
                this.ratio = ratio;
                savedRatio = 1;
                reversed = false;
            } else {
                this.ratio = 1f;
                savedRatio = ratio;
                reversed = true;
            }
            return;
        }
        // Inner nodes always recurse into the second child, so repeated calls keep splitting the
        // last leaf reached through second links.
        second.split(label, c, reversed ? strings[3] : strings[1], ratio);
    }


    /**
     * Depth-first search, first branch before second, for the leaf labelled label2, which is then
     * split with arr as placement. The short-circuit || stops at the first match; false when none
     * matches.
     */
    public boolean insertByName(String label, String label2, String arr, Component c, float ratio) {
        if (component != null) {
            if (this.label == null) {
                return false;
            }
            if (this.label.equals(label2)) {
                split(label, c, arr, ratio);
                return true;
            }
            return false;
        }
        return first.insertByName(label, label2, arr, c, ratio) ||
                second.insertByName(label, label2, arr, c, ratio);
    }


    /**
     * Inner nodes scale each child's preferred extent by its share and keep the larger. E.g. side
     * by side, ratio .25, widths 100 and 240: max(100/.25, 240/.75) = 400, then 2*dividerWidth+1
     * is added.
     */
    public Dimension computePreferredSize(int dividerWidth) {
        Dimension dimension = null;
        try {
            if (component != null) {
                dimension = component.getPreferredSize();
                return dimension;
            }
            Dimension d2 = first.computePreferredSize(dividerWidth);
            Dimension d3 = second.computePreferredSize(dividerWidth);
            float r = ratio;
            if (!reversed) {
                // A share of .999 or more, or exactly 0, uses one child's size alone, avoiding
                // division by zero or a near-zero remainder.
                if (r >= .999) {
                    dimension = d2;
                } else if (r == 0.0) {
                    dimension = d3;
                } else {
                    dimension = new Dimension((int) Math.max(d2.width / r, (float) d3.width / (1.0 - r)),
                            Math.max(d2.height, d3.height));
                }
                dimension.width += dividerWidth + dividerWidth + 1;
                return dimension;
            }
            r = savedRatio;
            if (r >= .999) {
                dimension = d2;
            } else if (r == 0.0) {
                dimension = d3;
            } else {
                dimension = new Dimension(Math.max(d2.width, d3.width),
                        (int) Math.max(d2.height / r, (float) d3.height / (1.0 - r)));
            }
            dimension.height += dividerWidth + dividerWidth + 1;
        } catch (Exception e) {
        }
        return dimension;
    }

    /**
     * An inner node reports the label of its leftmost leaf, following first links.
     */
    public String getLabel() {
        if (component != null) {
            return label;
        }
        return first.getLabel();
    }

    /**
     * Returns the inner node holding c as a direct child, or the matching leaf itself when called
     * on it. Both children are checked before descending, first branch first; null when c is
     * absent.
     */
    public SplitNode findNode(Component c) {
        if (component != null) {
            if (component == c) {
                return this;
            } else {
                return null;
            }
        }
        if (first.component == c) {
            return this;
        }
        if (second.component == c) {
            return this;
        }
        SplitNode node = first.findNode(c);
        if (node != null) {
            return node;
        }
        return second.findNode(c);
    }

    /**
     * A match in a first child yields exc, or that child when exc is null. Descending into the
     * second branch passes this node as exc, so the result is the nearest ancestor whose second
     * branch holds the node.
     */
    public SplitNode findNodeExcluding(Component c, SplitNode exc) {
        if (component != null) {
            if (component == c) {
                return this;
            } else {
                return null;
            }
        }
        if (first.component == c) {
            return exc != null ? exc : first;
        }
        if (second.component == c) {
            return this;
        }
        SplitNode node = first.findNodeExcluding(c, exc);
        if (node != null) {
            return node;
        }
        return second
                .findNodeExcluding(c, this);
    }


    /**
     * p.x is a shared write index. Each inner node adds its second child's leftmost label; its
     * first child's leftmost label was already written higher up, so only the root call passes
     * add=true. A tree of n leaves yields n entries.
     */
    void collectNames(Point p, String names[], boolean add) {
        if (component == null) {
            if (add) {
                names[p.x] = first.getLabel();
                p.x++;
            }
            names[p.x] = second.getLabel();
            p.x++;
            first.collectNames(p, names, false);
            second.collectNames(p, names, false);
        }
    }

    /**
     * This node takes the sibling's content via copyFrom. The returned leaf node gets this node's
     * fractions and flags and links to this node through the field of the side it came from.
     * Grandchildren aren't searched; null when neither child matches.
     */
    public SplitNode removeLeaf(Component parent) {
        SplitNode node;
        if (first.component == parent) {
            node = first;
            node.ratio = ratio;
            node.savedRatio = savedRatio;
            node.swapped = swapped;
            node.reversed = reversed;
            copyFrom(second);
            node.first = this;
            node.second = null;
        } else if (second.component == parent) {
            node = second;
            node.ratio = ratio;
            node.savedRatio = savedRatio;
            node.swapped = swapped;
            node.reversed = reversed;
            copyFrom(first);
            node.first = null;
            node.second = this;
        } else {
            node = null;
        }
        return node;
    }

    /**
     * Strip of width space along the right edge (side by side) or bottom edge (stacked) of the
     * leading child, which is second when swapped.
     */
    Rectangle getDividerBounds(int space) {
        if (component != null) {
            // For a leaf, a strip space tall whose bottom edge lies firstHeight below the leaf's
            // top, starting space to its left.
            return new Rectangle(bounds.x - space, bounds.y + firstHeight - space, bounds.width + space, space);
        }
        if (savedRatio == 1.0f) {
            if (swapped) {
                return new Rectangle(second.bounds.x + second.bounds.width, second.bounds.y,
                        space, second.bounds.height);
            } else {
                return new Rectangle(first.bounds.x + first.bounds.width, first.bounds.y,
                        space, first.bounds.height);
            }
        }
        if (swapped) {
            return new Rectangle(second.bounds.x, second.bounds.y + second.bounds.height,
                    second.bounds.width, space);
        } else {
            return new Rectangle(first.bounds.x, first.bounds.y + first.bounds.height,
                    first.bounds.width, space);
        }
    }

    /**
     * Measures the pointer from the node's top-left and complements the result when swapped, so
     * the fraction still belongs to the first child. E.g. bounds.x 100, width 400, x 200: ratio
     * .25, or .75 when swapped.
     */
    void updateRatioFromPoint(int x, int y) {
        if (component != null) {
            return;
        }
        if (savedRatio == 1.0f) {
            ratio = (x - bounds.x) / (float) bounds.width;
            if (swapped) {
                ratio = 1.0f - ratio;
            }
            if (ratio < 0.0f) {
                ratio = 0.0f;
                return;
            }
            if (ratio < 1.0f) {
                return;
            }
            ratio = 0.999f;
            return;
        }
        if (swapped) {
            savedRatio = 1.0f - savedRatio;
        }
        savedRatio = (y - bounds.y) / (float) bounds.height;
        if (swapped) {
            savedRatio = 1.0f - savedRatio;
        }
        if (savedRatio < 0.0f) {
            savedRatio = 0.0f;
            return;
        }
        if (savedRatio < 1.0f) {
            return;
        }
        // Capping at .999 keeps a stacked node's savedRatio from reaching 1, which every check
        // would read as side-by-side.
        savedRatio = 0.999f;
    }


    /**
     * delta is the pointer's offset from the end of the leading slot; within tolerance this node
     * is returned, otherwise the search descends toward the pointer's side. Leaves return null.
     */
    SplitNode findDividerAt(int x1, int y1, int tolerance) {
        if (bounds == null) {
            return null;
        }
        if (component != null) {
            return null;
        }
        int delta;
        if (savedRatio == 1.0f) {
            delta = x1 - (bounds.x + firstWidth);
        } else {
            delta = y1 - (bounds.y + firstHeight);
        }
        if (Math.abs(delta) <= tolerance) {
            return this;
        }
        // XOR with swapped picks the child in that slot: delta -5 goes to first unswapped, to
        // second when swapped.
        if (delta < 0 ^ swapped) {
            return first.findDividerAt(x1, y1, tolerance);
        } else {
            return second.findDividerAt(x1, y1, tolerance);
        }
    }

    // Walks the tree and sets bounds for every node; a leaf whose bounds
    // changed is moved, and re-laid out when it is a Container.
    void layout(Rectangle r, int tolerance) {
        bounds.x = r.x;
        bounds.y = r.y;
        bounds.width = r.width;
        bounds.height = r.height;
        if (component != null) {
            // Unchanged leaves skip setBounds and doLayout.
            if (component.getBounds().equals(bounds)) {
                return;
            }
            component.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
            if (component instanceof Container) {
                ((Container) component).doLayout();
            }
            return;
        }
        Rectangle r1 = new Rectangle();
        Rectangle r2 = new Rectangle();
        // tolerance serves as the gap, so children sit 2*tolerance apart.
        computeChildBounds(bounds, r1, r2, tolerance);
        first.layout(r1, tolerance);
        second.layout(r2, tolerance);
    }

    // Turns this node into a copy of n2's content (used during removeLeaf).
    void copyFrom(SplitNode n2) {
        // A leaf source copies only component and label, leaving links and fractions as they were;
        // an inner source copies links and flags, sharing the same child objects.
        if (n2.component != null) {
            component = n2.component;
            label = n2.label;
        } else {
            component = null;
            first = n2.first;
            second = n2.second;
            ratio = n2.ratio;
            savedRatio = n2.savedRatio;
            swapped = n2.swapped;
            reversed = n2.reversed;
        }
    }

    // Computes the two children's bounds into r1 and r2 from the available
    // space 'p2', leaving a gap of twice 'gap' between them.
    void computeChildBounds(Rectangle p2, Rectangle r1, Rectangle r2, int gap) {
        // The leading slot gets (extent - 2*gap) * share, truncated, and the trailing slot the
        // rest. E.g. width 410, gap 5, ratio .25: firstWidth 100, r2 at x+110, width 300. When
        // swapped the share is complemented and r1 and r2 exchanged, so the first child keeps its
        // share in the trailing slot.
        int padding = gap + gap;
        float f;
        if (savedRatio == 1.0f) {
            f = ratio;
            if (swapped) {
                f = 1.0f - f;
            }
            firstWidth = (int) ((p2.width - padding) * f);
            r1.x = p2.x;
            r1.y = p2.y;
            r1.width = firstWidth;
            r1.height = p2.height;
            r2.x = p2.x + firstWidth + padding;
            r2.y = p2.y;
            r2.width = p2.width - firstWidth - padding;
            r2.height = p2.height;
        } else {
            f = savedRatio;
            if (swapped) {
                f = 1.0f - f;
            }
            firstHeight = (int) ((p2.height - padding) * f);
            r1.x = p2.x;
            r1.y = p2.y;
            r1.width = p2.width;
            r1.height = firstHeight;
            r2.x = p2.x;
            r2.y = p2.y + firstHeight + padding;
            r2.width = p2.width;
            r2.height = p2.height - firstHeight - padding;
        }
        if (swapped) {
            // r3 holds a copy because r1 is overwritten before r2 takes its old values; the
            // caller's rectangles are changed in place.
            Rectangle r3 = new Rectangle(r1.x, r1.y, r1.width, r1.height);
            r1.x = r2.x;
            r1.y = r2.y;
            r1.width = r2.width;
            r1.height = r2.height;
            r2.x = r3.x;
            r2.y = r3.y;
            r2.width = r3.width;
            r2.height = r3.height;
        }
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
        // The transient component follows the default fields, written as null when not
        // Serializable; readObject reads in this order.
        stream.writeObject(component instanceof Serializable ? component : null);
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        Object o = stream.readObject();
        if (o instanceof Component) {
            component = (Component) o;
        }
    }

    /**
     * Placement names, filled once at class load and compared with equals.
     */
    private static String[] strings;

    static {
        String sa[] = new String[5];
        sa[0] = decode("");
        sa[1] = decode("");
        sa[2] = decode("");
        sa[3] = decode("");
        sa[4] = decode("");
        strings = sa;
    }

    // Reverses the XOR scrambling of the string literals.
    private static String decode(String s) {
        // Each character is XORed with a key chosen by its index modulo 5; the result is interned.
        char ac[] = s.toCharArray();
        for (int k = 0; k < ac.length; k++) {
            int key;
            switch (k % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 22;
                    break;
            }
            ac[k] = (char) (ac[k] ^ key);
        }
        return (new String(ac)).intern();
    }
}
