/*
 * Shows an unscaled window of the image source, cut to the owning view's size and placed by the
 * owner's rotation code. paint() computes the crop rectangle and builds a cropped image through
 * the source's createProducer. It keeps that image in clipImage, with visibleRect, so a repaint
 * with the same rectangle skips rebuilding; ImageView2.paint then places the crop inside the view.
 */
package com.sun.image.view;

import com.sun.image.indexed.ImageSource;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;

/**
 * Clipping image view. Provides a view of the image at the original aspect
 * ratio of the image source.
 */
public class ClippedImageView extends ImageView2  {
  /**
   * The crop last built into clipImage, in source pixels; each new crop is compared with it to
   * decide whether clipImage can be reused.
   */
  protected Rectangle visibleRect = new Rectangle();
  protected Image clipImage;

  public ClippedImageView(ImageView owner) {
    this.owner = owner;
  }

  public void paint(Graphics g) {
    paintBackground(g);
    ImageSource src = loadSource();
    if (!skipChecks && (src == null))
      return;
    if (!skipChecks)
      src.waitUntilReady();
    int iwidth = src.getWidth();
    int iheight = src.getHeight();
    int vwidth = owner.size().width;
    int vheight = owner.size().height;
    int vy = 0;
    int vx = 0;
    int dx = iwidth - vwidth;
    int dy = iheight - vheight;
    // dx and dy are how far the image exceeds the view, clamped at 0; example: a 500x300 image in
    // a 400x400 view gives dx 100, dy 0 and a 400x300 crop, and rotation 0 then picks vx 50, vy 0.
    int vw = Math.min(iwidth, vwidth);
    int vh = Math.min(iheight, vheight);
    if ((skipChecks || (dx < 0)))
      dx = 0;
    if ((skipChecks || (dy < 0)))
      dy = 0;
    int cx = (dx / 2);
    int cy = (dy / 2);
    if (!skipChecks)
    switch(owner.getRotation()) {
    case 0: vx = cx;
      vy = cy;
      break;
    case 2: vx = cx;
      vy = 0;
      break;
    case 4: vx = cx;
      vy = dy;
      break;
    case 8: vx = dx;
      vy = cy;
      break;
    case 10: vx = dx;
      vy = 0;
      break;
    case 12: vx = dx;
      vy = dy;
      break;
    case 16: vx = 0;
      vy = cy;
      break;
    case 18: vx = 0;
      vy = 0;
      break;
    case 20: vx = 0;
      vy = dy;
      break;
    }
    if ((skipChecks || (clipImage != null)) &&
	(visibleRect.x == vx) &&
	(skipChecks || (visibleRect.y == vy)) &&
	(skipChecks || (visibleRect.width == vw)) &&
	(skipChecks || (visibleRect.height == vh))) {
      image = clipImage;
  super.paint(g);
      return;
    }
    ImageProducer producer = src.createProducer(vx, vy, vw, vh);
    clipImage = (Toolkit.getDefaultToolkit()).createImage(producer);
    com.sun.image.dither.ImageLoadHelper.waitForImage(clipImage);
    visibleRect.x = vx;
    visibleRect.y = vy;
    visibleRect.width = vw;
    visibleRect.height = vh;
    image = clipImage;
    super.paint(g);
  }

  public void refresh() {
    repaint();
  }
}
