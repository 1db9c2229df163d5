/*
 * Tests PanoramaConverter: turning a panorama into a horizontal strip of six square faces,
 * cancelling a conversion, keeping 16-bit samples and laying a vertical strip out horizontally.
 * The last two tests feed a ProgressReporter image through a TileProducer to PixelGrabber
 * consumers. The red and green helpers read 8-bit channels from packed RGB values.
 */
package com.ixnelix.panorama2flash.pixel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ixnelix.panorama2flash.Images;

class PanoramaConverterTest {

	/**
	 * Bits 16 to 23 of the packed value hold red; for example 0x00FF8000 gives 255.
	 */
	private static int red(BufferedImage image, int x, int y) {
		return (image.getRGB(x, y) >> 16) & 0xFF;
	}

	private static int green(BufferedImage image, int x, int y) {
		return (image.getRGB(x, y) >> 8) & 0xFF;
	}

	@Test
	void turnsAnEquirectangularImageIntoACubeStrip() {
		PanoramaConverter converter = new PanoramaConverter();
		List<Integer> progress = new ArrayList<Integer>();
		converter.setListener((percent, message, state) -> progress.add(percent));
		// A face size of 256 gives a strip 6 × 256 = 1536 px wide and 256 px high.
		BufferedImage cube = converter.toEquirectangular(Images.gradient(800, 400), 256);
		assertEquals(1536, cube.getWidth());
		assertEquals(256, cube.getHeight());
		// side faces 1 to 3 look a quarter turn apart (red follows the longitude), faces 4 and 5 up and down
		assertEquals(63, red(cube, 256 + 128, 128), 3);
		// Face k has its centre at x = 256k + 128; red is expected to rise by about 64 per face,
		// within 3.
		assertEquals(127, red(cube, 512 + 128, 128), 3);
		assertEquals(191, red(cube, 768 + 128, 128), 3);
		// The centre of the first face is expected to sit at the middle green value, with faces 4
		// and 5 near the two green extremes.
		assertEquals(127, green(cube, 128, 128), 3);
		assertTrue(green(cube, 1024 + 128, 128) < 10);
		assertTrue(green(cube, 1280 + 128, 128) > 245);
		// The listener is expected to be called exactly 100 times.
		assertEquals(100, progress.size());
	}

	@Test
	void aCancelledConversionGivesNothing() {
		PanoramaConverter converter = new PanoramaConverter();
		// Cancelling before the conversion starts makes it return null.
		converter.cancel();
		assertNull(converter.toEquirectangular(Images.gradient(800, 400), 256));
	}

	@Test
	void keepsSixteenBitSamples() {
		short[][] banks = new short[3][400 * 200];
		// 50000 does not fit a signed short, so it is stored as a negative value and read back
		// below through & 0xFFFF.
		java.util.Arrays.fill(banks[0], (short) 50000);
		BufferedImage deep = PanoramaConverter.toBufferedImage(banks, 400, 200);
		BufferedImage cube = new PanoramaConverter().toEquirectangular(deep, 64);
		assertTrue(ShortImageBuffer.isShortBuffer(cube));
		// The red bank is uniform, so any point of the 384 by 64 result must still hold 50000.
		assertEquals(50000, new ShortImageBuffer(cube).getRed(100, 30) & 0xFFFF);
	}

	@Test
	void laysAVerticalStripHorizontally() {
		BufferedImage vertical = new BufferedImage(100, 600, BufferedImage.TYPE_INT_RGB);
		// Six 100 px faces stacked top to bottom, each marked by the value face + 1 at its centre.
		for (int face = 0; face < 6; face++)
			vertical.setRGB(50, face * 100 + 50, face + 1);
		BufferedImage strip = new PanoramaConverter().splitStrips(vertical);
		assertEquals(600, strip.getWidth());
		assertEquals(100, strip.getHeight());
		for (int face = 0; face < 6; face++)
			assertEquals(face + 1, strip.getRGB(face * 100 + 50, 50) & 0xFFFFFF);
	}

	@Test
	void theImageWithOverlaysReachesEachConsumerThatLeavesWhenDone() {
		ProgressReporter reporter = new ProgressReporter();
		reporter.setImage(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), 1);
		TileProducer producer = new TileProducer(reporter, reporter);
		List<ImageConsumer> done = new ArrayList<>();
		boolean[] leaving = new boolean[1];
		for (int i = 0; i < 2; i++)
			producer.addConsumer(new PixelGrabber(producer, 0, 0, 8, 4, new int[32], 0, 8) {
				public synchronized void imageComplete(int status) {
					done.add(this);
					if (leaving[0])
						producer.removeConsumer(this);
				}
			});
		// Emptied so that only the completions from produceAll are counted.
		done.clear();
		leaving[0] = true; // as the toolkit's own consumers do
		producer.produceAll();
		// Both consumers must complete even though each one removes itself from the producer
		// during delivery.
		assertEquals(2, done.size());
	}

	@Test
	void anExpandedImageThatIsNoCubeStripKeepsItsSize() throws Exception {
		ProgressReporter reporter = new ProgressReporter();
		reporter.setImage(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), 1);
		TileProducer producer = new TileProducer(reporter, reporter);
		producer.setExpanded(true);
		// A width and height of -1 grab the whole image as RGB.
		PixelGrabber grabber = new PixelGrabber(Toolkit.getDefaultToolkit().createImage(producer), 0, 0, -1, -1, true);
		assertTrue(grabber.grabPixels(5000));
		assertEquals(8, grabber.getWidth());
		assertEquals(4, grabber.getHeight());
	}
}
