/*
 * Draws one- or two-pixel bevel lines in system colors along chosen sides of a cell, and can wrap
 * another CellRenderer that is measured and painted inside those lines. Most steps first read the
 * static ImagePanel.altMode, and the comments below describe the path taken when it is false. The
 * style value holds outer and inner layer bits, each raised or lowered. The edges value picks the
 * sides, and flags choose strong shading, a background fill or one of the single-color etched
 * paths. getBorderInsets gives one pixel per drawn layer on each chosen side, and both measure and
 * paint use it, so the inner renderer gets exactly the space the lines leave.
 */
package com.a.ui.segment;

import com.a.events.CellRenderer;
import com.a.events.RenderContext2;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BevelBorder implements CellRenderer, Serializable
{
    private static final long serialVersionUID = 200L;

    /**
     * Bits 8 and 9 pick the outer line and bits 10 and 11 the inner one. The combined constants
     * below are ORs of these, e.g. ETCHED_OUTER is 0x200|0x400 = 0x600.
     */
    public final static int RAISED_OUTER = 0x100;
    public final static int LOWERED_OUTER = 0x200;
    public final static int RAISED_INNER = 0x400;
    public final static int LOWERED_INNER = 0x800;
    public final static int RAISED_BEVEL = RAISED_OUTER | RAISED_INNER;
    public final static int LOWERED_BEVEL = LOWERED_OUTER | LOWERED_INNER;
    public final static int ETCHED_OUTER = LOWERED_OUTER | RAISED_INNER;
    public final static int ETCHED_INNER = RAISED_OUTER | LOWERED_INNER;

    /**
     * A style with any bit inside BEVEL_MASK (0xF00) is stored unchanged as a bevel value; one
     * with none of these bits is treated as a numbered style.
     */
    public final static int OUTER_MASK = RAISED_OUTER | LOWERED_OUTER;
    public final static int INNER_MASK = RAISED_INNER | LOWERED_INNER;
    public final static int BEVEL_MASK = OUTER_MASK | INNER_MASK;

    /**
     * Numbered styles 0 to 10 index STYLE_FLAGS, which has exactly eleven entries.
     */
    public final static int NONE = 0;
    public final static int RAISED = 1;
    public final static int LOWERED = 2;
    public final static int ETCHED = 3;
    public final static int STYLE_4 = 0x4;
    public final static int STYLE_5 = 0x5;
    public final static int STYLE_6 = 0x6;
    public final static int STYLE_7 = 0x7;
    public final static int STYLE_8 = 0x8;
    public final static int STYLE_9 = 0x9;
    public final static int STYLE_10 = 0xA;

    /**
     * Side bits are tested one by one in getBorderInsets and drawBevelEdges; the combined values
     * are sums, e.g. EDGES_ALL = 1+2+4+8 = 0xF.
     */
    public final static int EDGE_LEFT = 0x1;
    public final static int EDGE_TOP = 0x2;
    public final static int EDGE_RIGHT = 0x4;
    public final static int EDGE_BOTTOM = 0x8;
    public final static int EDGES_LEFT_TOP = 0x3;
    public final static int EDGES_TOP_RIGHT = 0x6;
    public final static int EDGES_LEFT_BOTTOM = 0x9;
    public final static int EDGES_RIGHT_BOTTOM = 0xC;
    public final static int EDGES_ALL = 0xF;

    /**
     * Shares bit 0x800 with LOWERED_INNER, but is read from flags, where it asks paintBevelBorder
     * for a background fill or outline inside the lines.
     */
    public final static int SHADE_INNER_BOTTOM = 0x800;
    // Selects the stronger contrast colors for the bevel lines
    public final static int SHADE_STRONG = 0x1000;
    /**
     * Either of these flags sends paintBevelBorder down a single-color branch that returns before
     * the raised or lowered layers are drawn; the outer flag is checked first.
     */
    public final static int PAINT_ETCHED_INNER_FLAG = 0x4000;
    public final static int PAINT_ETCHED_OUTER_FLAG = 0x8000;

    private static int[] STYLE_MAP = {};
    /**
     * Extra flags ORed in for each numbered style: only STYLE_6 and STYLE_7 add SHADE_STRONG.
     */
    private static int[] STYLE_FLAGS = {0, 0, 0, 0, 0, 0, SHADE_STRONG, SHADE_STRONG, 0, 0, 0};

    /**
     * Bevel bits, read through OUTER_MASK and INNER_MASK; all three fields can be replaced at any
     * time through the setters.
     */
    private int style;
    private int edges;
    private int flags;
    /**
     * Transient because writeObject and readObject store it by hand.
     */
    private transient CellRenderer innerBorder;

    public BevelBorder(int style, int edges, int flags)
    {
        if (!ImagePanel.altMode)
        {
            // A value without bevel bits is a numbered style, e.g. STYLE_6 gives style NONE and
            // adds SHADE_STRONG to flags, while RAISED_BEVEL (0x500) is kept as given.
            if ((style & 0xF00) == 0)
            {
                // the style table is blank: a numbered style draws no bevel
                this.style = style < STYLE_MAP.length ? STYLE_MAP[style] : NONE;
                this.flags = flags | STYLE_FLAGS[style];
                if (ImagePanel.altMode)
                {
                    this.style = style;
                    this.flags = flags;
                }
            }
            else
            {
                this.style = style;
                this.flags = flags;
            }
        }
        else
        {
            // With altMode set, style stays at its default of 0 and only flags and edges are
            // taken.
            this.flags = flags;
        }

        this.edges = edges;
    }

    public BevelBorder(int style, int edges)
    {
        this(style, edges, 0);
    }

    public BevelBorder(int style)
    {
        this(style, EDGES_ALL, 0);
    }

    public BevelBorder()
    {
        // Numbered style 0 maps to NONE, so this border draws no lines and has zero insets until a
        // style is set.
        this(0, EDGES_ALL, 0);
    }

    public BevelBorder(CellRenderer renderer, int style, int edges, int flags)
    {
        // Delegates first so that style, edges and flags are set up as in the plain constructors,
        // then attaches the renderer drawn inside the insets.
        this(style, edges, flags);
        innerBorder = renderer;
    }

    public BevelBorder(CellRenderer renderer, int style, int edges)
    {
        this(style, edges);
        innerBorder = renderer;
    }

    public BevelBorder(CellRenderer renderer, int style)
    {
        this(style);
        innerBorder = renderer;
    }

    public BevelBorder(CellRenderer renderer)
    {
        this();
        innerBorder = renderer;
    }

    public int getStyle()
    {
        return style;
    }

    public void setStyle(int s)
    {
        // Unlike the constructor, this only ORs into flags and never resets it: switching from
        // STYLE_6 to STYLE_4 keeps SHADE_STRONG set.
        if ((s & 0xF00) == 0)
        {
            // the style table is blank: a numbered style draws no bevel
            style = s < STYLE_MAP.length ? STYLE_MAP[s] : NONE;
            flags |= STYLE_FLAGS[s];
            if (!ImagePanel.altMode) return;
        }
        style = s;
    }

    public int getEdges()
    {
        return edges;
    }

    public void setEdges(int e)
    {
        edges = e;
    }

    public int getFlags()
    {
        return flags;
    }

    public void setFlags(int f)
    {
        flags = f;
    }

    public CellRenderer getInnerBorder()
    {
        return innerBorder;
    }

    public void setInnerBorder(CellRenderer c)
    {
        innerBorder = c;
    }

    public Insets getBorderInsets()
    {
        boolean alt = ImagePanel.altMode;
        // Each layer with either of its two bits set counts as one pixel, so n ends up 0, 1 or 2.
        int n = style & OUTER_MASK;
        if (!alt) n = (n != 0) ? 1 : 0;

        int n2 = style & INNER_MASK;
        if (!alt) n2 = (n2 != 0) ? 1 : 0;

        n += n2;

        // Insets takes top, left, bottom and right, and a side gets n only if its edge bit is set,
        // e.g. RAISED_BEVEL with EDGES_LEFT_TOP gives (2, 2, 0, 0).
        return new Insets(
            n * (((edges & 0x2) != 0) ? 1 : 0),
            n * (((edges & 0x1) != 0) ? 1 : 0),
            n * (((edges & 0x8) != 0) ? 1 : 0),
            n * (((edges & 0x4) != 0) ? 1 : 0)
        );
    }

    public Dimension measure( Object id, Graphics g, int state, RenderContext2 cellContext )
    {
        Insets insets = getBorderInsets();
        CellRenderer c = innerBorder;
        if (!ImagePanel.altMode) if (c == null)
        {
            // Without an inner renderer the size is just the insets, e.g. RAISED_BEVEL on all
            // sides gives 4 x 4.
            return new Dimension(
                insets.left + insets.right,
                insets.top + insets.bottom
            );
        }
        c = innerBorder;
        // The inner size grows by the insets: 20 x 10 inside RAISED_BEVEL on all sides yields 24 x
        // 14.
        Dimension d = c.measure( id, g, state, cellContext );
        return new Dimension(
            d.width + insets.left + insets.right,
            d.height + insets.top + insets.bottom
        );
    }

    public void paint( Object id, Graphics g, Rectangle bounds, int state, RenderContext2 cellContext )
    {
        boolean alt = ImagePanel.altMode;
        // The clip is saved so it can be put back after the inner renderer has replaced it; with
        // no clip at all, nothing is painted.
        Rectangle previous = g.getClipBounds();
        if (!alt)
        {
            if (previous == null) return;
            g.clipRect( bounds.x, bounds.y, bounds.width, bounds.height );
        }

        boolean transparent = false;
        RenderContext2 s = cellContext;
        if (!alt) if (s == null) transparent = false;

        else
        {
            s = cellContext;
            transparent = s.isTransparent();
        }
        else transparent = s.isTransparent();
        if (!alt)
        {
            // Clearing bit 0x800 removes SHADE_INNER_BOTTOM, so a transparent cell gets no
            // background fill; the change is kept in the field and holds for later paints too.
            if (transparent) flags &= ~LOWERED_INNER;
            paintBevelBorder(g, bounds, style, edges, flags);
        }

        if (!alt)
        {
            if (innerBorder != null)
            {
                // The inner bounds are the cell minus the same insets measure uses.
                Insets inset = getBorderInsets();

                int n = style & OUTER_MASK;
                if (!alt) n = (n != 0) ? 1 : 0;

                int n2 = style & INNER_MASK;
                if (!alt) n2 = (n2 != 0) ? 1 : 0;

                n += n2;

                // the caller's rectangle stays as it was
                bounds = new Rectangle( bounds );
                bounds.x += inset.left;
                bounds.width -= inset.left + inset.right;
                bounds.y += inset.top;
                bounds.height -= inset.top + inset.bottom;

                // setClip replaces the clip rather than intersecting it, so the saved clip is
                // restored below.
                g.setClip( bounds.x, bounds.y, bounds.width, bounds.height );
                innerBorder.paint( id, g, bounds, state, cellContext );
            }

            // Runs with or without an inner renderer, undoing the clipRect above as well.
            g.setClip( previous.x, previous.y, previous.width, previous.height );
        }
    }

    /**
     * Works on a copy of bounds that shrinks by one pixel after each drawn layer, so layers nest
     * from the outside in. With altMode false it always returns true; with altMode set it draws
     * nothing and returns false.
     */
    public static boolean paintBevelBorder(Graphics g, Rectangle bounds, int style, int edges, int flags)
    {
        boolean alt = ImagePanel.altMode;
        Rectangle r = new Rectangle( bounds.x, bounds.y, bounds.width, bounds.height );

        int test = flags & PAINT_ETCHED_OUTER_FLAG;
        if (!alt) if (test != 0)
        {
            test = style & OUTER_MASK;
            if (!alt) if (test != 0)
            {
                // Both colors are the same, giving a single-color frame, drawn only when the style
                // has an outer bit.
                drawBevelEdges(g, r, edges, SystemColor.windowBorder, SystemColor.windowBorder);
                r.grow(-1, -1);
            }

            test = flags & SHADE_INNER_BOTTOM;
            if (!alt) if (test != 0)
            {
                g.setColor(SystemColor.window);
                // drawRect covers width+1 by height+1 pixels and outlines the shrunken rectangle
                // instead of filling it.
                g.drawRect(r.x, r.y, r.width, r.height);
            }

            return true;
        }
        else test = flags & PAINT_ETCHED_INNER_FLAG;

        if (!alt) if (test != 0)
        {
            test = style & OUTER_MASK;
            if (!alt) if (test != 0)
            {
                // Same layout as the branch above, with controlShadow lines and a control-colored
                // outline.
                drawBevelEdges(g, r, edges, SystemColor.controlShadow, SystemColor.controlShadow);
                r.grow(-1, -1);
            }

            test = flags & SHADE_INNER_BOTTOM;
            if (!alt) if (test != 0)
            {
                g.setColor(SystemColor.control);
                g.drawRect(r.x, r.y, r.width, r.height);
            }

            return true;
        }
        else test = style & OUTER_MASK;

        if (!alt)
        {
            if (test != 0)
            {
                Color[] topLeft = { SystemColor.controlHighlight, SystemColor.controlLtHighlight, SystemColor.controlShadow, SystemColor.controlDkShadow };
                Color[] bottomRight = { SystemColor.controlDkShadow, SystemColor.controlDkShadow, SystemColor.controlLtHighlight, SystemColor.controlLtHighlight };

                int bit0 = style & LOWERED_OUTER;
                if (!alt) bit0 = (bit0 != 0) ? 2 : 0;
                int bit1 = flags & SHADE_STRONG;
                if (!alt) bit1 = (bit1 != 0) ? 1 : 0;
                // Index = (lowered ? 2 : 0) | (strong ? 1 : 0): plain raised uses entry 0
                // (controlHighlight over controlDkShadow), and strong lowered uses entry 3
                // (controlDkShadow over controlLtHighlight).
                int index = bit0 | bit1;

                drawBevelEdges(g, r, edges, topLeft[index], bottomRight[index]);
                r.grow(-1, -1);
            }

            test = style & INNER_MASK;
        }

        if (!alt)
        {
            if (test != 0)
            {
                Color[] topLeft = { SystemColor.controlLtHighlight, SystemColor.controlHighlight, SystemColor.controlDkShadow, SystemColor.controlShadow };
                Color[] bottomRight = { SystemColor.controlShadow, SystemColor.controlShadow, SystemColor.controlHighlight, SystemColor.controlHighlight };

                int bit0 = style & LOWERED_INNER;
                if (!alt) bit0 = (bit0 != 0) ? 2 : 0;
                int bit1 = flags & SHADE_STRONG;
                if (!alt) bit1 = (bit1 != 0) ? 1 : 0;
                // Same index rule, read from LOWERED_INNER; plain raised gives controlLtHighlight
                // over controlShadow.
                int index = bit0 | bit1;

                drawBevelEdges(g, r, edges, topLeft[index], bottomRight[index]);
                r.grow(-1, -1);
            }

            test = flags & SHADE_INNER_BOTTOM;
        }

        if (!alt)
        {
            if (test != 0)
            {
                g.setColor(SystemColor.control);
                // Fills only what remains inside the drawn layers, so the bevel lines are not
                // painted over.
                g.fillRect(r.x, r.y, r.width, r.height);
            }

            test = 1;
        }

        return (test & 1) != 0;
    }

    /**
     * Draws left and top in one color, then right and bottom in the other. The left line starts
     * one pixel below the top, and the full-length right and bottom lines cover the top-right and
     * bottom-left corners.
     */
    static void drawBevelEdges(Graphics g, Rectangle r, int edges, Color top, Color bottom)
    {
        boolean alt = ImagePanel.altMode;
        int test = edges & (EDGE_LEFT | EDGE_TOP);
        if (!alt) if (test != 0)
        {
            g.setColor(top);
            test = edges & EDGE_LEFT;
            if (!alt) if (test != 0) g.drawLine(r.x, r.y + 1, r.x, r.y + r.height - 1);
            test = edges & EDGE_TOP;
            if (!alt) if (test != 0) g.drawLine(r.x, r.y, r.x + r.width - 1, r.y);

            test = edges & (EDGE_RIGHT | EDGE_BOTTOM);
        }
        else test = edges & (EDGE_RIGHT | EDGE_BOTTOM);
        if (!alt)
        {
            // Returns before changing the color when neither right nor bottom is requested.
            if (test == 0) return;
            g.setColor(bottom);
            test = edges & EDGE_RIGHT;
        }

        if (!alt)
        {
            if (test != 0) g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
            test = edges & EDGE_BOTTOM;
        }
        if (test != 0) g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
    }

    /**
     * The top line stops one pixel short and the bottom line starts one pixel in, and those end
     * pixels get the shadow color. When EDGE_RIGHT is set, the right line drawn afterwards covers
     * the top-right shadow pixel.
     */
    static void drawBevelEdgesWithShadow(Graphics g, Rectangle r, int edges, Color top, Color bottom, Color shadow)
    {
        boolean alt = ImagePanel.altMode;
        int test = edges & (EDGE_LEFT | EDGE_TOP);
        if (!alt) if (test != 0)
        {
            g.setColor(top);
            test = edges & EDGE_LEFT;
            if (!alt) if (test != 0) g.drawLine(r.x, r.y + 1, r.x, r.y + r.height - 1);
            test = edges & EDGE_TOP;
            if (!alt) if (test != 0)
            {
                g.drawLine(r.x, r.y, r.x + r.width - 2, r.y);
                g.setColor(shadow);
                g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y);
            }

            test = edges & (EDGE_RIGHT | EDGE_BOTTOM);
        }
        else test = edges & (EDGE_RIGHT | EDGE_BOTTOM);
        if (!alt)
        {
            if (test == 0) return;
            g.setColor(bottom);
            test = edges & EDGE_RIGHT;
        }

        if (!alt)
        {
            if (test != 0) g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
            test = edges & EDGE_BOTTOM;
        }
        if (test != 0)
        {
            g.drawLine(r.x + 1, r.y + r.height - 1, r.x + r.width - 2, r.y + r.height - 1);
            g.setColor(shadow);
            g.drawLine(r.x, r.y + r.height - 1, r.x, r.y + r.height - 1);
        }
    }

    private void writeObject( ObjectOutputStream s ) throws IOException
    {
        // Default fields go first, then exactly one extra object: the inner renderer when it is
        // Serializable, otherwise null, so readObject can always read one object back.
        s.defaultWriteObject();
        CellRenderer r = innerBorder;
        if (!ImagePanel.altMode) if (r instanceof Serializable)
        {
            r = innerBorder;
        }
        else
            r = null;
        s.writeObject( r );
    }

    private void readObject( ObjectInputStream s ) throws IOException, ClassNotFoundException
    {
        s.defaultReadObject();
        Object s2 = s.readObject();
        // Reads in the order writeObject wrote; null or a non-renderer leaves innerBorder null.
        if (s2 instanceof CellRenderer)
        {
            innerBorder = (CellRenderer) s2;
        }
    }
}
