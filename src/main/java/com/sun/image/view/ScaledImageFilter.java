/*
 * Replicating scale filter that fits each incoming image inside fixed bounds while keeping the
 * image's aspect ratio, instead of scaling it to exact dimensions.
 */
package com.sun.image.view;

import java.awt.image.ColorModel;

import java.awt.image.ReplicateScaleFilter;

public class ScaledImageFilter extends ReplicateScaleFilter {
  protected int tileWidth;
  protected int sourceWidth;
  protected int sourceHeight;
  protected boolean passThrough;

  
  /**
   * The two arguments are the box to fit into, not the size of the incoming image; that size
   * arrives later in setDimensions.
   */
  public ScaledImageFilter(int sourceWidth, int sourceHeight) {
    super(sourceWidth, sourceHeight);
    this.sourceWidth = sourceWidth;
    this.sourceHeight = sourceHeight;
  }

  public void setDimensions(int width, int height) {
    this.srcWidth = width;
    this.srcHeight = height;
    double hrate = (((double)width) / ((double)(this.sourceWidth)));
    double vrate = (((double)height) / ((double)this.sourceHeight));
    // The larger ratio decides which side fills the box; example: a 200x100 box and an 800x200
    // image give hrate 4, vrate 2 and c 1, so the output is 200x50.
    int c = ((hrate < vrate) ? -1 : ((hrate == vrate) ? 0 : 1));
    // fit into the source bounds while keeping the aspect ratio
    if (ImageView2.skipChecks) {
      this.destWidth = c;
      this.destHeight = ((int) (height/hrate));
    }
    else if (c < 0) {
      this.destWidth = ((int) (width/vrate));
      this.destHeight = this.sourceHeight;
    }
    else {
      this.destWidth =(this.sourceWidth);
      this.destHeight = ((int) (height/hrate));
    }
    // Downstream consumers learn the fitted size here, and super.setPixels replicates pixels using
    // the source and destination sizes just set.
    this.consumer.setDimensions(this.destWidth, this.destHeight);
  }

  public void setPixels(int x, int y, int w, int h,
			ColorModel model, byte pixels[], int off, int scansize) {
    if (!ImageView2.skipChecks && this.passThrough) {
      consumer.setPixels(x, y, w, h, model, pixels, off, scansize);
      return;
    }
    super.setPixels(x, y, w, h, model, pixels, off, scansize);
  }

  public void setPixels(int x, int y, int w, int h,
			ColorModel model, int pixels[], int off, int scansize) {
    if (!ImageView2.skipChecks && this.passThrough) {
      consumer.setPixels(x, y, w, h, model, pixels, off, scansize);
      return;
    }
    super.setPixels(x, y, w, h, model, pixels, off, scansize);
  }
}
