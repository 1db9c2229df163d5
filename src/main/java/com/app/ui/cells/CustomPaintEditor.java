/*
 * Wraps another editor handle and forwards every call to it. After each render it pushes any
 * colours and font set on the shared paint state onto the wrapped editor's component. The paint
 * listener's setters must run before render for a change to show, and values left unset leave the
 * component as the wrapped editor styled it.
 */
package com.app.ui.cells;

import com.a.events.ComponentHandle;
import com.a.events.RenderTarget;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyListener;

/**
 * An editor whose colours and font a column's paint listener may change; they are applied to the
 * editor's component when it starts editing (its alignment is the component's own).
 */
public class CustomPaintEditor extends CustomPaintState implements ComponentHandle {

    private final ComponentHandle editor;

    public CustomPaintEditor(ComponentHandle editor) {
        this.editor = editor;
    }

    /**
     * The wrapped editor prepares its component first, so the overrides applied afterwards win. A
     * null component means there is nothing to restyle. Applied values stay on the component after
     * reset, because reset clears only the stored fields.
     */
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
