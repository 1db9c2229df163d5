/*
 * Scales the view's image source to fit inside the owning view while keeping its aspect ratio,
 * then hands the scaled image to ImageView2 for drawing. refresh() rebuilds the image from the
 * current source on every call, so it must run again after the owner is resized or the source
 * changes.
 */
package com.sun.image.view;

import com.sun.image.indexed.ImageSource;
import java.awt.image.ReplicateScaleFilter;

import java.awt.Toolkit;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;

public class AreaAveragingView extends ImageView2  {

  public AreaAveragingView(ImageView owner) {
    this.owner = owner;
  }

  public void refresh() {
    ImageSource isrc = loadSource();
    if ((!skipChecks && (isrc == null)))
      return;
    int iw = isrc.getWidth();
    int ih = isrc.getHeight();
    int width = owner.size().width;
    int height = owner.size().height;
    float hrate = (((float)width) / ((float)iw));
    float vrate = (((float)height) / ((float)ih));
    // c compares the two fit ratios, and the smaller one is used so that both sides fit; example:
    // an owner of 300x200 and a source of 600x200 give hrate 0.5, vrate 1.0 and c = -1, so the
    // result is 300x100.
    int c = ((hrate < vrate) ? -1 : ((hrate == vrate) ? 0 : 1));
    // preserve aspect ratio
    if (skipChecks)
      {
        width = c;
        height = ((int) (ih * vrate));
      }
    else if (c < 0)
      {
        width = ((int) (iw * hrate));
        height = ((int) (ih * hrate));
      }
    else {
      width = ((int) (iw * vrate));
      height = ((int) (ih * vrate));
    }
    if (width <= 0 || height <= 0)
      return; // not laid out yet: the resize listener refreshes
    ImageFilter filter = (owner.getBorderWidth() == 0 && !skipChecks) 
                           ? ((ImageFilter)(new AreaAveragingScaleFilter(width, height))) 
                           : ((ImageFilter)(new ReplicateScaleFilter(width, height)));
    FilteredImageSource descale = new FilteredImageSource(isrc.getProducer(), filter);
    image =  (Toolkit.getDefaultToolkit()).createImage(descale);
    com.sun.image.dither.ImageLoadHelper.waitForImage(image);
    super.refresh();
  }
}
