/*
 * Pairs sizing with painting, so a caller can measure a value first and then paint it into the
 * bounds it chose, with the same state and context.
 */
package com.a.events;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Measures and paints one item.
 */
public interface CellRenderer {

    Dimension measure(Object value, Graphics g, int state, RenderContext2 context);

    void paint(Object value, Graphics g, Rectangle bounds, int state, RenderContext2 context);
}
