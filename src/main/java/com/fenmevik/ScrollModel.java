/*
 * Paints a small swatch filled with its foreground colour, with a preferred size of 24 by 16.
 * Shape 1 adds a black one-pixel frame.
 */
package com.fenmevik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A colour swatch: filled with its foreground colour; shape 1 frames it.
 */
class ScrollModel extends JComponent {

    private final int shape;

    ScrollModel() {
        this(0);
    }

    ScrollModel(int shape) {
        this.shape = shape;
        setPreferredSize(new Dimension(24, 16));
    }

    /**
     * This only toggles the enabled flag. paintComponent ignores that flag, so a disabled swatch
     * looks the same.
     */
    void setActive(boolean active) {
        setEnabled(active);
    }

    protected void paintComponent(Graphics g) {
        g.setColor(getForeground());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (shape == 1) {
            g.setColor(Color.black);
            // drawRect covers width plus one pixels, so subtracting one keeps the right and bottom
            // edges inside the component.
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }
}
