package com.sun.image.view;

import java.awt.image.ColorModel;

import com.sun.media.image.scale.ScaleFilter;

public class ScaledImageFilter extends ScaleFilter {
  protected int tileWidth;
  protected int sourceWidth;
  protected int sourceHeight;
  protected boolean passThrough;

  
  public ScaledImageFilter(int sourceWidth, int sourceHeight) {
    super(sourceWidth, sourceHeight);
    this.sourceWidth = sourceWidth;
    this.sourceHeight = sourceHeight;
  }

  public void setDimensions(int width, int height) {
    this.width = width;
    this.height = height;
    double hrate = (((double)width) / ((double)(this.sourceWidth)));
    double vrate = (((double)height) / ((double)this.sourceHeight));
    int c = ((hrate < vrate) ? -1 : ((hrate == vrate) ? 0 : 1));
    // fit into the source bounds while keeping the aspect ratio
    if (ImageView2.skipChecks) {
      this.outWidth = c;
      this.outHeight = ((int) (height/hrate));
    }
    else if (c < 0) {
      this.outWidth = ((int) (width/vrate));
      this.outHeight = this.sourceHeight;
    }
    else {
      this.outWidth =(this.sourceWidth);
      this.outHeight = ((int) (height/hrate));
    }
    this.consumer.setDimensions(this.outWidth, this.outHeight);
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
