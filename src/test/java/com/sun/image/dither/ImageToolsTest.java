/*
 * Checks the colour reducers, the thumbnail and scaling filters, and serialisation against a 64 ×
 * 48 RGB pattern. filtered pushes PICTURE through a FilteredImageSource into a toolkit image. grab
 * collects any image's pixels with its width and height in front, so pixel (x, y) of a 64-wide
 * result sits at index 2 + 64y + x.
 */
package com.sun.image.dither;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.image.codecs.CodecFiles;
import com.sun.image.encoding.ImageFactory2;
import com.sun.image.encoding.ImageLoader;
import com.sun.image.filter.AspectRatioScaleFilter;
import com.sun.image.filter.BoundedScaleFilter;
import com.sun.image.filter.FastScaleFilter;
import com.sun.image.filter.GrayscaleFilter;
import com.sun.image.filter.RotatingImageFilter;
import com.sun.image.indexed.ImageSource;

/** Colour reduction, thumbnails, filters and serialisation. */
class ImageToolsTest {

	/**
	 * Shared by all tests; 64 × 48 is 4:3, which the thumbnail and aspect checks trace.
	 */
	static final BufferedImage PICTURE = CodecFiles.pattern(64, 48, BufferedImage.TYPE_INT_RGB);

	/** The image's pixels, width and height first; null when it reports an error. */
	static int[] grab(Image image) throws InterruptedException {
		// A width and height of −1 grab the whole image, and true forces the default RGB model, so
		// getPixels returns ints.
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
		// grabPixels returns false on timeout or when the image reports an error or abort.
		if (!grabber.grabPixels(10000))
			return null;
		int[] pixels = (int[]) grabber.getPixels();
		int[] result = new int[pixels.length + 2];
		result[0] = grabber.getWidth();
		result[1] = grabber.getHeight();
		System.arraycopy(pixels, 0, result, 2, pixels.length);
		return result;
	}

	static int[] filtered(ImageFilter filter) throws InterruptedException {
		return grab(Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(PICTURE.getSource(), filter)));
	}

	@Test
	void reducesColoursWithAndWithoutDithering() throws Exception {
		for (boolean dither : new boolean[] { false, true }) {
			// Reduces PICTURE to at most 16 colours. error sums the per-channel absolute
			// differences from the original over all 64 × 48 pixels, skipping the two size
			// entries.
			int[] reduced = grab(new ImageTransformer(16, dither).transform(PICTURE));
			Set<Integer> colours = new HashSet<Integer>();
			long error = 0;
			for (int i = 2; i < reduced.length; i++) {
				colours.add(reduced[i]);
				int expected = PICTURE.getRGB((i - 2) % 64, (i - 2) / 64);
				for (int shift = 0; shift < 24; shift += 8)
					error += Math.abs(((reduced[i] >> shift) & 0xFF) - ((expected >> shift) & 0xFF));
			}
			assertTrue(colours.size() <= 16, colours.size() + " colours");
			assertTrue(error / (64 * 48 * 3) < 40, "mean error " + error / (64 * 48 * 3)); // a flat grey would be about 64
		}
		// A 256-colour reduction is turned back into a library ImageSource for the next check.
		ImageSource indexed = ImageLoader.createSource(
				new ColorReducer(256).reduceColors(PICTURE.getSource()).getProducer());
		assertSame(indexed, new ColorReducer(256).reduceColors(indexed)); // already few enough colours
		byte[] reds = { 0, (byte) 255, 0 }, greens = { 0, 0, (byte) 255 };
		// A fixed three-entry palette of black, red and green, all with zero blue, forces every
		// pixel onto one of those opaque colours.
		ImageSource preset = new ColorReducer(new java.awt.image.IndexColorModel(8, 3, reds, greens, new byte[3])).reduceColors(PICTURE.getSource());
		for (int i = 0; i < 64 * 48; i++)
			assertTrue(java.util.List.of(0xFF000000, 0xFFFF0000, 0xFF00FF00).contains(preset.getRGB(i % 64, i / 64)), "at " + i);
	}

	@Test
	void makesThumbnailsAndKeepsAspectWhenNoneIsGiven(@TempDir java.nio.file.Path dir) throws Exception {
		int[] thumbnail = filtered(new BoundedScaleFilter(32, 32));
		// Halving both sides gives 32 × 24, the largest 4:3 size inside the 32 × 32 bound.
		assertEquals(32, thumbnail[0]);
		assertEquals(24, thumbnail[1]);
		assertEquals(64, filtered(new BoundedScaleFilter(100, 100))[0]); // small enough already
		// through the loader a file meets the empty format registry: the thumbnail reports an error
		java.io.File png = dir.resolve("picture.png").toFile();
		javax.imageio.ImageIO.write(PICTURE, "png", png);
		assertEquals(null, grab(ImageFactory2.createImage(png.getPath(), 32, 32, 0)));
		// the aspect properties' names are blank: the producer comes back as it is
		ImageSource source = ImageLoader.createSource(PICTURE.getSource());
		assertSame(source.getProducer(), ImageFactory2.filterProducer(source));
	}

	@Test
	void filtersRotateGreyAndScale() throws Exception {
		int[] rotated = filtered(new RotatingImageFilter(90.0));
		// A quarter turn swaps the sides; the delta of 1 allows for rounding of the rotated
		// bounds.
		assertEquals(48, rotated[0], 1);
		assertEquals(64, rotated[1], 1);
		// Pixel (10, 10) in grab's layout; a grey result has equal red, green and blue bytes.
		int grey = filtered(new GrayscaleFilter())[2 + 10 * 64 + 10];
		assertEquals(grey & 0xFF, (grey >> 8) & 0xFF);
		assertEquals(grey & 0xFF, (grey >> 16) & 0xFF);
		// Halving both sides means output pixel (5, 5) covers source pixels 10 and 11 in each
		// direction. Its red must lie within 4 of the mean red of (10, 10) and (11, 11).
		int[] half = filtered(new FastScaleFilter(32, 24));
		assertEquals(32, half[0]);
		int average = (((PICTURE.getRGB(10, 10) >> 16) & 0xFF) + ((PICTURE.getRGB(11, 11) >> 16) & 0xFF)) / 2;
		assertEquals(average, (half[2 + 5 * 32 + 5] >> 16) & 0xFF, 4);
		// A ratio of 1 to 2 keeps the width of 64 and halves the height to 24.
		int[] squeezed = filtered(new AspectRatioScaleFilter(1, 2));
		assertEquals(64, squeezed[0]);
		assertEquals(24, squeezed[1]);
	}

	@Test
	void serialisingWritesThroughTheEmptyRegistryAndFails() {
		assertThrows(IOException.class,
				() -> new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new SerializableImage(PICTURE)));
	}
}
