/*
 * Runs PanoramaTiler and PanoramaTiler2 on gradient images and reads each written archive back
 * through Images: header ints, one tile record and one decoded tile. Record n begins at int 12 + 6
 * n, so each copyOfRange window picks the first five ints of one record.
 */
package com.ixnelix.panorama2flash.tiling;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixnelix.panorama2flash.Images;

class PanoramaTilerTest {

	@TempDir
	Path dir;

	@Test
	void tilesACubeStripFaceByFace() throws Exception {
		File archive = dir.resolve("cube").toFile();
		new PanoramaTiler().convert(Images.gradient(6 * 512, 512), archive, 90);
		int[] ints = Images.readInts(archive, 12 + 6 * 6);
		assertArrayEquals(new int[] { 21, 6, 512, 512, 1, 1, 6, 6, 6, 6, 6, 6 }, java.util.Arrays.copyOf(ints, 12));
		assertArrayEquals(new int[] { 5, 512, 512, 0, 0 }, java.util.Arrays.copyOfRange(ints, 12 + 30, 12 + 35));
		// face 5 is the right end of the strip: red near its maximum
		BufferedImage last = Images.tile(archive, 6, 5);
		assertEquals(512, last.getWidth());
		// Face 5's centre is strip x = 5 * 512 + 256 = 2816, red 2816 * 255 / 3072 = 233; the
		// delta of 6 allows for JPEG loss.
		assertEquals(233, (last.getRGB(256, 256) >> 16) & 0xFF, 6);
	}

	@Test
	void tilesAStripFromItsPathIntoColumnsAndRows() throws Exception {
		File source = Images.write(Images.gradient(6 * 200, 200), dir.resolve("strip.png").toFile());
		File archive = dir.resolve("grid").toFile();
		new PanoramaTiler(source.getPath(), 2, 2).generateTiles(archive.getPath());
		// A 1200 x 200 strip in 2 x 2 tiles per face gives 6 * 4 = 24 records, each tile 200 / 2 =
		// 100 wide.
		int[] ints = Images.readInts(archive, 12 + 6 * 24);
		assertArrayEquals(new int[] { 21, 6, 200, 200, 2, 2, 24 }, java.util.Arrays.copyOf(ints, 7));
		// the last tile of face 0: row 1, column 1, at (100, 100), 100 x 100
		assertArrayEquals(new int[] { 0, 100, 100, 100, 100 }, java.util.Arrays.copyOfRange(ints, 12 + 18, 12 + 23));
		assertEquals(100, Images.tile(archive, 24, 3).getWidth());
	}

	@Test
	void tilesAWideImageInStripsOf512() throws Exception {
		File archive = dir.resolve("wide").toFile();
		BufferedImage wide = Images.gradient(1200, 300);
		new PanoramaTiler2(wide, 1, 1).convert(wide, archive, 80);
		// 1200 pixels cut into 512-wide strips need three tiles, since 2 * 512 < 1200 <= 3 * 512.
		int[] ints = Images.readInts(archive, 12 + 6 * 3);
		assertArrayEquals(new int[] { 21, 3, 512, 512, 1, 1 }, java.util.Arrays.copyOf(ints, 6));
		assertArrayEquals(new int[] { 2, 512, 512, 0, 0 }, java.util.Arrays.copyOfRange(ints, 12 + 12, 12 + 17));
		assertEquals(512, Images.tile(archive, 3, 2).getHeight());
	}
}
