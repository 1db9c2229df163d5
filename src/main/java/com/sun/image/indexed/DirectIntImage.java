package com.sun.image.indexed;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;

/**
 * Int pixel raster that adds only a public deliverTo entry point.
 */
public class DirectIntImage extends IntPixelImage {

	public DirectIntImage(int width, int height, ColorModel model) {
		super(width, height, model);
	}

  /**
   * Deliver the image data to a consumer.
   */
  public void initConsumer(ImageConsumer viewer) {
		// Every consumer gets the whole image once it is complete.
		deliverTo(viewer);
  }
}
