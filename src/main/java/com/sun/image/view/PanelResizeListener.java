/*
 * On each resize of its component, recomputes the panel's scrollbar for the new size, then marks
 * the panel's tile canvas dirty so it redraws.
 */
package com.sun.image.view;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PanelResizeListener extends ComponentAdapter {
  private final ScrollableImageView panel;

  PanelResizeListener(ScrollableImageView panel) {
    this.panel = panel;
  }

  @Override
  public void componentResized(ComponentEvent evt) {
    panel.updateScrollbar();
    panel.tiles.markDirty();
  }
}
