/*
 * Calls relayout() on the ClippedLayout it was built with each time its component is resized.
 */
package com.sun.image.view;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ViewResizeListener extends ComponentAdapter {
  private final ClippedLayout view;

  ViewResizeListener(ClippedLayout view) {
    this.view = view;
  }

  @Override
  public void componentResized(ComponentEvent evt) {
    view.relayout();
  }
}
