/*
 * Checks ImageResampler's sampling paths, polar unwrapping in ImageProcessor, ImageTile scaling
 * and DoublePoint's value equality on small images built here.
 */
package com.ixnelix.panorama2flash.pixel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import com.ixnelix.panorama2flash.Images;

class SamplingTest {

	@Test
	void bicubicSamplesHitPixelsAndBlendBetweenThem() {
		BufferedImage image = Images.gradient(64, 64);
		// At whole coordinates each sampler path is expected to return the stored pixel unchanged.
		assertEquals(image.getRGB(10, 20), ImageResampler.sampleCubicRows(image, 10, 20));
		assertEquals(image.getRGB(10, 20), ImageResampler.sampleBicubic(image, 10, 20));
		assertEquals(image.getRGB(10, 20), ImageResampler.sampleGridRows(new IntImageBuffer(image), 10, 20));
		// Red at x = 10 is 10 * 255 / 64 = 39 and at x = 11 is 43, so half way is about 41, the +2
		// checked within 1.
		int between = (ImageResampler.sampleCubicRows(image, 10.5, 20) >> 16) & 0xFF;
		assertEquals(((image.getRGB(10, 20) >> 16) & 0xFF) + 2, between, 1);
		// Three banks of 16 shorts make a 4 x 4 three-band image; index 5 is (1, 1) in row-major
		// order, and 60000 is stored as a negative short, hence the & 0xFFFF reads.
		short[][] banks = { new short[16], new short[16], new short[16] };
		banks[0][5] = (short) 60000;
		short[] deep = ImageResampler.sampleShortGrid(new ShortImageBuffer(4, 4, banks), 1, 1);
		assertEquals(60000, deep[0] & 0xFFFF);
		// half way to that pixel the Keys kernel (a = -0.5, the 8-bit path's Catmull-Rom) weighs it 0.5625
		assertEquals(33750, ImageResampler.sampleShortGrid(new ShortImageBuffer(4, 4, banks), 0.5, 1)[0] & 0xFFFF);
	}

	@Test
	void unwrapsAroundTheCentre() {
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
		for (int y = 17; y < 24; y++)
			for (int x = 17; x < 24; x++)
				image.setRGB(x, y, 0xFFFF0000);
		BufferedImage ring = ImageProcessor.polarUnwrap(image, 90, 40);
		assertEquals(40, ring.getWidth());
		assertEquals(10, ring.getHeight());
		// The red centre square shows in the ring's first row and not its last; the flipped
		// variant puts it in the last row, and an argument of 0 gives null.
		assertEquals(0xFFFF0000, ring.getRGB(39, 0));
		assertEquals(0, ring.getRGB(39, 9));
		assertEquals(0xFFFF0000, ImageProcessor.polarUnwrapFlipped(image, 90, 40).getRGB(0, 9));
		assertNull(ImageProcessor.polarUnwrap(image, 0, 40));
	}

	@Test
	void aTileScalesItsImage() {
		BufferedImage image = Images.gradient(10, 10);
		ImageTile tile = new ImageTile(image, 3, 4, 20, 5, 9);
		assertEquals(20, tile.getImage().getWidth());
		assertEquals(ImageTile.MODE_FIRST, tile.getFormat());
		assertSame(image, new ImageTile(image, 0, 0, 10, 10, ImageTile.MODE_SECOND).getImage());
	}

	@Test
	void pointsSwapAndCompareByValue() {
		DoublePoint point = new DoublePoint(1.5, -2);
		DoublePoint copy = (DoublePoint) point.clone();
		assertEquals(point, copy);
		point.swap();
		assertArrayEquals(new double[] { -2, 1.5 }, new double[] { point.getLongitude(), point.getLatitude() });
		assertNotEquals(point, copy);
	}
}
