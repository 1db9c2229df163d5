/*
 * Pairs a FilteredImageCanvas with a vertical scrollbar whose range is the image height after the
 * image is scaled to the canvas width; the bar is shown only when that height exceeds the canvas.
 * Each input path (image, producer or source) ends in setSource, which stores the ImageSource,
 * passes its producer to the canvas and recomputes the scrollbar. Scrolling moves the canvas
 * offset through adjustmentValueChanged.
 */
package com.sun.image.view;

import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.ImageLoader;
import com.sun.image.indexed.ImageSource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.image.ImageProducer;

/**
 * A scrollable image view built around FilteredImageCanvas.
 * This image view lets the user see the original aspect ratio of the
 * image by providing a scroll bar when necessary.
*/
public class ScrollableImageView extends Panel implements ImageViewable, AdjustmentListener  {
  protected ImageSource source;
  protected Scrollbar scrollbar;
  protected FilteredImageCanvas tiles;
  protected ImageView owner;

  public ScrollableImageView(ImageView owner) {

    this.owner = owner;
    tiles = new FilteredImageCanvas(owner);
    // Placeholder range; updateScrollbar replaces it once both the image and canvas sizes are
    // known, and the bar stays hidden until then.
    scrollbar = new Scrollbar(Scrollbar.VERTICAL, 0, 10, 0, 100);
    scrollbar.setUnitIncrement(10);
    scrollbar.addAdjustmentListener(this);
    scrollbar.setVisible(false);
    scrollbar.addAdjustmentListener(this);
    addComponentListener(new FitLayoutResizeListener(this));
    setLayout(new BorderLayout());
    // a blank constraint is BorderLayout's default
    add(tiles, stringTable[0].length() == 0 ? null : stringTable[0]);
    add(scrollbar, stringTable[1].length() == 0 ? null : stringTable[1]);
    setBackground(owner.getBackground());
    tiles.setBackground(owner.getBackground());
  }

  /**
   * The scrollbar value is a pixel offset into the width-scaled image and goes straight to the
   * canvas.
   */
  public void adjustmentValueChanged(AdjustmentEvent evt) {
   tiles.setOffset(scrollbar.getValue());
  }

  public void updateScrollbar() {
    ImageSource src = source;
    if ((!ImageView2.skipChecks && (src == null)))
      return;
    int iw = source.getWidth();
    // A zero width or height in the image or the canvas leaves the scrollbar as it is; the
    // image-width check also keeps the division below from dividing by zero.
    if ((!ImageView2.skipChecks && (iw == 0)))
      return;
    int ih = source.getHeight();
    if ((!ImageView2.skipChecks && (ih == 0)))
      return;
    int w = tiles.getSize().width;
    int h = tiles.getSize().height;
    if ((!ImageView2.skipChecks && (w == 0)))
      return;
    if ((!ImageView2.skipChecks && (h == 0)))
      return;
    ih = source.getHeight();
    iw = source.getWidth();
    // Height of the image scaled to the canvas width; example: a 400x1000 image in a 200x300
    // canvas gives ah 500, so the bar spans 0 to 500 with 300 visible and scrolls up to 200.
    int ah = (ih * w) / iw;
    if (!ImageView2.skipChecks) {
      if (ah <= h) {
        scrollbar.setVisible(false);
        validate();
        return;
      }
      scrollbar.setValues(0, h, 0, ah);
      scrollbar.setBlockIncrement(h);
      scrollbar.setPageIncrement(h);
      scrollbar.setVisible(true);
    }
    if (ImageView2.skipChecks)
      scrollbar.setVisible(false);
    // Lays out again so the canvas takes back, or gives up, the scrollbar's width.
    validate();
  }

  public Component getComponent() {
    return this;
  }

  public void refresh() {
    tiles.markDirty();
  }

  /**
   * A null image is ignored, and an image that ImageLoader cannot convert leaves the current
   * source and display unchanged.
   */
  public void setImage(Image image) {
    if ((image == null))
      return;
    try {
      setSource(ImageLoader.createSource(image.getSource()));
    } catch (EncoderException e) {
      // ignore exception and continue
    }
  }

  public void setProducer(java.awt.image.ImageProducer producer) {
    if ((producer == null))
      return;
    try {
      setSource(ImageLoader.createSource(producer));
    } catch (EncoderException e) {
      // ignore exception and continue
    }
  }

  public void setSource(com.sun.image.indexed.ImageSource src) {
    ImageSource source = src;
    if ((!ImageView2.skipChecks && (source == null)))
      return;
    source.finish();
    // The field must be assigned before updateScrollbar runs, because it reads this.source and not
    // this method's argument.
    this.source = src;
    tiles.setProducer(src.getProducer());
    updateScrollbar();
  }

  /**
   * Constraints for adding the canvas and the scrollbar, filled once by the static initializer
   * below.
   */
  private static String[] stringTable;

  // layout constraints, stored XOR-encoded with a five-value rolling key
  static {
    String[] stringTable_d = new String[2];
    char[] buf = "".toCharArray();
    int i = 0;
    while (i < buf.length) {
      int key;
      switch (i % 5) {
      case 0: key = 24; break;
      case 1: key = 29; break;
      case 2: key = 1; break;
      case 3: key = 66; break;
      default: key = 15; break;
      }
      buf[i] ^= key;
      i++;
    }
    stringTable_d[0] = (new String(buf)).intern();
    buf = "".toCharArray();
    i = 0;
    while (i < buf.length) {
      int key;
      switch (i % 5) {
      case 0: key = 24; break;
      case 1: key = 29; break;
      case 2: key = 1; break;
      case 3: key = 66; break;
      default: key = 15; break;
      }
      buf[i] ^= key;
      i++;
    }
    stringTable_d[1] = (new String(buf)).intern();
    stringTable = stringTable_d;
  }

}
