/*
 * Cell painter that lets the wrapped painter draw first, then outlines the cell when the FOCUSED
 * state bit is set, using the painter's foreground colour.
 */
package com.a.ui.segment;

import com.a.events.CellRenderer;
import com.a.events.RenderContext2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Paints an item through its painter and draws the focus rectangle round the current item
 * (state bit {@link #FOCUSED}).
 */
public class StyledCell extends RendererDelegate {

    private static final long serialVersionUID = 200L;

    public static final int FOCUSED = 2;

    public StyledCell(CellRenderer renderer) {
        super(renderer);
    }

    public void paint(Object element, Graphics graphics, Rectangle bounds, int flags, RenderContext2 styleSource) {
        super.paint(element, graphics, bounds, flags, styleSource);
        if ((flags & FOCUSED) != 0) {
            Color saved = graphics.getColor();
            Color foreground = getForeground();
            // With no foreground, the current Graphics colour is kept for the outline.
            graphics.setColor(foreground == null ? saved : foreground);
            // One pixel is taken off the width and height so the outline stays inside the cell; a
            // 50x20 cell at x=0 is outlined from x 0 to 49.
            graphics.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
            graphics.setColor(saved);
        }
    }
}
