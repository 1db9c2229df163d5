package com.app.ui.cells;

import com.borland.dx.dataset.CustomPaintSite;

import java.awt.Color;
import java.awt.Font;

/**
 * The colours, font and alignment a column's paint listener sets for a cell; unset ones are null
 * (or 0). {@link #reset} clears them.
 */
abstract class CustomPaintState implements CustomPaintSite {

    /**
     * Package-private so the editor and renderer read them directly; null means unset.
     */
    Color background, foreground;
    Font font;
    /**
     * 0 means unset.
     */
    int alignment;

    /**
     * Nothing else clears these, so one cell's changes stay until this is called.
     */
    public void reset() {
        background = foreground = null;
        font = null;
        alignment = 0;
    }

    public void setBackground(Color color) {
        background = color;
    }

    public void setForeground(Color color) {
        foreground = color;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }
}
