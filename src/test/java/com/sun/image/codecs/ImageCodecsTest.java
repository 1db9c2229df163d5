/*
 * Exercises each image codec of the library directly through its own decoder or encoder factory.
 * Output is compared against what the javax.imageio readers and writers make of the same image, or
 * against header fields and pixels checked by hand. The imageIO helper writes a BufferedImage in a
 * named format. The converted helper redraws an image into another BufferedImage type, so writers
 * see a palette or packed-bit image. The encode helper runs a library encoder into a byte array.
 * CodecFiles supplies the pattern image, the PCX, PICT and icon inputs, and the decode and
 * differences checks that every test ends in.
 */
package com.sun.image.codecs;

import static com.sun.image.codecs.CodecFiles.decode;
import static com.sun.image.codecs.CodecFiles.differences;
import static com.sun.image.codecs.CodecFiles.pattern;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Supplier;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;

import com.sun.a.b.b.gif.GifImageDecoder;
import com.sun.image.bmp.encoder.BmpEncoderSpi;
import com.sun.image.codec.formats.bmp.BmpDecoder;
import com.sun.image.dither.PackBits;
import com.sun.image.encoding.Decoder;
import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.ImageCodec;
import com.sun.image.encoding.ImageInput;
import com.sun.image.encoding.ImageLoader;
import com.sun.image.encoding.ImageProducerSource;
import com.sun.image.encoding.codec.sunraster.GifWriterProvider;
import com.sun.image.encoding.codecs.chunk.ChunkCodecInfo;
import com.sun.image.encoding.codecs.indexed.IndexedCodecInfo;
import com.sun.image.encoding.formats.pcx.PcxCodecSpec;
import com.sun.image.encoding.param.ParamHolder;
import com.sun.image.indexed.GrayImage;
import com.sun.image.indexed.ImageSource;
import com.sun.image.pict.BitmapCodecSpec;
import com.sun.image.raw.RawFormat;
import com.sun.image.tiff.TiffFormat;
import com.sun.imaging.core.decoders.indexed.TiffImageDecoder;
import com.sun.imaging.stream.formats.rasterfile.RasterDecoder;

/** The codecs under com/sun/image, each through its own factory (the format registry lists none). */
class ImageCodecsTest {

