/*
 * Draws an image taken from cell data and reports its natural size. measure and paint first adopt
 * the context's site component and then call loadImage. loadImage passes Image data through
 * unchanged, loads any other object through ImageLoader's cached loader, and records an
 * IOException in loadFailed, which paint reads right after. paint then places or stretches the
 * image according to the alignment nibbles and puts the Graphics colour back on every exit.
 */
package com.a.ui.segment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.IOException;
import java.io.Serializable;
import java.text.MessageFormat;

import com.a.events.CellRenderer;
import com.a.events.RenderContext2;
import com.lanvitec.ImageLoader;

public class ImageRenderer
    implements CellRenderer, Serializable {
  /**
   * Used as the image observer and passed to the loader; it is replaced by the context's site
   * component whenever there is one, so it keeps the last component seen.
   */
  protected Component component;
  protected int alignment;
  /**
   * Set by loadImage and read by paint; it is cleared only for non-null data, so null data keeps
   * the previous call's result.
   */
  protected boolean loadFailed;
  protected boolean transparent = true;
  protected boolean scaled = true;

  /**
   * Alignment stays 0 here, which matches no case in paint, so the image is drawn at its natural
   * size at the cell's top-left.
   */
  public ImageRenderer() {
  }

  public ImageRenderer(Component c) {
    // 68 stretches the image in both directions
    this(c, 68);
  }

  public ImageRenderer(Component c, int alignment) {
    this.component = c;
    this.alignment = alignment;
  }

  public ImageRenderer(Component c, int alignment, boolean transparent) {
    this.component = c;
    this.alignment = alignment;
    this.transparent = transparent;
  }

  public void setAlignment(int alignment) {
    // high nibble: vertical alignment (0..64), low nibble: horizontal alignment (0..4)
    if ( (alignment & 0xf0) < 0 || (alignment & 0xf0) > 64) {
      throw new IllegalArgumentException(MessageFormat.format(Messages.badVerticalAlignment, new Integer[] {new Integer(alignment & 0xf0)}));
    }
    if ( (alignment & 0xf) < 0 || ( (alignment & 0xf) > 4)) {
      throw new IllegalArgumentException(MessageFormat.format(Messages.badHorizontalAlignment, new Integer[] {new Integer(alignment & 0xf)}));
    }
    this.alignment = alignment;
  }

  public int getAlignment() {
    return alignment;
  }

  public void setTransparent(boolean transparent) {
    this.transparent = transparent;
  }

  public boolean isTransparent() {
    return transparent;
  }

  public void setScaled(boolean scaled) {
    this.scaled = scaled;
  }

  public boolean isScaled() {
    return scaled;
  }

  public Dimension measure(Object data,
                           Graphics g,
                           int state,
                           RenderContext2 context) {
    if (context != null && context.getSiteComponent() != null) {
      component = context.getSiteComponent();
    }
    java.awt.Image img = loadImage(data, state);
    // Null data or a failed load measures 0 by 0; Image.getWidth and getHeight return -1 while the
    // size is not yet known, and that passes straight through.
    return img == null ? new Dimension() :
        new Dimension(img.getWidth(component), img.getHeight(component));
  }

  public void paint(Object data,
                    Graphics g,
                    Rectangle cell,
                    int state,
                    RenderContext2 context) {
    int alignment, width, height, x, y;
    if (context != null && context.getSiteComponent() != null) {
      component = context.getSiteComponent();
    }
    java.awt.Image img = loadImage(data, state);
    Color cl = g.getColor();
    // The background falls back to the current colour when there is no context or the context has
    // no background.
    Color bg = (context == null ? g.getColor() : context.getBackground());
    if (bg == null) {
      bg = g.getColor();
    }
    g.setColor(bg);
    // A context's transparency setting overrides this renderer's own.
    boolean transparent = (context == null ? this.transparent :
                           context.isTransparent());
    if (!transparent) {
      g.fillRect(cell.x, cell.y, cell.width, cell.height);
    }
    // A failed load shows a message in the window text colour instead of an image.
    if (loadFailed) {
      g.setColor(SystemColor.windowText);
      g.drawString(Messages.imageLoadFailed, cell.x, cell.y);
      g.setColor(cl);
      return;
    }
    if (img == null) {
      g.setColor(cl);
      return;
    }
    width = img.getWidth(component);
    height = img.getHeight(component);
    alignment = (context == null ? this.alignment : context.getAlignment());
    // Zero from the context means unset, so this renderer's own alignment is used.
    if (alignment == 0) {
      alignment = this.alignment;
    }
    x = cell.x;
    y = cell.y;
    switch (alignment & 0xf) {
      case 2:
        // Example: a 40-pixel-wide image in a 100-pixel cell at x 0 lands at x 30 when centred (2)
        // and at x 60 when right aligned (3).
        x = cell.x + (cell.width - width) / 2;
        break;
      case 3:
        x = cell.x + cell.width - width;
        break;
      case 4:
        // Stretching sets the draw size to the cell, so drawImage scales the image to fit.
        width = cell.width;
        break;
    }
    switch (alignment & 0xf0) {
      case 32:
        y = cell.y + (cell.height - height) / 2;
        break;
      case 48:
        y = cell.y + cell.height - height;
        break;
      case 64:
        height = cell.height;
        break;
    }
    g.drawImage(img, x, y, width, height, component);
    g.setColor(cl);
  }

  protected java.awt.Image loadImage(Object data,
                                     int state) {
    if (data == null) {
      return null;
    }
    loadFailed = false;
    Image image;
    try {
      if (data instanceof Image) {
        image = (Image)data;
      }
      else {
        image = ImageLoader.loadImageFromObjectCached(data, component, true);
      }
    }
    catch (IOException e1) {
      image = null;
      loadFailed = true;
    }
    if (image == null) {
      return null;
    }
    // Unscaled images are returned as loaded; otherwise, when bit 1 of state is set, ImageLoader's
    // disabled version is returned.
    if (!scaled) {
      return image;
    }
    return (state & 1) != 0 ? ImageLoader.getDisabledImage(component,
        image) : image;
  }
}
