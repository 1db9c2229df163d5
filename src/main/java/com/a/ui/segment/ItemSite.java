package com.a.ui.segment;

import com.a.events.RenderTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * Where a view's painters and editors work: the view's colours and font, the items' alignment and
 * margins, and the point an edit was started from.
 */
class ItemSite implements RenderTarget {

    private final JComponent view;
    int alignment;
    /**
     * The default is 2 pixels left and right and none at top and bottom; LineSegment subtracts
     * these from the cell.
     */
    Insets itemMargins = new Insets(0, 2, 0, 2);
    /**
     * Null until set; getLocation returns it as it is.
     */
    Point clickPoint;

    ItemSite(JComponent view) {
        this.view = view;
    }

    public Color getBackground() {
        return view.getBackground();
    }

    public Color getForeground() {
        return view.getForeground();
    }

    public boolean isTransparent() {
        return false;
    }

    public Font getFont() {
        return view.getFont();
    }

    public int getAlignment() {
        return alignment;
    }

    public Insets getItemMargins() {
        return itemMargins;
    }

    public Component getSiteComponent() {
        return view;
    }

    public Point getLocation() {
        return clickPoint;
    }

    /**
     * The argument is ignored; any change repaints the whole view.
     */
    public void setHighlighted(boolean highlighted) {
        view.repaint();
    }

    public Graphics getPaintGraphics() {
        // Component.getGraphics returns null while the view is not displayable.
        return view.getGraphics();
    }
}
