package com.sun.medialib.mlib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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
		assertTrue(Image.getLog().contains("mlib_jai"), Image.getLog());
	}

	@Test
	void savesAndLoadsImagesAndColormapsAsSunRasterFiles(@TempDir Path dir) throws Exception {
		byte[] pixels = new byte[4 * 3 * 3];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = (byte) (i * 5);
		mediaLibImage image = new mediaLibImage(1, 3, 4, 3, 12, 0, pixels);
		ByteArrayOutputStream raster = new ByteArrayOutputStream();
		image.a(raster);
		mediaLibImage fromStream = new mediaLibImage(new ByteArrayInputStream(raster.toByteArray()));
		assertArrayEquals(pixels, fromStream.m());
		Path file = Files.write(dir.resolve("image.ras"), raster.toByteArray());
		mediaLibImage fromUrl = new mediaLibImage(file.toUri().toURL());
		assertEquals(4, fromUrl.d());
		assertEquals(3, fromUrl.e());

		byte[][] palette = { { 0, (byte) 255 }, { 0, (byte) 128 }, { 0, 64 } };
		mediaLibImageColormap colormap = new mediaLibImageColormap(0, 1, 1, 3, 2, 0, palette);
		mediaLibImage indexed = new mediaLibImage(1, 1, 2, 2, 2, 0, new byte[] { 0, 1, 1, 0 });
		ByteArrayOutputStream withColormap = new ByteArrayOutputStream();
		indexed.a(withColormap, colormap);
		mediaLibImageColormap readBack = new mediaLibImageColormap(Files.write(dir.resolve("map.ras"), withColormap.toByteArray()).toUri().toURL());
		assertEquals(2, readBack.getColorCount());
		assertArrayEquals((byte[]) colormap.getComponent0(), (byte[]) readBack.getComponent0());
		assertThrows(ImageException.class, () -> image.a(new ByteArrayOutputStream(), new mediaLibImageColormap(2, palette[0], palette[1], palette[2])));
	}

	@Test
	void buildsInverseColormapsAndInterpolationTablesInJava() throws Exception {
		mediaLibImageColormap grid = new mediaLibImageColormap(new int[] { 4, 4, 4 }, 0, 1, 1, 3, 64, 0, null);
		assertNotNull(grid.getLookupTable());
		mediaLibImageInterpTable table = new mediaLibImageInterpTable(5, 2, 2, 0, 0, 1, 1, 0, new double[] { 0.25, 0.75, 0.5, 0.5 }, null);
		assertArrayEquals(new double[] { 0.25, 0.75, 0.5, 0.5 }, table.getXWeights());

		mediaLibImage shown = new mediaLibImage(1, 3, 8, 8, 24, 0, new byte[8 * 8 * 3]);
		JFrame frame = new JFrame();
		try {
			frame.add(new MediaLibImagePanel(shown));
			frame.setSize(100, 100);
			frame.setVisible(true);
			BufferedImage painted = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
			frame.getContentPane().paint(painted.getGraphics());
		} finally {
			frame.dispose();
		}
	}
}
