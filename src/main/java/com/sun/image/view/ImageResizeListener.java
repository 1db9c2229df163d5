/*
 * Forwards each resize of the component it is added to into relayout() on the given ClippedLayout.
 */
package com.sun.image.view;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ImageResizeListener extends ComponentAdapter {
  private final ClippedLayout view;

  ImageResizeListener(ClippedLayout view) {
    this.view = view;
  }

  @Override
  public void componentResized(ComponentEvent evt) {
    view.relayout();
  }
}
