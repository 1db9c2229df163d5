package com.sun.image.view;

import com.sun.media.image.scale.FastScaleFilter;
import com.sun.media.image.scale.ScaleFilter;

import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;

/**
 * An image view that scales the image to the size of the owning view.
 */
public class SmoothImageView extends ImageView2 {

  public SmoothImageView(ImageView owner) {
    this.owner = owner;
  }

  public void refresh() {
    if ((!skipChecks && (producer == null)))
      return;
    int width = owner.size().width;
    int height = owner.size().height;
    com.sun.media.image.scale.ScaleFilter filter = (owner.getBorderWidth() == 0 && !skipChecks) 
                                               ? ((com.sun.media.image.scale.ScaleFilter)(new FastScaleFilter(width, height))) 
                                               : ((com.sun.media.image.scale.ScaleFilter)(new ScaleFilter(width, height)));
    FilteredImageSource scaled = new FilteredImageSource(producer, 
                                                                           filter);
    image = (Toolkit.getDefaultToolkit()).createImage(scaled);
    com.sun.image.dither.ImageLoadHelper.waitForImage(image);
    repaint();
  }
}
