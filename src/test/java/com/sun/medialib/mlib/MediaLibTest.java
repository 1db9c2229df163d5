/*
 * Exercises the Java side of the mediaLib wrapper while the native library is absent: the load
 * flag and its log, Sun raster files of images and colormaps, colormaps and their lookup tables
 * built in Java, interpolation weights, and painting in a Swing panel. assertNearestInEachCell and
 * distance check a lookup at the centre of each of 16x16x16 colour cells by comparing the squared
 * distance of the colour it gives with that of a nearest palette colour.
 */
package com.sun.medialib.mlib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mediaLib wrapper's pure-Java parts (the panel needs a display: xvfb-run). */
class MediaLibTest {

	@Test
	void theNativeLibraryIsNotAvailableHere() {
		assertFalse(Image.isLoaded());
		// The log is used as the failure message, so a failing run shows why loading went wrong.
		assertTrue(Image.getLog().contains("mlib_jai"), Image.getLog());
	}

	@Test
	void savesAndLoadsImagesAndColormapsAsSunRasterFiles(@TempDir Path dir) throws Exception {
		// Values 0, 5, ..., 175 stay below 128 * 2, so each byte cast keeps a distinct value.
		byte[] pixels = new byte[4 * 3 * 3];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = (byte) (i * 5);
		mediaLibImage image = new mediaLibImage(1, 3, 4, 3, 12, 0, pixels);
		ByteArrayOutputStream raster = new ByteArrayOutputStream();
		image.a(raster);
		// The raster bytes are read back twice, through a stream and compared byte for byte, and
		// through a file URL, whose d and e must give 4 and 3.
		mediaLibImage fromStream = new mediaLibImage(new ByteArrayInputStream(raster.toByteArray()));
		assertArrayEquals(pixels, fromStream.m());
		Path file = Files.write(dir.resolve("image.ras"), raster.toByteArray());
		mediaLibImage fromUrl = new mediaLibImage(file.toUri().toURL());
		assertEquals(4, fromUrl.d());
		assertEquals(3, fromUrl.e());

		// Two colours, one per column: index 0 is black, index 1 is (255, 128, 64).
		byte[][] palette = { { 0, (byte) 255 }, { 0, (byte) 128 }, { 0, 64 } };
		mediaLibImageColormap colormap = new mediaLibImageColormap(0, 1, 1, 3, 2, 0, palette);
		mediaLibImage indexed = new mediaLibImage(1, 1, 2, 2, 2, 0, new byte[] { 0, 1, 1, 0 });
		ByteArrayOutputStream withColormap = new ByteArrayOutputStream();
		indexed.a(withColormap, colormap);
		mediaLibImageColormap readBack = new mediaLibImageColormap(Files.write(dir.resolve("map.ras"), withColormap.toByteArray()).toUri().toURL());
		assertEquals(2, readBack.getColorCount());
		assertArrayEquals((byte[]) colormap.getComponent0(), (byte[]) readBack.getComponent0());
		// Writing with a colormap built by the four-argument constructor must throw
		// ImageException.
		assertThrows(ImageException.class, () -> image.a(new ByteArrayOutputStream(), new mediaLibImageColormap(2, palette[0], palette[1], palette[2])));
	}

