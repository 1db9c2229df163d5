/*
 * Cuts a panorama into JPEG tiles and packs them into one binary file of little-endian ints. The
 * picture is treated as levelCount side-by-side vertical strips of stripWidth pixels, and each
 * strip is split into a rows by columns grid. storeTile encodes each crop and files it in the
 * tiles map under a linear index. writeFlashFile then writes a header, one descriptor per tile and
 * the tile bytes, all in index order. convert resizes the input so each strip is 512 wide and the
 * height is a multiple of 512, then runs generateTiles. Several methods read TilingTask.stopFlag
 * once on entry and follow their main path only while it is zero.
 */
package com.ixnelix.panorama2flash.tiling;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;

public class PanoramaTiler2 implements PanoramaConverter {
	/**
	 * Source picture that tiles are cut from; set by loadImage, the image constructor or convert.
	 */
	private BufferedImage image;
	/**
	 * Width of one level's strip; level n starts at x = n * stripWidth.
	 */
	private int stripWidth;
	private int imageHeight;
	/**
	 * The default of 12 is what both constructors divide by to get stripWidth; convert replaces
	 * it.
	 */
	private int levelCount = 12;
	private int columns;
	private int rows;
	private int tileWidth;
	private int tileHeight;
	/**
	 * Maps Integer linear index to TileEntry; filled by storeTile and read by writeFlashFile, and
	 * no entries are ever removed.
	 */
	private HashMap tiles = new HashMap();
	/**
	 * Percent handed to the encoder as a 0..1 fraction; convert overwrites it with its quality
	 * argument.
	 */
	private int jpegQuality = 80;

	// ! Constructors
	// ----------------------------------------------------------------------------------------------
	public PanoramaTiler2(String fullPathToPanoramaImage, int verticalTiles,
			int horizontalTiles) {
		// loadImage runs while levelCount is still 12, so a 6000-pixel-wide picture gets
		// stripWidth 500.
		this.loadImage(fullPathToPanoramaImage);
		// verticalTiles becomes the column count and horizontalTiles the row count.
		this.columns = verticalTiles;
		this.rows = horizontalTiles;
	}

	public PanoramaTiler2(BufferedImage image, int verticalTiles,
			int horizontalTiles) {
		// With the flag at zero, a null image returns early and leaves image and all sizes unset.
		if (TilingTask.stopFlag == 0) {
			if (image == null)
				return;

			this.image = image;
			this.columns = verticalTiles;
			this.rows = horizontalTiles;
			this.imageHeight = this.image.getHeight();
		}
		// Integer division drops any remainder, so widths 6000 and 6010 both give 500.
		this.stripWidth = this.image.getWidth() / this.levelCount;
	}

