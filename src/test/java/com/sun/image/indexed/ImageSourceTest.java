/*
 * Checks how the library turns AWT image producers into its pixel stores. An RGB producer becomes
 * a FloatImage, an 8-bit palette a GrayImage, and a 1-bit palette a PackedBitRaster. Decoding with
 * TempFileImageFactory yields an IntTileStore or a ByteIndexedImage. Each test reads pixels,
 * tiles, crops or producers back and compares them with the source. Before each use of
 * TempFileImageFactory, the static ImageTempConfig is pointed at a subdirectory of its own.
 */
package com.sun.image.indexed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.ImageLoader;
import com.sun.image.encoding.ImageSourceHolder;
import com.sun.image.encoding.ImageTempConfig;
import com.sun.image.encoding.TempFileImageFactory;

class ImageSourceTest {

	@TempDir
	Path dir;

	/**
	 * Colour 7x + 3y masked to 24 bits; TYPE_INT_RGB makes getRGB report it with an opaque alpha
	 * byte.
	 */
	private static BufferedImage pattern(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, (x * 7 + y * 3) & 0xFFFFFF);
		return image;
	}

	/**
	 * Grabs a width × height region at the origin into a row-major array and fails the test if
	 * grabbing doesn't complete.
	 */
	private static int[] grab(Image image, int width, int height) throws InterruptedException {
		int[] pixels = new int[width * height];
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
		assertTrue(grabber.grabPixels(10000));
		return pixels;
	}

	@Test
	void turnsAProducerIntoAnImageWithReadablePixelsAndCrops() throws Exception {
		BufferedImage image = pattern(300, 200);
		ImageSource source = ImageLoader.createSource(image.getSource());
		assertTrue(source instanceof FloatImage);
		assertEquals(300, source.getWidth());
		assertEquals(image.getRGB(10, 20), source.getRGB(10, 20));
		int[] tile = new int[4];
		// A 2 × 2 tile at (5, 6) with a scan of 2, so tile[3] is its lower-right pixel, (6, 7).
		source.getIntTile(5, 6, 2, 2, tile, 0, 2);
		assertEquals(image.getRGB(6, 7), tile[3]);
		// A 20 × 10 crop at (100, 50): crop[199] is its last pixel, (19, 9), which is source pixel
		// (119, 59).
		int[] crop = grab(Toolkit.getDefaultToolkit().createImage(source.createProducer(100, 50, 20, 10)), 20, 10);
		assertEquals(image.getRGB(119, 59), crop[199]);
	}

	@Test
	void keepsIndexedPixelsAsBytes() throws Exception {
		byte[] red = new byte[256];
		for (int i = 0; i < 256; i++)
			red[i] = (byte) i;
		IndexColorModel palette = new IndexColorModel(8, 256, red, new byte[256], new byte[256]);
		byte[] pixels = new byte[64 * 32];
		// Pixel i holds index i mod 256 through the byte cast.
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = (byte) i;
		ImageSource source = ImageLoader.createSource(new MemoryImageSource(64, 32, palette, pixels, 0, 64));
		assertTrue(source instanceof GrayImage);
		// Pixel 200 is at (8, 3) with index 200; a palette red of 200 is 0xC8, giving 0xFFC80000.
		assertEquals(0xFFC80000, source.getRGB(200 % 64, 200 / 64));
		assertEquals((byte) 200, ((GrayImage) source).getByte(200 % 64, 200 / 64));
		int[] indexes = new int[1 + 2 * 3]; // two rows of three from 2, 1, after one int
		// putInts copies indexes, not colours. The index is 64y + x, so rows 1 and 2 from x = 2
		// give 66 to 68 and 130 to 132, and indexes[0] stays 0.
		new com.sun.imaging.stream.raster.RasterDecoder(source).putInts(2, 1, 3, 2, indexes, 1, 3);
		assertArrayEquals(new int[] { 0, 66, 67, 68, 130, 131, 132 }, indexes);
	}

	@Test
	void readsRegionsOfBitmapsAndPagedImages() throws Exception {
		IndexColorModel twoColours = new IndexColorModel(1, 2, new byte[] { 0, -1 }, new byte[] { 0, -1 }, new byte[] { 0, -1 });
		byte[] bits = new byte[10 * 4];
		// Columns 0, 3, 6 and 9 hold index 1, which is white, in every row.
		for (int i = 0; i < bits.length; i++)
			bits[i] = (byte) ((i % 10) % 3 == 0 ? 1 : 0);
		ImageSource bitmap = ImageLoader.createSource(new MemoryImageSource(10, 4, twoColours, bits, 0, 10));
		assertTrue(bitmap instanceof PackedBitRaster);
		ImageSourceHolder held = new ImageSourceHolder();
		held.setSource(bitmap);
		assertTrue(ImageTypes.isBinaryIndexed(held));
		int[] region = new int[6];
		// A 3 × 2 region at (1, 1): region[i] is pixel (1 + i % 3, 1 + i / 3), compared with the
		// palette colour of the matching bit.
		bitmap.getIntTile(1, 1, 3, 2, region, 0, 3);
		for (int i = 0; i < 6; i++)
			assertEquals(twoColours.getRGB(bits[10 * (1 + i / 3) + 1 + i % 3]), region[i], "pixel " + i);
		byte[] rgb = new byte[3 * 6];
		// The same region at 3 bytes per pixel, red first, with a scan of 9 bytes for 3 pixels.
		bitmap.copyByteTile(1, 1, 3, 2, rgb, 0, 9);
		for (int i = 0; i < 6; i++)
			assertEquals(region[i] & 0xFFFFFF, (rgb[3 * i] & 0xFF) << 16 | (rgb[3 * i + 1] & 0xFF) << 8 | rgb[3 * i + 2] & 0xFF, "bytes " + i);

		ImageTempConfig.setTempDirectory(dir.resolve("regions").toFile());
		BufferedImage image = pattern(700, 500);
		ImageSource paged = ImageDecoder.decodeImage(image.getSource(), new TempFileImageFactory());
		assertTrue(paged instanceof IntTileStore);
		// The second region ends exactly on the right and bottom edges: 650 + 50 = 700 and 490 +
		// 10 = 500.
		for (int[] r : new int[][] { { 10, 10, 20, 5 }, { 650, 490, 50, 10 } }) {
			int[] tile = new int[r[2] * r[3]];
			paged.getIntTile(r[0], r[1], r[2], r[3], tile, 0, r[2]);
			for (int i = 0; i < tile.length; i++)
				assertEquals(image.getRGB(r[0] + i % r[2], r[1] + i / r[2]), tile[i]);
		}
	}

	@Test
	void pagesBigImagesToTemporaryFiles() throws Exception {
		ImageTempConfig.setTempDirectory(dir.resolve("pages").toFile());
		BufferedImage image = pattern(1000, 1500);
		ImageSource paged = ImageDecoder.decodeImage(image.getSource(), new TempFileImageFactory());
		assertTrue(paged instanceof IntTileStore);
		assertEquals(image.getRGB(999, 1499), paged.getRGB(999, 1499));
		int[] back = grab(Toolkit.getDefaultToolkit().createImage(paged.getProducer()), 1000, 1500);
		// 997 is not a multiple of the 1000 width, so the samples drift across columns as well as
		// down rows.
		for (int i = 0; i < back.length; i += 997)
			assertEquals(image.getRGB(i % 1000, i / 1000), back[i]);

		byte[] grey = new byte[1500 * 1000];
		// i mod 251 gives values 0 to 250, so pixel (250, 0) holds index 250.
		for (int i = 0; i < grey.length; i++)
			grey[i] = (byte) (i % 251);
		byte[] levels = new byte[256];
		for (int i = 0; i < 256; i++)
			levels[i] = (byte) i;
		IndexColorModel palette = new IndexColorModel(8, 256, levels, levels, levels);
		ImageSource bytes = ImageDecoder.decodeImage(new MemoryImageSource(1500, 1000, palette, grey, 0, 1500), new TempFileImageFactory());
		assertTrue(bytes instanceof ByteIndexedImage);
		// (1499, 999) is the last pixel, at index 1499 + 999 × 1500.
		assertEquals(grey[1499 + 999 * 1500], ((GrayImage) bytes).getByte(1499, 999));
		assertEquals(palette.getRGB(250), bytes.getRGB(250, 0));

		ImageTempConfig.setTempDirectory(dir.resolve("missing/pages").toFile()); // no file can be made there
		EncoderException refused = assertThrows(EncoderException.class, () -> new TempFileImageFactory().createGrayImage(1500, 1000, palette));
		// The message has to contain the last part of the directory that couldn't be used.
		assertTrue(refused.getMessage().contains("pages"));
	}
}
