package com.ixnelix.panorama2flash;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Test images and a reader for the tile archive's little-endian ints. */
public class Images {

	/** An image whose colour changes with x, so faces and strips can be told apart. */
	public static BufferedImage gradient(int width, int height) {
		// Red rises with x as x * 255 / width and green with y, while blue stays at 40. At width
		// 800, x = 400 gives red 127 (0x7F).
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, ((x * 255 / width) << 16) | ((y * 255 / height) << 8) | 40);
		return image;
	}

	public static File write(BufferedImage image, File file) throws IOException {
		ImageIO.write(image, "png", file);
		return file;
	}

	/** The archive's ints from the start: the 12-int header, then 6 ints a tile record. */
	public static int[] readInts(File archive, int count) throws IOException {
		int[] ints = new int[count];
		// DataInputStream reads big-endian, so each int is byte-reversed to get the archive's
		// little-endian value.
		try (DataInputStream in = new DataInputStream(new FileInputStream(archive))) {
			for (int i = 0; i < count; i++)
				ints[i] = Integer.reverseBytes(in.readInt());
		}
		return ints;
	}

	/** Checks the records against the file size and returns the JPEG of tile n, SOI and EOI put back. */
	public static BufferedImage tile(File archive, int count, int n) throws IOException {
		int[] ints = Images.readInts(archive, 12 + 6 * count);
		byte[] bytes = Files.readAllBytes(archive.toPath());
		// Tile data starts after the 48-byte header and one 24-byte record per tile. The sixth int
		// of each record is that tile's byte length, and the tiles follow each other in record
		// order.
		int offset = 48 + 24 * count;
		for (int i = 0; i < n; i++)
			offset += ints[12 + 6 * i + 5];
		int total = 48 + 24 * count;
		for (int i = 0; i < count; i++)
			total += ints[12 + 6 * i + 5];
		// A wrong count or a wrong length in any record changes the total, so the file size
		// catches it.
		if (bytes.length != total)
			throw new IllegalStateException("records give " + total + " bytes, the archive has " + bytes.length);
		int size = ints[12 + 6 * n + 5];
		// Two bytes before and two after the stored data, for the markers.
		byte[] jpeg = new byte[size + 4];
		jpeg[0] = (byte) 0xFF;
		jpeg[1] = (byte) 0xD8;
		System.arraycopy(bytes, offset, jpeg, 2, size);
		jpeg[size + 2] = (byte) 0xFF;
		jpeg[size + 3] = (byte) 0xD9;
		return ImageIO.read(new ByteArrayInputStream(jpeg));
	}

}
