/*
 * Wraps an AWT Component that shows or edits a value, with key-listener hooks, bounds updates,
 * painting through a RenderTarget and editing-state queries.
 */
package com.a.events;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyListener;

public interface ComponentHandle {
   void removeKeyListener(KeyListener listener);

   void addKeyListener(KeyListener listener);

   void render(Object value, Rectangle bounds, RenderTarget target);

   void setVisible2(boolean visible);

   Component getComponent();

   boolean isEditing();

   Object getValue();

   void updateBounds(Rectangle bounds);
}
