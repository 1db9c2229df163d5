/*
 * Scales the producer's image to exactly the owner's current size, without keeping the aspect
 * ratio, and repaints; refresh() must run again after each resize or producer change.
 */
package com.sun.image.view;

import com.sun.image.filter.FastScaleFilter;
import java.awt.image.ReplicateScaleFilter;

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
    if (width <= 0 || height <= 0)
      return; // not laid out yet: the resize listener refreshes
    // Borderless owners get FastScaleFilter and others a plain ReplicateScaleFilter; either way an
    // owner of 300x200 turns a 600x600 image into 300x200.
    ReplicateScaleFilter filter = (owner.getBorderWidth() == 0 && !skipChecks) 
                                               ? ((ReplicateScaleFilter)(new FastScaleFilter(width, height))) 
                                               : ((ReplicateScaleFilter)(new ReplicateScaleFilter(width, height)));
    FilteredImageSource scaled = new FilteredImageSource(producer, 
                                                                           filter);
    image = (Toolkit.getDefaultToolkit()).createImage(scaled);
    com.sun.image.dither.ImageLoadHelper.waitForImage(image);
    repaint();
  }
}
