/*
 * Writes test images to a temporary folder and loads them with PanoramaImageLoader, checking the
 * pixel type it returns, the layout number classifyLayout gives for several sizes, that a 16-bit
 * PNG keeps its depth, and that an image no loader accepts yields null.
 */
package com.ixnelix.panorama2flash.pixel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixnelix.panorama2flash.Images;

class PanoramaImageLoaderTest {

	@TempDir
	Path dir;

	@Test
	void loadsAnImageAndTellsItsLayout() throws Exception {
		BufferedImage image = PanoramaImageLoader.loadImage(Images.write(Images.gradient(800, 400), dir.resolve("a.png").toFile()));
		assertEquals(BufferedImage.TYPE_INT_RGB, image.getType());
		// Gradient red at x = 400 is 400 * 255 / 800 = 127, 0x7F, so the loaded pixels match the
		// written ones.
		assertEquals(0x7F, (image.getRGB(400, 0) >> 16) & 0xFF);
		assertEquals(1, PanoramaImageLoader.classifyLayout(image));
		// 600 x 100 and 100 x 603 both give 2 though only the first is exactly six to one; 100 x
		// 100 and 300 x 100 give 3.
		assertEquals(2, PanoramaImageLoader.classifyLayout(new BufferedImage(600, 100, 1)));
		assertEquals(2, PanoramaImageLoader.classifyLayout(new BufferedImage(100, 603, 1)));
		assertEquals(3, PanoramaImageLoader.classifyLayout(new BufferedImage(100, 100, 1)));
		assertEquals(3, PanoramaImageLoader.classifyLayout(new BufferedImage(300, 100, 1)));
		assertEquals(-1, PanoramaImageLoader.classifyLayout(null));
	}

	@Test
	void aFileWithoutExtensionIsReadByPathAndKeepsSixteenBits() throws Exception {
		BufferedImage deep = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		// ColorConvertOp copies the blank image into a three-band USHORT sRGB raster, giving 16
		// bits per sample.
		deep = new java.awt.image.ColorConvertOp(null).filter(deep,
				new BufferedImage(new java.awt.image.ComponentColorModel(java.awt.color.ColorSpace.getInstance(java.awt.color.ColorSpace.CS_sRGB),
						false, false, java.awt.Transparency.OPAQUE, java.awt.image.DataBuffer.TYPE_USHORT),
						java.awt.image.Raster.createInterleavedRaster(java.awt.image.DataBuffer.TYPE_USHORT, 20, 10, 3, null), false, null));
		// 40000 is above the signed short range, so the check below masks with 0xFFFF to read it
		// back unsigned.
		deep.getRaster().setSample(3, 4, 0, 40000);
		File file = dir.resolve("deep").toFile();
		ImageIO.write(deep, "png", file);
		BufferedImage loaded = PanoramaImageLoader.loadImage(file);
		assertTrue(ShortImageBuffer.isShortBuffer(loaded));
		assertEquals(40000, new ShortImageBuffer(loaded).getRed(3, 4) & 0xFFFF);
	}

	@Test
	void anImageThatNoLoaderReadsGivesNull() throws Exception {
		// ImageIO's forced RGB destination refuses grey; the codec library then finds no factory
		File grey = dir.resolve("grey.png").toFile();
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_GRAY), "png", grey);
		assertNull(PanoramaImageLoader.loadImage(grey));
		assertNull(new PanoramaJob(grey).getTiles().getImage());
	}
}
