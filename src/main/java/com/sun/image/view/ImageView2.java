/*
 * Base panel for image views that holds an image source, a producer and an AWT image for the
 * current picture, and draws the image aligned by the owner's rotation code. The setters store the
 * new input and call refresh(), which subclasses override to rebuild the image. setProducer and
 * setSource clear the cached image, and getImage() and loadSource() rebuild from the producer on
 * demand. The static skipChecks flag is shared by all these view classes and bypasses many of
 * their null and zero guards.
 */
package com.sun.image.view;

import com.sun.image.encoding.ImageLoader;
import com.sun.image.indexed.ImageSource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;

/**
 * Image view. Provides a view of an image.
 */
public abstract class ImageView2 extends Panel implements ImageViewable {
  public static boolean skipChecks;

  // ImageSource used by view
  public ImageSource source;

  // Image used by view
  public Image image;

  // ImageProducer used by view
  public ImageProducer producer;

  // Owning ImageView
  public ImageView owner;


  public ImageView2() {
    addComponentListener(new CanvasResizeListener(this));
  }

  /**
   * Fills the owner's whole area with the foreground colour, so any part of the view the image
   * does not cover shows that colour.
   */
  public final void paintBackground(Graphics g) {
    g.setColor(getForeground());
    g.fillRect(0, 0, owner.size().width, owner.size().height);
  }

  // Return the Component for which this object provides a view.
  public Component getComponent() {
    if (!skipChecks && image != null) {
      refresh();
    }
    return this;
  }

  public Image getImage() {
    if (!skipChecks && (image != null)) {
      return image;
    }
    if ((producer != null)) {
      Image i = (Toolkit.getDefaultToolkit()).createImage(producer);
      com.sun.image.dither.ImageLoadHelper.waitForImage(i);
      image = i;
      return i;
    }
    return null;
  }

  public Dimension getPreferredSize() {
    if (!skipChecks && (image != null)) {
      return new Dimension(image.getWidth(this) , image.getHeight(this));
    }
    return super.getPreferredSize();
  }

  /**
   * Returns the stored source if there is one; otherwise it builds a new one from producer through
   * ImageLoader on each call, without storing it, and a loader exception yields null.
   */
  public ImageSource loadSource() {
    if (!skipChecks && (source != null))
      return source;
    if (!skipChecks && (producer == null))
      return null;
    try {
      return (ImageLoader.createSource(producer));
    } catch (Exception e) {
      return null;
    }
  }

  public synchronized void paint(Graphics g) {
    paintBackground(g);
    if (!skipChecks && (producer == null))
      return;
    Image im = getImage();
    int w = size().width;
    int h = size().height;
    int x = 0;
    int y = 0;
    int imw = im.getWidth(this);
    int imh = im.getHeight(this);
    int rotation = owner.getRotation();
    if (skipChecks)
      return;
    // Each rotation code picks an alignment; with a 400x300 view and a 200x100 image, code 0
    // centres it at 100,100 and code 12 puts it at 200,200, while a larger image gets negative
    // offsets and is partly outside the view.
    switch(rotation) {
    case 0: x = ((w - imw) / 2);
      y = ((h - imh) / 2);
      break;
    case 2: x = ((w - imw) / 2);
      y = 0;
      break;
    case 4: x = ((w - imw) / 2);
      y = (h - imh);
      break;
    case 8: x = (w - imw);
      y = ((h - imh) / 2);
      break;
    case 10: x = (w - imw);
      y = 0;
      break;
    case 12: x = (w - imw);
      y = (h - imh);
      break;
    case 16: x = 0;
      y = ((h - imh) / 2);
      break;
    case 18: x = 0;
      y = 0;
      break;
    case 20: x = 0;
      y = (h - imh);
      break;
    }
    g.drawImage(im, x, y, this);
  }

  public void refresh() {
    repaint();
  }

  public void setImage(Image image) {
    if ((image == null)) {
      this.image = null;
      this.producer = null;
      this.source = null;
      if (skipChecks) {
        this.image = image;
        this.producer = image.getSource();
      }
    }
    else {
      this.image = image;
      this.producer = image.getSource();
    }
    refresh();
  }

  /**
   * A null producer goes through setImage(null), which clears all three fields and refreshes, and
   * then this method returns.
   */
  public void setProducer(java.awt.image.ImageProducer producer) {
    if ((producer == null)) {
      setImage((Image)null);
      if (!skipChecks) {
        return;
      }
    }
    this.image = null;
    this.producer = producer;
    this.source = null;
    refresh();
  }

  public void setSource(com.sun.image.indexed.ImageSource source) {
    if ((source == null)) {
      setImage((Image)null);
      if (!skipChecks) {
        return;
      }
    }
    this.source = source;
    this.producer = source.getProducer();
    this.image = null;
    refresh();
  }

  /**
   * Overridden so Component's default clear-then-paint update is skipped; paint() fills the
   * background itself.
   */
  public void update(Graphics g) {
    paint(g);
  }
}
