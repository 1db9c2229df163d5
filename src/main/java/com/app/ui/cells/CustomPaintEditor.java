package com.app.ui.cells;

import com.a.events.ComponentHandle;
import com.a.events.RenderTarget;
import com.borland.dx.dataset.CustomPaintSite;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyListener;

/**
 * An editor whose colours and font a column's paint listener may change; they are applied to the
 * editor's component when it starts editing. {@link #reset} clears the changes.
 */
public class CustomPaintEditor implements ComponentHandle, CustomPaintSite {

    private final ComponentHandle editor;
    private Color background, foreground;
    private Font font;

    public CustomPaintEditor(ComponentHandle editor) {
        this.editor = editor;
    }

    public void reset() {
        background = foreground = null;
        font = null;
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

    /** The editor's component has no alignment of its own to change. */
    public void setAlignment(int alignment) {
    }

    public void render(Object value, Rectangle bounds, RenderTarget target) {
        editor.render(value, bounds, target);
        Component c = editor.getComponent();
        if (c == null)
            return;
        if (background != null)
            c.setBackground(background);
        if (foreground != null)
            c.setForeground(foreground);
        if (font != null)
            c.setFont(font);
    }

    public void removeKeyListener(KeyListener listener) {
        editor.removeKeyListener(listener);
    }

    public void addKeyListener(KeyListener listener) {
        editor.addKeyListener(listener);
    }

    public void setVisible2(boolean visible) {
        editor.setVisible2(visible);
    }

    public Component getComponent() {
        return editor.getComponent();
    }

    public boolean isEditing() {
        return editor.isEditing();
    }

    public Object getValue() {
        return editor.getValue();
    }

    public void updateBounds(Rectangle bounds) {
        editor.updateBounds(bounds);
    }
}
