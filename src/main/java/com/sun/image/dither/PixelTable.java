package com.sun.image.dither;

/**
 * The 46 x 30 ARGB mark that OverlayFilter copies onto an image read by an unlicensed copy of the
 * library. The artwork is missing: a blank (fully transparent) placeholder.
 */
public class PixelTable {

	/**
	 * 46 * 30 = 1380 ints, one ARGB value per pixel.
	 */
	public static int[] pixels = new int[46 * 30];
}
