/*
 * Word-wrapping cell painter. Both measure and paint build a WrappedTextLayout from the value's
 * text and the context's font and alignment, then add or subtract the context's item margins.
 * measure wraps to the fixed MEASURE_WIDTH, while paint wraps to the cell width inside the margins
 * and restores the Graphics colour afterwards.
 */
package com.a.ui.segment;

import com.a.events.CellRenderer;
import com.a.events.RenderContext2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Paints a text word-wrapped to the width of its cell (within the site's margins).
 */
public class LineSegment implements CellRenderer {

    /** The width a text is wrapped to when it is measured without a cell. */
    private static final int MEASURE_WIDTH = 300;

    /**
     * A null context or font falls back to the Graphics font, and a null value becomes empty text.
     * Widths below 1 become 1, as for a 3-pixel cell with margins of 2 and 2.
     */
    private static WrappedTextLayout layout(Object value, Graphics g, RenderContext2 context, int width) {
        Font font = context == null || context.getFont() == null ? g.getFont() : context.getFont();
        int alignment = context == null ? 0 : context.getAlignment();
        return new WrappedTextLayout(font, value == null ? "" : value.toString(), alignment, Math.max(1, width));
    }

    /**
     * With no context or no margins, zero insets are used so the arithmetic below needs no null
     * checks.
     */
    private static Insets margins(RenderContext2 context) {
        Insets margins = context == null ? null : context.getItemMargins();
        return margins == null ? new Insets(0, 0, 0, 0) : margins;
    }

    public Dimension measure(Object value, Graphics g, int state, RenderContext2 context) {
        Insets margins = margins(context);
        Dimension size = layout(value, g, context, MEASURE_WIDTH).getPreferredSize(g);
        // For example, wrapped text of 120x30 with margins (0, 2, 0, 2) measures 124x30.
        return new Dimension(size.width + margins.left + margins.right, size.height + margins.top + margins.bottom);
    }

    public void paint(Object value, Graphics g, Rectangle bounds, int state, RenderContext2 context) {
        Insets margins = margins(context);
        int width = bounds.width - margins.left - margins.right;
        Color saved = g.getColor();
        Color foreground = context == null ? null : context.getForeground();
        if (foreground != null)
            g.setColor(foreground);
        WrappedTextLayout text = layout(value, g, context, width);
        text.getPreferredSize(g);
        text.drawText(g, bounds.x + margins.left, bounds.y + margins.top, width, bounds.height - margins.top - margins.bottom);
        g.setColor(saved);
    }
}
