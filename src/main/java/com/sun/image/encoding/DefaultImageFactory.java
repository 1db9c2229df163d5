/*
 * Maps each image kind of the ImageFactory interface to one class of com.sun.image.indexed,
 * passing width, height and colour model through without checking them.
 */
package com.sun.image.encoding;

import com.sun.image.indexed.ByteIndexedRaster;
import com.sun.image.indexed.DirectIntImage;
import com.sun.image.indexed.FloatImage;
import com.sun.image.indexed.GrayImage;
import com.sun.image.indexed.IndexedImage;
import com.sun.image.indexed.IntImage;
import com.sun.image.indexed.IntPixelImage;
import com.sun.image.indexed.PackedBitRaster;

import java.awt.image.ColorModel;

/** Makes images that keep their pixels in memory. */
public class DefaultImageFactory implements ImageFactory {

	/**
	 * Each call builds a new image; nothing is cached or shared between calls.
	 */
	public IndexedImage createBitmap(int width, int height, ColorModel model) {
		return new PackedBitRaster(width, height, model);
	}

	public GrayImage createGrayImage(int width, int height, ColorModel model) {
		return new ByteIndexedRaster(width, height, model);
	}

	public IntImage createIntImage(int width, int height, ColorModel model) {
		return new DirectIntImage(width, height, model);
	}

	/**
	 * The float kind is served by IntPixelImage, as the grey kind is by ByteIndexedRaster.
	 */
	public FloatImage createFloatImage(int width, int height, ColorModel model) {
		return new IntPixelImage(width, height, model);
	}
}
