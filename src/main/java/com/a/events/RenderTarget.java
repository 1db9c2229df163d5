/*
 * Paint destination for renderers: its location, Graphics and a highlight switch.
 */
package com.a.events;

import java.awt.Graphics;
import java.awt.Point;

public interface RenderTarget extends RenderContext2 {
   Point getLocation();

   void setHighlighted(boolean highlighted);

   Graphics getPaintGraphics();
}
