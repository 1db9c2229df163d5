/*
 * Calls the given ImageView2's refresh each time the watched component is resized, so the canvas
 * follows its new size.
 */
package com.sun.image.view;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class CanvasResizeListener extends ComponentAdapter {
   private final ImageView2 canvas;

   public CanvasResizeListener(ImageView2 canvas) {
      this.canvas = canvas;
   }

   public void componentResized(ComponentEvent componentEvent) {
      canvas.refresh();
   }
}
