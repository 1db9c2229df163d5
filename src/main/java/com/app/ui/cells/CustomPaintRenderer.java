/*
 * Wraps a cell renderer and hands it a substitute context on each measure and paint call. The
 * wrapped renderer then sees the paint listener's colours, font and alignment in place of the
 * cell's own. The substitute reads the state fields whenever a getter is called, not when it is
 * built, so values set before the wrapped call still apply.
 */
package com.app.ui.cells;

import com.a.events.CellRenderer;
import com.a.events.RenderContext2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * A painter whose colours, font and alignment a column's paint listener may change for one cell;
 * what it leaves unset comes from the cell's context. {@link #reset} clears the changes.
 */
public class CustomPaintRenderer extends CustomPaintState implements CellRenderer {

    private final CellRenderer renderer;

    public CustomPaintRenderer(CellRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Each getter prefers the stored override and otherwise falls back to the original context, or
     * to null or 0 when the context is null. Margins and the site component always come from the
     * original context.
     */
    private RenderContext2 changed(final RenderContext2 context) {
        return new RenderContext2() {
            public Color getBackground() {
                return background != null ? background : context == null ? null : context.getBackground();
            }

            public Color getForeground() {
                return foreground != null ? foreground : context == null ? null : context.getForeground();
            }

            // A set background makes the cell report itself opaque. For example, a red override
            // over a transparent context gives false here, so the red takes effect.
            public boolean isTransparent() {
                return background == null && context != null && context.isTransparent();
            }

            public Font getFont() {
                return font != null ? font : context == null ? null : context.getFont();
            }

            // A stored 0 counts as unset, so an alignment whose value is 0 can't be forced through
            // this wrapper.
            public int getAlignment() {
                return alignment != 0 ? alignment : context == null ? 0 : context.getAlignment();
            }

            public Insets getItemMargins() {
                return context == null ? null : context.getItemMargins();
            }

            public Component getSiteComponent() {
                return context == null ? null : context.getSiteComponent();
            }
        };
    }

    /**
     * Measuring and painting both go through the substitute, so size and drawing use the same
     * font.
     */
    public Dimension measure(Object value, Graphics g, int state, RenderContext2 context) {
        return renderer.measure(value, g, state, changed(context));
    }

    public void paint(Object value, Graphics g, Rectangle bounds, int state, RenderContext2 context) {
        renderer.paint(value, g, bounds, state, changed(context));
    }
}
