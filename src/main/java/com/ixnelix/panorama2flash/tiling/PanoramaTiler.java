/*
 * Cuts a panorama whose width holds six faces side by side into a grid of JPEG tiles per face,
 * then packs them into one little-endian binary file. The image comes either from a path (the
 * constructor plus `generateTiles`) or from `convert()`, which first scales the faces to a
 * multiple of 512 pixels. Both routes run the same tiling loop: it crops each tile, encodes it
 * through `encodeTile` into `entries`, and ends in `writeArchive`. Source, sizes, grid and quality
 * are instance state set before tiling. `ConvertState.mode` is read at the start of each method,
 * and its loops stop when it is nonzero.
 */
package com.ixnelix.panorama2flash.tiling;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;

import com.ixnelix.panorama2flash.util.ErrorLogger;

public class PanoramaTiler implements PanoramaConverter {

	private BufferedImage source;

	/**
	 * Encoded tiles keyed by `face * cols * rows + row * cols + col`, so keys run from 0 to `6 *
	 * cols * rows - 1` when every tile encodes; `writeArchive` walks them in that order.
	 */
	private HashMap entries;

	private int imageHeight;

	/**
	 * One sixth of the source width; integer division drops any leftover columns.
	 */
	private int faceWidth;

	/**
	 * Nominal tile width and height, both derived from the image height; the last column and the
	 * last row take the remainder.
	 */
	private int tileW;

	private int tileH;

	private int cols;

	private int rows;

	/**
	 * JPEG quality as a percent, divided by 100 for the encoder.
	 */
	private int quality;

	private static String[] strings = decodeStrings();

	public PanoramaTiler() {
		entries = new HashMap();
		quality = 75;
	}

	/**
	 * Loads the image at `s` and sets an `i`-column by `j`-row grid; tile sizes are computed later
	 * in `generateTiles`.
	 */
	public PanoramaTiler(String s, int i, int j) {
		entries = new HashMap();
		quality = 75;
		loadImage(s);
		cols = i;
		rows = j;
	}