	@Test
	void buildsInverseColormapsAndInterpolationTablesInJava() throws Exception {
		// the inverse colormap of a palette: each of 16x16x16 cells holds the index of a nearest colour
		int[][] palette = { { 0, 200, 30, 255, 90 }, { 0, 50, 220, 255, 120 }, { 0, 10, 60, 255, 200 } };
		byte[][] channels = new byte[3][5];
		for (int c = 0; c < 3; c++)
			for (int i = 0; i < 5; i++)
				channels[c][i] = (byte) palette[c][i];
		byte[] lookup = (byte[]) new mediaLibImageColormap(4, 1, 1, 3, 5, 0, channels).getLookupTable();
		// 4096 = 16 * 16 * 16 entries, one per cell.
		assertEquals(4096, lookup.length);
		// The cell index packs the top four bits of each channel, e.g. centre (200, 56, 8) gives
		// 12 << 8 | 3 << 4 | 0 = 3120.
		assertNearestInEachCell(palette, centre -> lookup[(centre[0] >> 4) << 8 | (centre[1] >> 4) << 4 | centre[2] >> 4]);
		// the 4x4x4 grid (as ImagingOpsExample makes it): colour i has levels i%4, i/4%4 and i/16 of 0, 85, 170, 255,
		// and the three channels' tables add up to the index of a nearest colour
		mediaLibImageColormap grid = new mediaLibImageColormap(new int[] { 4, 4, 4 }, 0, 1, 1, 3, 64, 0, null);
		int[][] levels = new int[3][64];
		for (int i = 0; i < 64; i++)
			for (int c = 0; c < 3; c++) {
				// Bits 2c and 2c + 1 of the index give channel c's level, e.g. colour 27 =
				// 0b011011 gives levels 3, 2, 1, so 255, 170, 85.
				levels[c][i] = (i >> (2 * c) & 3) * 85;
				assertEquals(levels[c][i], grid.getChannelBytes()[c][i] & 0xFF, "colour " + i);
			}
		// Three parts of 256 entries, read below at offsets 0, 256 and 512, one part per channel.
		byte[] tables = (byte[]) grid.getLookupTable();
		// a grid of more colours than a byte indexes, with 16-bit indexes: 8x8x8, the last one white
		mediaLibImageColormap large = new mediaLibImageColormap(new int[] { 8, 8, 8 }, 0, 1, 2, 3, 512, 0, null);
		assertEquals(512, large.getColorCount());
		assertEquals(255, large.getChannelBytes()[2][511] & 0xFF);
		// The three parts' entries summed give a colour index, checked against the grid's own
		// colours in levels.
		assertNearestInEachCell(levels, centre -> (tables[centre[0]] & 0xFF) + (tables[256 + centre[1]] & 0xFF) + (tables[512 + centre[2]] & 0xFF));
		// integer weights scaled by 2^-8; each phase's 3 taps padded to 4
		mediaLibImageInterpTable table = new mediaLibImageInterpTable(2, 3, 3, 1, 1, 1, 1, 8, new short[] { 64, 128, 64, 0, 256, 0 }, null);
		// Two phases of three taps become eight weights: 64, 128, 64 over 256 give 0.25, 0.5,
		// 0.25, then 0, 256, 0 gives 0, 1, 0, each phase followed by a zero.
		assertArrayEquals(new double[] { 0.25, 0.5, 0.25, 0, 0, 1, 0, 0 }, table.getXWeights());
		// Passing null for the second weight array gives y weights equal to the x weights.
		assertArrayEquals(table.getXWeights(), table.getYWeights());

		// 8x8 pixels, all (200, 100, 50), which is 0xC86432.
		byte[] orange = new byte[8 * 8 * 3];
		for (int i = 0; i < orange.length; i += 3) {
			orange[i] = (byte) 200;
			orange[i + 1] = 100;
			orange[i + 2] = 50;
		}
		mediaLibImage shown = new mediaLibImage(1, 3, 8, 8, 24, 0, 3, orange); // RGB888
		JFrame frame = new JFrame();
		try {
			frame.add(new MediaLibImagePanel(shown));
			frame.setSize(100, 100);
			frame.setVisible(true);
			BufferedImage painted = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
			// The content pane paints into an offscreen image rather than being read from the
			// screen, so pixel (2, 2) is checked at once.
			frame.getContentPane().paint(painted.getGraphics());
			assertEquals(0xC86432, painted.getRGB(2, 2) & 0xFFFFFF);
		} finally {
			frame.dispose();
		}
	}

	/** At the centre of each of 16x16x16 cells (8, 24, ...), the lookup gives the index of a nearest colour. */
	static void assertNearestInEachCell(int[][] palette, java.util.function.ToIntFunction<int[]> lookup) {
		for (int cell = 0; cell < 4096; cell++) {
			// Bits 8-11 of the cell give red, 4-7 green and 0-3 blue; level k's centre is 16k + 8,
			// e.g. cell 4095 has centre (248, 248, 248).
			int[] centre = { (cell >> 8) * 16 + 8, (cell >> 4 & 15) * 16 + 8, (cell & 15) * 16 + 8 };
			int nearest = Integer.MAX_VALUE;
			for (int i = 0; i < palette[0].length; i++)
				nearest = Math.min(nearest, distance(palette, i, centre));
			// Distances are compared, not indexes, so any of several equally near colours passes.
			assertEquals(nearest, distance(palette, lookup.applyAsInt(centre), centre), "cell " + cell);
		}
	}

	/**
	 * Squared RGB distance; at most 3 * 255 * 255 = 195075, far within int range.
	 */
	static int distance(int[][] palette, int index, int[] rgb) {
		int total = 0;
		for (int c = 0; c < 3; c++)
			total += (palette[c][index] - rgb[c]) * (palette[c][index] - rgb[c]);
		return total;
	}
}