	// ! private loadImage --------------------------------
	private void loadImage(String fullPathToPanoramaImage) {
		// A failure is only printed, and imageHeight and stripWidth then stay zero.
		try {
			// ! use Image IO API to read input image.
			this.image = ImageIO.read(new File(fullPathToPanoramaImage));
			this.imageHeight = this.image.getHeight();
			this.stripWidth = this.image.getWidth() / this.levelCount;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// ! public cropTile
	// --------------------------------------------------------------
	public BufferedImage cropTile(int x, int y, int width, int height) {

		BufferedImage tile = null;

		// getSubimage shares the parent's pixel data instead of copying it; any failure, such as a
		// rectangle outside the image, yields null rather than an exception.
		try {
			tile = image.getSubimage(x, y, width, height);
		} catch (Exception e) {
			tile = null;
		}

		return tile;
	}

	// ! public storeTile
	// -----------------------------------------------------------
	public void storeTile(BufferedImage tile, int iRow, int iCol, int iLevel) {
		// The flag is read once, so a change while this tile is encoding does not affect it.
		int _design_ = TilingTask.stopFlag;

		ByteArrayOutputStream streaming = null;

		// ! Compress to JPEG file first using Sun's JPEG Encode API
		streaming = new ByteArrayOutputStream();
		// The encoder writes into a fresh in-memory buffer, which is later stored in the tile
		// entry, so each tile keeps its own bytes.
		JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(streaming);

		try {
			// ! Compress tile image to JPEG
			JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(tile);
			// Quality 80 becomes 0.8f; the true argument forces baseline-compatible tables.
			param.setQuality((float) this.jpegQuality / 100f, true);
			encoder.setJPEGEncodeParam(param);
			encoder.encode(tile);
			// Once encoded, the tile is keyed with levels outermost, then rows, then columns: with
			// 1 column and 4 rows, level 2, row 3, column 0 gives 2*4 + 3 + 0 = 11, so a full run
			// fills keys 0 to levelCount*rows*columns - 1 without gaps.
			streaming.flush();

			// ! Insert a new tile into hash table
			// ! First, calculate index of this tile
			int index = iLevel * this.columns * this.rows + iRow * this.columns
					+ iCol;

			// ! Second, optimize for border tiles: the rightest column and the
			// lowest row
			int tileWidth = this.tileWidth;
			// Interior tiles keep the grid size, and the branches below give the last column and
			// the last row whatever remains.
			int tileHeight = this.tileHeight;

			if (_design_ == 0) {
				// For example stripWidth 512, tileWidth 170 and 3 columns give the last column 512
				// - 2*170 = 172.
				if (iCol == this.columns - 1) // ! rightest
					tileWidth = this.stripWidth - iCol * this.tileWidth;
			}
			if (_design_ == 0) {
				// For example imageHeight 1000, tileHeight 333 and 3 rows give the last row 1000 -
				// 666 = 334.
				if (iRow == this.rows - 1) // ! lowest
					tileHeight = this.imageHeight - iRow * this.tileHeight;
			}

			// x is relative to the level's strip: the iLevel * stripWidth offset used when
			// cropping is not added here.
			int x = (_design_ == 0 ? iCol * this.tileWidth
					: iCol * (this.columns - 1));
			int y = iRow * this.tileHeight;
			// Byte count of the whole JPEG stream; writeFlashFile later subtracts 4 from it.
			int tileSize = streaming.size();

			// ! At last, insert to hash table
			this.tiles.put(new Integer(index), new TileEntry(iLevel,
					tileWidth, tileHeight, x, y, tileSize, streaming));
		} catch (IOException e) {
			// Any failure is printed and no entry is added, which leaves a gap in the index
			// sequence.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// --------------------------------------------------------
	public byte[] toLittleEndian(int d) {
		// Least significant byte comes first, unlike DataOutputStream.writeInt: 21 becomes
		// 21,0,0,0 and 0x01020304 becomes 4,3,2,1.
		byte[] b = new byte[4];

		b[0] = (byte) (0xFF & d);
		b[1] = (byte) (0xFF & (d >>> 8));
		b[2] = (byte) (0xFF & (d >>> 16));
		b[3] = (byte) (0xFF & (d >>> 24));

		return b;
	}

	// ! generateTiles
	// ----------------------------------------------------------------
	public void generateTilesFromPath(String flashFileName) {
		// The flag is read once, so the loops below are not interrupted by later changes to it.
		int _design_ = TilingTask.stopFlag;

		// ! First, calculate width and height of every tile
		this.tileWidth = this.imageHeight / this.columns;
		// Both sizes divide imageHeight with integer division; the last row takes the height
		// remainder, and the last column takes whatever the strip width leaves.
		this.tileHeight = this.imageHeight / this.rows;

		// ! Second, start tiling on multiple resolution levels
		for (int iLevel = 0; iLevel < this.levelCount; iLevel++) {
			// A non-zero flag returns before any tile is cut and before the file is written.
			if (_design_ != 0)
				return;

			BufferedImage tile = null;

			// ! tile section without last column and row.
			for (int iRow = 0; iRow < this.rows - 1; iRow++) // Last row will
																// remain
			{
				if (_design_ != 0)
					break;

				// ! all columns but the last
				for (int iCol = 0; iCol < this.columns - 1; iCol++)
				// Last column will remain
				{
					if (_design_ != 0)
						break;

					// Interior tile: x is the strip start plus the column offset, and the size is
					// the full grid size.
					tile = this.cropTile(
							iLevel * this.stripWidth + iCol * this.tileWidth,
							iRow * this.tileHeight, this.tileWidth,
							this.tileHeight);
					this.storeTile(tile, iRow, iCol, iLevel);
				}
				// ! end - all columns but the last

				// ! last column
				tile = this.cropTile(iLevel * this.stripWidth
						+ (this.columns - 1) * this.tileWidth, iRow
						* this.tileHeight, this.stripWidth - this.tileWidth
						* (this.columns - 1), this.tileHeight);
				this.storeTile(tile, iRow, this.columns - 1, iLevel);
				// ! end - last column
			}
			// ! end - tile section without last column and row.

			// ! last row, all columns but the last
			int iRow = this.rows - 1;
			// Last row heights use imageHeight minus the rows above, so no bottom pixels are lost,
			// for example 1000 - 333*2 = 334.
			for (int iCol = 0; iCol < this.columns - 1; iCol++) {
				tile = this.cropTile(
						iLevel * this.stripWidth + iCol * this.tileWidth,
						iRow * this.tileHeight, this.tileWidth, this.imageHeight
								- this.tileHeight * (this.rows - 1));
				this.storeTile(tile, iRow, iCol, iLevel);
			}
			// ! end - last row, all columns but the last

			// ! final entry
			tile = this.cropTile(iLevel * this.stripWidth
					+ (this.columns - 1) * this.tileWidth, iRow
					* this.tileHeight, this.stripWidth - this.tileWidth
					* (this.columns - 1), this.imageHeight - this.tileHeight
					* (this.rows - 1));
			this.storeTile(tile, iRow, (this.columns - 1), iLevel);
			// ! end - final entry
		}

		// Runs only after every level is tiled, because the header and descriptors need the
		// complete tiles map.
		writeFlashFile(new File(flashFileName));
	}

	// ! writeFlashFile - writeFlashFile
	// -----------------------------------------------
	private void writeFlashFile(File storeFile) {
		int _design_ = TilingTask.stopFlag;

		DataOutputStream out = null;

		try {
			// Buffered output; every multi-byte value goes through toLittleEndian instead of the
			// stream's big-endian writers.
			out = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(storeFile)));

			// ! Write basic structure data
			out.write(toLittleEndian(21));
			out.write(toLittleEndian(this.levelCount));
			out.write(toLittleEndian(this.stripWidth));
			out.write(toLittleEndian(this.imageHeight));
			out.write(toLittleEndian(this.columns));
			out.write(toLittleEndian(this.rows));

			// Six identical counts of 6 * columns * rows, for example 24 for a 1 by 4 grid.
			for (int i = 0; i < 6; i++) {
				out.write(toLittleEndian(6 * this.columns * this.rows));
			}

			// ! Write descriptors
			int i = 0;
			// Tiles are looked up by keys 0 to size-1, with i boxed to an Integer, which matches
			// storeTile's linear index when every tile was stored.
			int size = this.tiles.size();
			while (i < size) {
				// Each descriptor is six little-endian ints, 24 bytes in all.
				TileEntry aTile = (TileEntry) this.tiles.get(i);
				out.write(toLittleEndian(aTile.index));
				out.write(toLittleEndian(aTile.width));
				out.write(toLittleEndian(aTile.height));
				out.write(toLittleEndian(aTile.x));
				out.write(toLittleEndian(aTile.y));
				out.write(toLittleEndian(aTile.size - 4)); // ! size without the
															// first and last
															// two bytes
				i++;

				if (_design_ != 0)
					break;
			}
			// Resets i so the data pass walks the tiles in the same order as the descriptors.
			if (_design_ == 0)
				i = 0;

			// ! Write data
			while (i < size) {
				// The two bytes dropped at each end are the JPEG start-of-image and end-of-image
				// markers, which leaves exactly the size - 4 bytes given in the descriptor.
				ByteArrayOutputStream oStream = ((TileEntry) this.tiles
						.get(i)).bytes;
				ByteArrayOutputStream ss = new ByteArrayOutputStream(
						oStream.size() - 4);

				// ! skip the first and last two bytes of the JPEG stream
				ss.write(oStream.toByteArray(), 2, oStream.size() - 4);
				ss.writeTo(out);
				i++;

				if (_design_ != 0)
					return;
			}

			// close also flushes the buffer; without it the tail of the file would not reach disk.
			out.close();
		} catch (FileNotFoundException e) {
			System.out.println(strings[4]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ! convert
	// -----------------------------------------------------------------
	public void convert(BufferedImage panoImage, File storeFile, int quality) {
		int _design_ = TilingTask.stopFlag;
		// The level count rounds the width up to whole 512-pixel strips: width 5000 is 9*512 +
		// 392, so it gives 10 levels.
		this.levelCount = (_design_ == 0 ? panoImage.getWidth() % 512 == 0 ? panoImage
				.getWidth() / 512
				: panoImage.getWidth() / 512 + 1
				: panoImage.getWidth() % 512 + 1);
		// A single column makes each level one 512-pixel-wide column of tiles.
		this.columns = 1;

		// This is the height the picture has once its width is scaled to levelCount * 512,
		// rounded: 5000x2200 gives 5120/5000*2200 + 0.5, which truncates to 2253.
		int rowHeight = (int) ((double) (512 * this.levelCount)
				/ panoImage.getWidth() * panoImage.getHeight() + 0.5);

		if (_design_ == 0) {
			// Rounds to the nearest whole 512 rows: 2253 leaves remainder 205, which is under 256,
			// so the result is 4 rows; a remainder of 300 would give 5.
			this.rows = rowHeight % 512 < 256 ? rowHeight / 512 : rowHeight
					/ 512 + 1;
		} else {
			this.rows = rowHeight % 512 + 256;
		}
		this.stripWidth = 512;
		// The target height is a whole number of 512-pixel rows, for example 4 * 512 = 2048.
		this.imageHeight = 512 * this.rows;

		// ! Assign Image
		if (_design_ == 0) {
			// The input is reused only if it already has exactly the target size.
			if ((panoImage.getWidth() == (this.stripWidth * this.levelCount))
					&& (panoImage.getHeight() == this.imageHeight))
				this.image = panoImage;
			else {
				int newHeight = rowHeight;

				// A TYPE_INT_RGB image starts black and has no alpha, so any band the scaled
				// picture does not cover stays black.
				this.image = new BufferedImage(this.stripWidth
						* this.levelCount, this.imageHeight,
						BufferedImage.TYPE_INT_RGB);
				int newWidth = this.image.getWidth();
				// Width and height scale separately: 5120/5000 = 1.024 across and 2253/2200 down.
				AffineTransform affineTransform = AffineTransform
						.getScaleInstance((double) newWidth
								/ panoImage.getWidth(),
								(double) newHeight / panoImage.getHeight());

				// translate is applied before the scale, so the shift grows by the vertical
				// factor: 2048 - 2253 gives -102.5, which is about -105 in the result, moving the
				// picture up so that roughly 100 pixels are cut at the top and at the bottom.
				affineTransform.translate(0, ((double) this.image.getHeight() - newHeight) / 2);
				AffineTransformOp operator = new AffineTransformOp(
						affineTransform, AffineTransformOp.TYPE_BICUBIC);

				// Draws the resized picture into this.image, and anything mapped outside it is
				// clipped.
				operator.filter(panoImage, this.image);
				// Also saves the resized picture through ImageIO to the path and format held in
				// strings[0] and strings[1]; a failure is printed and tiling goes on.
				try {
					File aFile = new File(strings[0]);
					ImageIO.write(this.image, strings[1], aFile);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else {
			// ! scales into the image already held, keeping the width
			int newWidth = panoImage.getWidth();
			int newHeight = rowHeight;
			AffineTransform affineTransform = AffineTransform
					.getScaleInstance((double) newWidth / panoImage.getWidth(),
							(double) newHeight / panoImage.getHeight());

			affineTransform.translate(0, ((double) this.image.getHeight() - newHeight) / 2);
			AffineTransformOp operator = new AffineTransformOp(affineTransform,
					AffineTransformOp.TYPE_BICUBIC);

			operator.filter(panoImage, this.image);
			try {
				File aFile = new File(strings[0]);
				ImageIO.write(this.image, strings[1], aFile);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Must be set before generateTiles, because storeTile reads it for every tile.
		this.jpegQuality = quality;
		generateTiles(storeFile);
	}

	// ! generateTiles
	// ----------------------------------------------------------------
	public void generateTiles(File storeFile) {
		// Same tiling pass as generateTilesFromPath, but the output File comes from the caller.
		int _design_ = TilingTask.stopFlag;

		// ! First, calculate width and height of every tile
		this.tileWidth = this.imageHeight / this.columns;
		// From convert, columns is 1, so tileWidth equals imageHeight but is only ever multiplied
		// by zero; each tile is then one 512-pixel strip wide and imageHeight / rows = 512 tall.
		this.tileHeight = this.imageHeight / this.rows;

		// ! Second, start tiling on multiple resolution levels
		for (int iLevel = 0; iLevel < this.levelCount; iLevel++) {
			if (_design_ != 0)
				return;

			BufferedImage tile = null;

			// ! tile section without last column and row.
			for (int iRow = 0; iRow < this.rows - 1; iRow++) // Last row will
																// remain
			{
				if (_design_ != 0)
					break;

				// ! all columns but the last
				for (int iCol = 0; iCol < this.columns - 1; iCol++)
				// Last column will remain
				{
					if (_design_ != 0)
						break;

					tile = this.cropTile(
							iLevel * this.stripWidth + iCol * this.tileWidth,
							iRow * this.tileHeight, this.tileWidth,
							this.tileHeight);
					this.storeTile(tile, iRow, iCol, iLevel);
				}
				// ! end - all columns but the last

				// ! last column
				tile = this.cropTile(iLevel * this.stripWidth
						+ (this.columns - 1) * this.tileWidth, iRow
						* this.tileHeight, this.stripWidth - this.tileWidth
						* (this.columns - 1), this.tileHeight);
				this.storeTile(tile, iRow, this.columns - 1, iLevel);
				// ! end - last column
			}
			// ! end - tile section without last column and row.

			// ! last row, all columns but the last
			int iRow = this.rows - 1;
			for (int iCol = 0; iCol < this.columns - 1; iCol++) {
				tile = this.cropTile(
						iLevel * this.stripWidth + iCol * this.tileWidth,
						iRow * this.tileHeight, this.tileWidth, this.imageHeight
								- this.tileHeight * (this.rows - 1));
				this.storeTile(tile, iRow, iCol, iLevel);
			}
			// ! end - last row, all columns but the last

			// ! final entry
			tile = this.cropTile(iLevel * this.stripWidth
					+ (this.columns - 1) * this.tileWidth, iRow
					* this.tileHeight, this.stripWidth - this.tileWidth
					* (this.columns - 1), this.imageHeight - this.tileHeight
					* (this.rows - 1));
			this.storeTile(tile, iRow, (this.columns - 1), iLevel);
			// ! end - final entry
		}
		writeFlashFile(storeFile);
	}

	// ! Main Sections
	// ---------------------------------------------------------------
	public static void main(String[] args) {
		// Runs a 1 by 1 grid with the default 12 levels on the picture at strings[3] and writes
		// the result to strings[2].
		int d_num = 1;
		int d_numb = 1;
		PanoramaTiler2 tiler = new PanoramaTiler2(strings[3], d_num, d_numb);
		tiler.generateTilesFromPath(strings[2]);
	}

	/**
	 * Indices 0 and 1 hold the path and format for the resized image, 2 and 3 the output and input
	 * paths used by main, and 4 the message printed when the output file cannot be opened.
	 */
	private static String[] strings;
	static {
		String[] decoded = new String[5];

		// ! every string is XOR-decoded with the repeating key 8, 122, 8, 8, 73
		char[] chars0 = "".toCharArray();
		int pos0 = 0;
		while (pos0 < chars0.length) {
			int key;
			// pos % 5 picks the key position, so the five values repeat along the string.
			switch (pos0 % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 8;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 73;
				break;
			}
			chars0[pos0] = (char) (chars0[pos0] ^ key);
			pos0++;
		}
		decoded[0] = new String(chars0).intern();

		char[] chars1 = "".toCharArray();
		int pos1 = 0;
		while (pos1 < chars1.length) {
			int key;
			switch (pos1 % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 8;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 73;
				break;
			}
			chars1[pos1] = (char) (chars1[pos1] ^ key);
			pos1++;
		}
		decoded[1] = new String(chars1).intern();

		char[] chars2 = "".toCharArray();
		int pos2 = 0;
		while (pos2 < chars2.length) {
			int key;
			switch (pos2 % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 8;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 73;
				break;
			}
			chars2[pos2] = (char) (chars2[pos2] ^ key);
			pos2++;
		}
		decoded[2] = new String(chars2).intern();

		char[] chars3 = "".toCharArray();
		int pos3 = 0;
		while (pos3 < chars3.length) {
			int key;
			switch (pos3 % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 8;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 73;
				break;
			}
			chars3[pos3] = (char) (chars3[pos3] ^ key);
			pos3++;
		}
		decoded[3] = new String(chars3).intern();

		char[] chars4 = "".toCharArray();
		int pos4 = 0;
		while (pos4 < chars4.length) {
			int key;
			switch (pos4 % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 8;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 73;
				break;
			}
			chars4[pos4] = (char) (chars4[pos4] ^ key);
			pos4++;
		}
		decoded[4] = new String(chars4).intern();

		// The array is assigned only after all five entries are filled.
		strings = decoded;
	}
}