	/**
	 * Takes the first ImageIO writer registered for the format, so a format with no writer ends in
	 * NoSuchElementException from next(). With progressive set, MODE_DEFAULT lets the writer
	 * choose its own progressive layout, which for PNG is Adam7 interlacing.
	 */
	private static byte[] imageIO(BufferedImage image, String format, boolean progressive) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		if (progressive)
			param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
		// The output stream is closed before toByteArray is called, so anything it still buffers
		// has reached the byte array.
		try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
			writer.setOutput(out);
			writer.write(null, new IIOImage(image, null, null), param);
		}
		return bytes.toByteArray();
	}

	/**
	 * Draws the image into a new BufferedImage of the given type; for indexed and binary types
	 * each colour is mapped onto that type's colour model, so the result holds only the colours of
	 * that model.
	 */
	private static BufferedImage converted(BufferedImage image, int type) {
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), type);
		result.getGraphics().drawImage(image, 0, 0, null);
		return result;
	}

	/**
	 * Wraps either a BufferedImage or the library's encoding ImageSource in an ImageInput and
	 * collects all the encoder writes; any other object fails the cast with ClassCastException.
	 */
	private static byte[] encode(ImageCodec codec, Object image) throws EncoderException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageInput input = image instanceof BufferedImage ? new ImageInput((BufferedImage) image)
				: new ImageInput((com.sun.image.encoding.ImageSource) image);
		codec.getEncoder().encode(input, out);
		return out.toByteArray();
	}

	@Test
	void decodesBmpOfEachDepth() throws Exception {
		BufferedImage rgb = pattern(37, 21, BufferedImage.TYPE_INT_RGB);
		// Sixteen grey levels 0, 17, 34 up to 255 (15 × 17 = 255) for a 4-bit palette.
		byte[] grey = new byte[16];
		for (int i = 0; i < 16; i++)
			grey[i] = (byte) (i * 17);
		// Five colour models for the BMP writer: direct 24-bit RGB, 16-bit 565, an 8-bit palette,
		// a 1-bit binary palette, and a 4-bit binary raster with the grey palette.
		BufferedImage[] images = { rgb, converted(rgb, BufferedImage.TYPE_USHORT_565_RGB), converted(rgb, BufferedImage.TYPE_BYTE_INDEXED),
				converted(rgb, BufferedImage.TYPE_BYTE_BINARY),
				new BufferedImage(37, 21, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(4, 16, grey, grey, grey)) };
		// The constructor leaves the grey image at index 0 throughout, so the pattern is drawn
		// onto it as converted does for the others.
		images[4].getGraphics().drawImage(rgb, 0, 0, null);
		for (BufferedImage image : images) {
			byte[] file = imageIO(image, "bmp", false);
			// Each file is decoded both by the library and by ImageIO, and the two results must
			// not differ.
			assertEquals(0, differences(decode(new BmpDecoder(), file), ImageIO.read(new ByteArrayInputStream(file))));
		}
		// a top-down file: a negative height, the top row first
		byte[] bottomUp = imageIO(rgb, "bmp", false), topDown = bottomUp.clone();
		// BMP rows are padded to a multiple of 4 bytes: 37 × 3 = 111 bytes rounds up to 112.
		int rowLength = (37 * 3 + 3) & ~3;
		// Pixel data starts at byte 54, after the 14-byte file header and the 40-byte info header;
		// row y of the bottom-up file becomes row 20 − y, reversing all 21 rows.
		for (int y = 0; y < 21; y++)
			System.arraycopy(bottomUp, 54 + y * rowLength, topDown, 54 + (20 - y) * rowLength, rowLength);
		// The height is a little-endian int at offset 22: byte 22 becomes −21 (0xEB) and bytes 23
		// to 25 become 0xFF, which together read as −21.
		topDown[22] = -21;
		Arrays.fill(topDown, 23, 26, (byte) -1);
		// Compared with the pattern itself, since the swapped rows must decode to the same
		// picture.
		assertEquals(0, differences(decode(new BmpDecoder(), topDown), rgb));
		// 8- and 4-bit run lengths with a delta escape: the bottom row, then one row up and one pixel on
		for (int bits : new int[] { 8, 4 }) {
			// A count of 4 with index 1 fills the bottom row, 0 0 ends that line, 0 2 is the delta
			// escape with offsets 1 and 1, a count of 2 paints index 2, and 0 1 ends the bitmap;
			// in 4-bit mode 0x11 and 0x22 carry the same index in both nibbles.
			byte[] runs = { 4, (byte) (bits == 8 ? 1 : 0x11), 0, 0, 0, 2, 1, 1, 2, (byte) (bits == 8 ? 2 : 0x22), 0, 1 };
			ByteArrayOutputStream rle = new ByteArrayOutputStream();
			rle.write('B');
			rle.write('M');
			// These ints fill the file header (size, reserved, data offset 70 = 14 + 40 + 16),
			// then the info header for a 4 × 3 image, then four palette entries. In the info
			// header, 1 | bits << 16 packs one plane and the bit count into two 16-bit fields, and
			// compression 1 or 2 selects RLE8 or RLE4.
			CodecFiles.intLE(rle, 70 + runs.length, 0, 70, 40, 4, 3, 1 | bits << 16, bits == 8 ? 1 : 2, runs.length, 0, 0, 4, 0, 0, 0xFF0000, 0xFF00, 0xFF);
			rle.write(runs, 0, runs.length);
			byte[] file = rle.toByteArray();
			assertEquals(0, differences(decode(new BmpDecoder(), file), ImageIO.read(new ByteArrayInputStream(file))));
		}
	}

	@Test
	void decodesPcxAndPict() throws Exception {
		ImageSource pcx = decode(new PcxCodecSpec().createDecoder(), CodecFiles.pcx(7, 5));
		assertEquals(7, pcx.getWidth()); // not the even padded width of its rows
		assertEquals(0xFF20DF60, pcx.getRGB(3, 2));
		byte[] threePlanes = CodecFiles.pcx(7, 5);
		threePlanes[65] = 3; // 24-bit colour, which the reader doesn't decode
		// The reader must refuse three planes with the library's EncoderException rather than
		// return an image.
		assertThrows(EncoderException.class, () -> decode(new PcxCodecSpec().createDecoder(), threePlanes));
		ImageSource direct = decode(new BitmapCodecSpec().createDecoder(), CodecFiles.pict(10, 4, false));
		assertEquals(0xFF3C6407, direct.getRGB(3, 2));
		assertEquals(0xFFB49607, direct.getRGB(9, 3));
		ImageSource indexed = decode(new BitmapCodecSpec().createDecoder(), CodecFiles.pict(10, 4, true));
		assertEquals(0xFF20DF80, indexed.getRGB(3, 2));
		ImageSource placed = decode(new BitmapCodecSpec().createDecoder(), CodecFiles.pict(3, 20, 10, 4, false)); // bounds at 3, 20
		// The width comes from the extent of the bounds, not their origin. Pixel (9, 3) reads the
		// same colour as in the unplaced file, so pixel coordinates start at the top-left of the
		// bounds.
		assertEquals(10, placed.getWidth());
		assertEquals(0xFFB49607, placed.getRGB(9, 3));
	}

	@Test
	void decodesPngOfEachKindPlainAndInterlaced() throws Exception {
		BufferedImage argb = new BufferedImage(37, 21, BufferedImage.TYPE_INT_ARGB);
		// Alpha rises by 6 per column, from 0 to 216 across 37 columns, over the pattern's RGB, so
		// the PNG keeps an alpha channel.
		for (int y = 0; y < 21; y++)
			for (int x = 0; x < 37; x++)
				argb.setRGB(x, y, (x * 6) << 24 | pattern(37, 21, 1).getRGB(x, y) & 0xFFFFFF);
		BufferedImage rgb = pattern(37, 21, BufferedImage.TYPE_INT_RGB);
		// Interlaced files come from imageIO's progressive mode, so each colour type is read both
		// plain and Adam7-interlaced.
		for (boolean interlaced : new boolean[] { false, true }) {
			for (BufferedImage image : new BufferedImage[] { argb, rgb, converted(rgb, BufferedImage.TYPE_BYTE_INDEXED),
					converted(rgb, BufferedImage.TYPE_BYTE_BINARY) }) {
				byte[] file = imageIO(image, "png", interlaced);
				// The decoder is checked pixel by pixel against ImageIO's reading of the same
				// bytes; i % 37 and i / 37 walk every column of every row.
				ImageSource decoded = decode(new ChunkCodecInfo().createDecoder(), file);
				BufferedImage expected = ImageIO.read(new ByteArrayInputStream(file));
				for (int i = 0; i < 37 * 21; i++)
					assertEquals(expected.getRGB(i % 37, i / 37), decoded.getRGB(i % 37, i / 37));
			}
			// For 16-bit grey samples the decoder keeps the high byte, so the sample at (20, 10)
			// shifted right by 8 must equal the unsigned byte of the GrayImage.
			BufferedImage grey16 = converted(rgb, BufferedImage.TYPE_USHORT_GRAY);
			ImageSource decoded = decode(new ChunkCodecInfo().createDecoder(), imageIO(grey16, "png", interlaced));
			assertEquals(grey16.getRaster().getSample(20, 10, 0) >> 8, ((GrayImage) decoded).getByte(20, 10) & 0xFF);
		}
	}

	@Test
	void stepsThroughTheSizesOfAnIcon() throws Exception {
		// One decoder reads the icon file image by image: readNext returns the 16-pixel image
		// first and the 32-pixel one next, and hasMore turns false after the second.
		ImageProducerSource icons = CodecFiles.reader(new TiffImageDecoder(), CodecFiles.ico());
		ImageSource small = icons.readNext();
		assertEquals(16, small.getWidth());
		assertEquals(0xFF160E06, small.getRGB(3, 0)); // top row: index (3 + 15) mod 16 = 2
		assertTrue(icons.hasMore());
		ImageSource big = icons.readNext();
		assertEquals(32, big.getWidth());
		assertEquals(0xFF76EE66, big.getRGB(3, 0));
		assertFalse(icons.hasMore());
		// Through decode, the IndexedCodecInfo decoder yields only the first image, which is 16
		// wide.
		assertEquals(16, decode(new IndexedCodecInfo().createDecoder(), CodecFiles.ico()).getWidth());
		// a first image larger than the stream's buffer
		assertEquals(128, decode(new IndexedCodecInfo().createDecoder(), CodecFiles.ico(new int[][] { { 128, 8 }, { 16, 4 } })).getWidth());
	}

	@Test
	void encodesBmpThatImageIOReads() throws Exception {
		BufferedImage rgb = pattern(37, 21, BufferedImage.TYPE_INT_RGB);
		for (BufferedImage image : new BufferedImage[] { rgb, converted(rgb, BufferedImage.TYPE_BYTE_INDEXED) }) {
			// A round trip: the library writes the BMP and ImageIO reads it. The pixels read must
			// match the image given, for both the RGB and the palette input.
			BufferedImage back = ImageIO.read(new ByteArrayInputStream(encode(new BmpEncoderSpi(), image)));
			assertEquals(0, differences(ImageLoader.createSource(back.getSource()), image));
		}
	}

	@Test
	void encodesSunRasterWithAndWithoutRunLengths() throws Exception {
		BufferedImage indexed = converted(pattern(37, 21, BufferedImage.TYPE_INT_RGB), BufferedImage.TYPE_BYTE_INDEXED);
		// magic, width, height, depth, length, type (2: run lengths), colour map type and length
		int[] header = CodecFiles.ints(encode(new GifWriterProvider(), indexed), 8);
		// 0x59A66A95 is the Sun raster magic number; an 8-bit palette image gives depth 8.
		assertArrayEquals(new int[] { 0x59A66A95, 37, 21, 8 }, Arrays.copyOf(header, 4));
		// 768 is a full 256-entry colour map at 3 bytes per entry.
		assertArrayEquals(new int[] { 2, 1, 768 }, Arrays.copyOfRange(header, 5, 8));
		// The length field leaves out the 32-byte header and the colour map. encode runs twice
		// here, so the check assumes it gives the same bytes both times.
		assertEquals(encode(new GifWriterProvider(), indexed).length - 32 - 768, header[4]); // the data's length
		ImageSource plain = ImageLoader.createSource(indexed.getSource());
		// A ParamHolder of false set as the source's data turns run lengths off: the type field
		// then reads 1 instead of 2.
		plain.setData(new ParamHolder(false));
		byte[] raw = encode(new GifWriterProvider(), plain);
		assertEquals(1, CodecFiles.ints(raw, 6)[5]);
		assertEquals(32 + 768 + 38 * 21, raw.length); // rows padded to an even length
		assertEquals(38 * 21, CodecFiles.ints(raw, 5)[4]);
		// Direct colour has no palette: depth is 24, and each 37 × 3 = 111-byte row pads to 112.
		int[] rgb = CodecFiles.ints(encode(new GifWriterProvider(), pattern(37, 21, BufferedImage.TYPE_INT_RGB)), 6);
		assertEquals(24, rgb[3]);
		assertEquals(112 * 21, rgb[4]);
	}

	@Test
	void encodesPsdWithPackBitsPlanes() throws Exception {
		BufferedImage rgb = pattern(37, 21, BufferedImage.TYPE_INT_RGB);
		// TiffFormat's encoder writes a Photoshop file, read here field by field in big-endian
		// order.
		DataInputStream psd = new DataInputStream(new ByteArrayInputStream(encode(new TiffFormat(), rgb)));
		assertEquals(0x38425053, psd.readInt()); // "8BPS"
		assertEquals(1, psd.readShort());
		// The six reserved bytes.
		psd.skipBytes(6);
		assertEquals(3, psd.readShort()); // channels
		// Height comes before width in this header.
		assertEquals(21, psd.readInt());
		assertEquals(37, psd.readInt());
		assertEquals(8, psd.readShort());
		assertEquals(3, psd.readShort()); // RGB
		assertEquals(0, psd.readInt()); // no colour map
		// The image-resource and layer-and-mask sections, both empty.
		assertEquals(0, psd.readInt());
		assertEquals(0, psd.readInt());
		assertEquals(1, psd.readShort()); // PackBits
		// One byte count per row per channel, 3 × 21 shorts, comes before any data. The rows then
		// follow by channel: all red rows, then green, then blue.
		short[] lengths = new short[3 * 21];
		for (int i = 0; i < lengths.length; i++)
			lengths[i] = psd.readShort();
		for (int plane = 0; plane < 3; plane++)
			for (int y = 0; y < 21; y++) {
				byte[] packed = new byte[lengths[plane * 21 + y]];
				psd.readFully(packed);
				byte[] row = new byte[37];
				PackBits.decode(packed, row);
				// A shift of 16 − 8 × plane picks red for plane 0, green for plane 1 and blue for
				// plane 2.
				for (int x = 0; x < 37; x++)
					assertEquals((rgb.getRGB(x, y) >> (16 - 8 * plane)) & 0xFF, row[x] & 0xFF);
			}
	}

	@Test
	void encodesTheLibrarysOwnRawFormat() throws Exception {
		BufferedImage rgb = pattern(5, 3, BufferedImage.TYPE_INT_RGB);
		// Two leading ints hold width and height, then one int per pixel, 5 × 3 = 15, in row
		// order.
		int[] raw = CodecFiles.ints(encode(new RawFormat(), rgb), 2 + 15);
		assertEquals(5, raw[0]); // the format's leading bytes are a blank hidden string: none are written
		assertEquals(3, raw[1]);
		// The last pixel (4, 2) sits at 2 × 5 + 4 = 14 after the header, stored with the alpha
		// byte that getRGB reports.
		assertEquals(rgb.getRGB(4, 2), raw[2 + 14]);
	}

	@Test
	void aTruncatedFileEndsInTheLibrarysException() throws Exception {
		BufferedImage rgb = pattern(37, 21, BufferedImage.TYPE_INT_RGB);
		// Each row pairs a supplier of fresh decoders with a whole file that decoder can read.
		Object[][] files = { { (Supplier<Decoder>) BmpDecoder::new, imageIO(rgb, "bmp", false) },
				{ (Supplier<Decoder>) () -> new PcxCodecSpec().createDecoder(), CodecFiles.pcx(60, 40) },
				{ (Supplier<Decoder>) () -> new BitmapCodecSpec().createDecoder(), CodecFiles.pict(10, 4, false) },
				{ (Supplier<Decoder>) () -> new ChunkCodecInfo().createDecoder(), imageIO(rgb, "png", false) },
				{ (Supplier<Decoder>) TiffImageDecoder::new, Arrays.copyOf(CodecFiles.ico(), 200) }, // inside the first icon
				{ (Supplier<Decoder>) GifImageDecoder::new, imageIO(converted(rgb, BufferedImage.TYPE_BYTE_INDEXED), "gif", false) },
				{ (Supplier<Decoder>) RasterDecoder::new, encode(new GifWriterProvider(), converted(rgb, BufferedImage.TYPE_BYTE_INDEXED)) } };
		// Each file is cut to 0 bytes, 10 bytes, two fifths of its length and, for the GIF and Sun
		// raster files (i is 5 or 6), to 20 bytes short of its end; the others try 0 again. Each
		// cut must end in EncoderException within 10 seconds, so a decoder that loops or blocks on
		// a short stream fails instead of hanging. The message names the decoder class and the
		// length.
		for (int i = 0; i < files.length; i++) {
			byte[] bytes = (byte[]) files[i][1];
			Supplier<Decoder> decoder = (Supplier<Decoder>) files[i][0];
			// the GIF's and the Sun raster's rows end near the end of their files
			for (int length : new int[] { 0, 10, bytes.length * 2 / 5, i < 5 ? 0 : bytes.length - 20 })
				assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertThrows(EncoderException.class,
						() -> decode(decoder.get(), Arrays.copyOf(bytes, length)), decoder.get().getClass().getSimpleName() + " " + length));
		}
	}
}