	/**
	 * On failure the stack trace is printed and `source` stays as it was.
	 */
	private void loadImage(String s) {
		try {
			source = ImageIO.read(new File(s));
			imageHeight = source.getHeight();
			faceWidth = source.getWidth() / 6;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Returns a view that shares pixels with `source`, or null when the rectangle falls outside
	 * the image.
	 */
	public BufferedImage crop(int x, int y, int width, int height) {
		try {
			return source.getSubimage(x, y, width, height);
		} catch (Exception exception) {
		}
		return null;
	}

	public void encodeTile(BufferedImage bufferedimage, int row, int col, int face) {
		int flag = ConvertState.mode;
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		JPEGImageEncoder jpegimageencoder = JPEGCodec
				.createJPEGEncoder(bytearrayoutputstream);
		try {
			JPEGEncodeParam jpegencodeparam = jpegimageencoder
					.getDefaultJPEGEncodeParam(bufferedimage);
			jpegencodeparam.setQuality((float) quality / 100F, true);
			jpegimageencoder.setJPEGEncodeParam(jpegencodeparam);
			jpegimageencoder.encode(bufferedimage);
			bytearrayoutputstream.flush();
			// With a 2 by 2 grid, face 2, row 1, column 0 gives 2*4 + 1*2 + 0 = 10.
			int key = face * cols * rows + row * cols + col;
			int width = tileW;
			int height = tileH;
			int pos = col;
			int limit = cols - 1;
			// With mode 0, the last column is narrowed to what is left of the face and the last
			// row to what is left of the height; e.g. faceWidth 1000 and tileW 333 make column 2
			// 1000 - 666 = 334 wide. `x` then ends up as `col * tileW`.
			if (flag == 0) {
				if (pos == limit)
					width = faceWidth - col * tileW;
				pos = row;
				limit = rows - 1;
			}
			if (flag == 0) {
				if (pos == limit)
					height = imageHeight - row * tileH;
				pos = col;
				limit = tileW;
			}
			int x = pos * limit;
			int y = row * tileH;
			int size = bytearrayoutputstream.size();
			TileEntry tileentry = new TileEntry(face, width, height, x, y, size,
					bytearrayoutputstream);
			Integer integer = new Integer(key);
			entries.put(integer, tileentry);
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Lowest byte first: 0x01020304 gives 04 03 02 01.
	 */
	public byte[] toLittleEndian(int i) {
		byte abyte0[] = new byte[4];
		abyte0[0] = (byte) (i & 255);
		abyte0[1] = (byte) (i >>> 8 & 255);
		abyte0[2] = (byte) (i >>> 16 & 255);
		abyte0[3] = (byte) (i >>> 24 & 255);
		return abyte0;
	}

	/**
	 * Both tile sizes come from the height, so `cols` and `rows` must be positive or the division
	 * throws. For each face, every row above the last gets `cols-1` full tiles plus a last tile of
	 * width `faceWidth - tileW*(cols-1)`. The last row is `imageHeight - tileH*(rows-1)` high, and
	 * the corner takes both remainders; e.g. height 1000 with 3 rows gives tileH 333 and a last
	 * row 334 high.
	 */
	public void generateTiles(String s) {
		int flag = ConvertState.mode;
		tileW = imageHeight / cols;
		tileH = imageHeight / rows;
		int i = 0;
		do {
			if (i >= 6)
				break;
			if (flag != 0)
				return;
			for (int j = 0; j < rows - 1; j++) {
				if (flag != 0)
					break;
				for (int k = 0; k < cols - 1; k++) {
					if (flag != 0)
						break;
					BufferedImage bufferedimage = crop(i * faceWidth + k
							* tileW, j * tileH, tileW, tileH);
					encodeTile(bufferedimage, j, k, i);
				}

				if (flag != 0)
					break;
				BufferedImage bufferedimage1 = crop(i * faceWidth + (cols - 1)
						* tileW, j * tileH, faceWidth - tileW * (cols - 1),
						tileH);
				encodeTile(bufferedimage1, j, cols - 1, i);
			}

			if (flag != 0)
				break;
			for (int l = 0; l < cols - 1; l++) {
				if (flag != 0)
					break;
				BufferedImage bufferedimage2 = crop(i * faceWidth + l
						* tileW, (rows - 1) * tileH, tileW, imageHeight
						- tileH * (rows - 1));
				encodeTile(bufferedimage2, rows - 1, l, i);
			}

			if (flag != 0)
				break;
			BufferedImage bufferedimage3 = crop(i * faceWidth
					+ (cols - 1) * tileW, (rows - 1) * tileH, faceWidth
					- tileW * (cols - 1), imageHeight - tileH * (rows - 1));
			encodeTile(bufferedimage3, rows - 1, cols - 1, i);
			i++;
		} while (flag == 0);
		File file = new File(s);
		writeArchive(file);
	}

	/**
	 * Same tiling as `generateTiles`, but it writes to a caller-supplied File; `convert` uses this
	 * route.
	 */
	public void generateTilesTo(File file) {
		int flag = ConvertState.mode;
		tileW = imageHeight / cols;
		tileH = imageHeight / rows;
		int i = 0;
		do {
			if (i >= 6)
				break;
			if (flag != 0)
				return;
			for (int j = 0; j < rows - 1; j++) {
				if (flag != 0)
					break;
				for (int k = 0; k < cols - 1; k++) {
					if (flag != 0)
						break;
					BufferedImage bufferedimage = crop(i * faceWidth + k
							* tileW, j * tileH, tileW, tileH);
					encodeTile(bufferedimage, j, k, i);
				}

				if (flag != 0)
					break;
				BufferedImage bufferedimage1 = crop(i * faceWidth + (cols - 1)
						* tileW, j * tileH, faceWidth - tileW * (cols - 1),
						tileH);
				encodeTile(bufferedimage1, j, cols - 1, i);
			}

			if (flag != 0)
				break;
			for (int l = 0; l < cols - 1; l++) {
				if (flag != 0)
					break;
				BufferedImage bufferedimage2 = crop(i * faceWidth + l
						* tileW, (rows - 1) * tileH, tileW, imageHeight
						- tileH * (rows - 1));
				encodeTile(bufferedimage2, rows - 1, l, i);
			}

			if (flag != 0)
				break;
			BufferedImage bufferedimage3 = crop(i * faceWidth
					+ (cols - 1) * tileW, (rows - 1) * tileH, faceWidth
					- tileW * (cols - 1), imageHeight - tileH * (rows - 1));
			encodeTile(bufferedimage3, rows - 1, cols - 1, i);
			i++;
		} while (flag == 0);
		writeArchive(file);
	}

	/**
	 * Writes twelve little-endian ints (21, the face count 6, face width, height, columns, rows,
	 * then `6*cols*rows` six times). Then comes one six-int record per tile and finally all tile
	 * bodies, in key order.
	 */
	private void writeArchive(File file) {
		int flag = ConvertState.mode;
		try {
			DataOutputStream dataoutputstream = new DataOutputStream(
					new BufferedOutputStream(new FileOutputStream(file)));
			byte abyte0[] = toLittleEndian(21);
			dataoutputstream.write(abyte0);
			abyte0 = toLittleEndian(6);
			dataoutputstream.write(abyte0);
			abyte0 = toLittleEndian(faceWidth);
			dataoutputstream.write(abyte0);
			abyte0 = toLittleEndian(imageHeight);
			dataoutputstream.write(abyte0);
			abyte0 = toLittleEndian(cols);
			dataoutputstream.write(abyte0);
			abyte0 = toLittleEndian(rows);
			dataoutputstream.write(abyte0);
			abyte0 = toLittleEndian(6 * cols * rows);
			dataoutputstream.write(abyte0);
			abyte0 = toLittleEndian(6 * cols * rows);
			dataoutputstream.write(abyte0);
			abyte0 = toLittleEndian(6 * cols * rows);
			dataoutputstream.write(abyte0);
			abyte0 = toLittleEndian(6 * cols * rows);
			dataoutputstream.write(abyte0);
			abyte0 = toLittleEndian(6 * cols * rows);
			dataoutputstream.write(abyte0);
			abyte0 = toLittleEndian(6 * cols * rows);
			dataoutputstream.write(abyte0);
			int i = entries.size();
			Integer integer = null;
			int j = 0;
			do {
				TileEntry tileentry;
				if (j >= i) {
					// Reset so the second loop writes the bodies starting again from the first
					// tile.
					j = 0;
					break;
				}
				integer = new Integer(j);
				// Keys are looked up as 0 to size-1; a tile that failed to encode leaves a gap,
				// the null entry throws, and the catch below prints it with the file left partly
				// written.
				tileentry = (TileEntry) entries.get(integer);
				abyte0 = toLittleEndian(tileentry.index);
				dataoutputstream.write(abyte0);
				abyte0 = toLittleEndian(tileentry.width);
				dataoutputstream.write(abyte0);
				abyte0 = toLittleEndian(tileentry.height);
				dataoutputstream.write(abyte0);
				abyte0 = toLittleEndian(tileentry.x);
				dataoutputstream.write(abyte0);
				abyte0 = toLittleEndian(tileentry.y);
				dataoutputstream.write(abyte0);
				// The length of the body actually written, four bytes shorter than the encoded
				// stream.
				abyte0 = toLittleEndian(tileentry.size - 4);
				dataoutputstream.write(abyte0);
				j++;
			} while (flag == 0);
			do {
				if (j >= i)
					break;
				integer = new Integer(j);
				TileEntry tileentry1 = (TileEntry) entries.get(integer);
				ByteArrayOutputStream bytearrayoutputstream = tileentry1.bytes;
				// Each encoded tile is written without its first two and last two bytes.
				ByteArrayOutputStream bytearrayoutputstream1 = new ByteArrayOutputStream(
						bytearrayoutputstream.size() - 4);
				// A JPEG stream's first two bytes are its start-of-image marker and its last two
				// its end-of-image marker, so only the data between them goes out.
				bytearrayoutputstream1.write(bytearrayoutputstream
						.toByteArray(), 2, bytearrayoutputstream.size() - 4);
				bytearrayoutputstream1.writeTo(dataoutputstream);
				j++;
				if (flag != 0)
					return;
			} while (flag == 0);
			dataoutputstream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Expects six square faces, each as tall as the image, side by side; otherwise `getSubimage`
	 * throws. A height that is a multiple of 512 is used as is, and any other is scaled up to the
	 * next multiple; e.g. 1000 becomes 512 * (1 + 1) = 1024, a factor of 1.024. The grid is then
	 * `height/512` square, giving 512 by 512 tiles, and `i` becomes the JPEG quality.
	 */
	public void convert(BufferedImage bufferedimage, File file, int i) {
		int flag = ConvertState.mode;
		int side = bufferedimage.getHeight() % 512;
		if (flag == 0
				&& side == 0) {
			source = bufferedimage;
		} else {
			if (flag == 0)
				side = bufferedimage.getHeight();
			int scaledSide = 512 * (side / 512 + 1);
			source = new BufferedImage(scaledSide * 6, scaledSide, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics2d = source.createGraphics();
			BufferedImage bufferedimage1 = new BufferedImage(scaledSide, scaledSide,
					BufferedImage.TYPE_INT_RGB);
			double d = (double) scaledSide / side;
			AffineTransform affinetransform = AffineTransform.getScaleInstance(
					d, d);
			AffineTransformOp affinetransformop = new AffineTransformOp(
					affinetransform, 3);
			int face = 0;
			do {
				if (face >= 6)
					break;
				BufferedImage bufferedimage2 = bufferedimage.getSubimage(
						side * face, 0, side, side);
				// The one scaled buffer serves every face; `drawImage` copies it into `source`
				// before the next face overwrites it.
				affinetransformop.filter(bufferedimage2, bufferedimage1);
				graphics2d.drawImage(bufferedimage1, scaledSide * face, 0,
						ErrorLogger.observer);
				face++;
				if (flag != 0)
					return;
			} while (flag == 0);
			graphics2d.dispose();
		}
		imageHeight = source.getHeight();
		faceWidth = source.getWidth() / 6;
		cols = imageHeight / 512;
		rows = cols;
		quality = i;
		generateTilesTo(file);
	}

	/**
	 * Tiles the image named by `strings[1]` into a 2 by 2 grid per face and writes the archive to
	 * `strings[0]`.
	 */
	public static void main(String args[]) {
		String s = strings[1];
		PanoramaTiler panoramatiler = new PanoramaTiler(s, 2, 2);
		panoramatiler.generateTiles(strings[0]);
	}

	private static String[] decodeStrings() {
		String as[] = new String[2];
		as[0] = decodeString("");
		as[1] = decodeString("");
		return as;
	}

	// Xors every char with a key that repeats every five positions.
	private static String decodeString(String s) {
		char ac[] = s.toCharArray();
		int k = 0;
		while (k < ac.length) {
			int l;
			switch (k % 5) {
			default:
				l = 9;
				break;

			case 0:
				l = 3;
				break;

			case 1:
				l = 20;
				break;

			case 2:
				l = 91;
				break;

			case 3:
				l = 77;
				break;
			}
			ac[k] = (char) (ac[k] ^ l);
			k++;
		}
		return (new String(ac)).intern();
	}

}
