/*
 * Checks the image codecs by encoding or decoding and comparing pixels. Files the JDK cannot write
 * are built byte by byte, here or in CodecFiles. Most tests start from CodecFiles.pattern, a 37x21
 * gradient, often reduced to an indexed copy. Decoders are driven through ImageProducerSource:
 * readNext returns successive frames, and hasMore says whether another remains. Several checks
 * read an earlier frame only after a later one, to prove that frames do not share palettes or
 * pixel state.
 */
package com.sun.codecs;

import static com.sun.image.codecs.CodecFiles.decode;
import static com.sun.image.codecs.CodecFiles.differences;
import static com.sun.image.codecs.CodecFiles.pattern;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;

import com.sun.a.b.b.gif.GifImageDecoder;
import com.sun.a.b.c.lzw.LzwDecoder;
import com.sun.a.b.c.text.HexArrayParser;
import com.sun.a.b.h.bmp.BmpEncoder;
import com.sun.bmp.BmpWriterSpi;
import com.sun.gif.codec.GifFormat;
import com.sun.gif.encoder.PngEncoderDescriptor;
import com.sun.image.codecs.CodecFiles;
import com.sun.image.encoding.DefaultImageFactory;
import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.ImageEncoder;
import com.sun.image.encoding.ImageInput;
import com.sun.image.encoding.ImageLoader;
import com.sun.image.encoding.ImageFactories;
import com.sun.image.encoding.ImageProducerSource;
import com.sun.image.encoding.codec.sunraster.DataBlockOutputStream;
import com.sun.image.encoding.codec.sunraster.GifWriterProvider;
import com.sun.image.encoding.formats.pcx.PcxReader;
import com.sun.image.encoding.param.ParamHolder;
import com.sun.image.indexed.GrayImage;
import com.sun.image.indexed.ImageSource;
import com.sun.image.pict.PictDecoder;
import com.sun.imaging.core.decoders.indexed.TiffImageDecoder;
import com.sun.imaging.stream.formats.rasterfile.RasterDecoder;
import com.sun.jpeg.encode.EncoderComponents;
import com.sun.jpeg.encode.JpegOutput;
import com.sun.jpeg.encode.ProtocolDriver;
import com.sun.jpeg.encode.ProtocolHandler;
import com.sun.jpeg.encode.ScanEncoder;

/** The codecs under com/sun/a, bmp, gif, imaging and jpeg; where the JDK reads a format, it reads back what was written. */
class MiscCodecsTest {

	/** A grey ramp: entry i is level i. */
	static final byte[] LEVELS = new byte[256];
	static {
		// Used as all three channels of a 256-entry palette, so index i maps to grey (i,i,i). For
		// example, 200 reads as 0xFFC8C8C8.
		for (int i = 0; i < 256; i++)
			LEVELS[i] = (byte) i;
	}

	/**
	 * Drawing into TYPE_BYTE_INDEXED maps the colours onto the JDK's default indexed palette. The
	 * copy therefore holds at most 256 colours, and comparisons must use the copy, not the RGB
	 * source.
	 */
	private static BufferedImage indexed(BufferedImage image) {
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);
		result.getGraphics().drawImage(image, 0, 0, null);
		return result;
	}

	/**
	 * Wraps a BufferedImage or a library ImageSource in ImageInput and returns the bytes the
	 * encoder wrote. Any other object fails the cast.
	 */
	private static byte[] encode(ImageEncoder encoder, Object image) throws EncoderException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		encoder.encode(image instanceof BufferedImage ? new ImageInput((BufferedImage) image)
				: new ImageInput((com.sun.image.encoding.ImageSource) image), out);
		return out.toByteArray();
	}

	/**
	 * Uses the JDK GIF writer's sequence calls in their required order: prepareWriteSequence, one
	 * writeToSequence per frame, then endWriteSequence before the stream closes.
	 */
	private static byte[] gif(BufferedImage... frames) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
			writer.setOutput(out);
			writer.prepareWriteSequence(null);
			for (BufferedImage frame : frames)
				writer.writeToSequence(new IIOImage(frame, null, null), null);
			writer.endWriteSequence();
		}
		return bytes.toByteArray();
	}

	@Test
	void decodesGifFramesWithTransparency() throws Exception {
		BufferedImage single = indexed(pattern(37, 21, BufferedImage.TYPE_INT_RGB));
		byte[] file = gif(single);
		ImageProducerSource reader = CodecFiles.reader(new GifImageDecoder(), file);
		assertEquals(0, differences(reader.readNext(), ImageIO.read(new ByteArrayInputStream(file))));
		assertFalse(reader.hasMore());

		// Three frames share a 3-entry grey palette whose index 0 is transparent. Every pixel is
		// index 1 (grey 128) except a 4x4 block of index 2 (white) on rows 2 to 5, which moves 6
		// pixels right per frame, from x = 6f to 6f + 3.
		byte[] grey = { 0, (byte) 128, (byte) 255 };
		IndexColorModel palette = new IndexColorModel(8, 3, grey, grey, grey, 0);
		BufferedImage[] frames = new BufferedImage[3];
		for (int f = 0; f < 3; f++) {
			frames[f] = new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_INDEXED, palette);
			byte[] pixels = ((DataBufferByte) frames[f].getRaster().getDataBuffer()).getData();
			java.util.Arrays.fill(pixels, (byte) 1);
			for (int y = 2; y < 6; y++)
				for (int x = f * 6; x < f * 6 + 4; x++)
					pixels[y * 20 + x] = 2;
		}
		// Only frame 0 gets a pixel of the transparent index, at its bottom-right corner.
		frames[0].getRaster().setSample(19, 9, 0, 0);
		reader = CodecFiles.reader(new GifImageDecoder(), gif(frames));
		for (int f = 0; f < 3; f++) {
			ImageSource frame = reader.readNext();
			// (6f + 1, 3) lies inside frame f's own white block, and (0,0) is index 1 in every
			// frame. hasMore must be true after frames 0 and 1 and false after frame 2.
			assertEquals(0xFFFFFFFF, frame.getRGB(f * 6 + 1, 3));
			assertEquals(0xFF808080, frame.getRGB(0, 0));
			if (f == 0)
				assertEquals(0, frame.getRGB(19, 9) >>> 24); // transparent index 0
			assertEquals(f < 2, reader.hasMore());
		}

		// the second frame has a colour table of its own
		BufferedImage[] coloured = new BufferedImage[2];
		for (int f = 0; f < 2; f++) {
			// Index 1 is red in frame 0 and green in frame 1; the blue entries are all zero.
			byte[] red = { 0, (byte) (f == 0 ? 255 : 0) }, green = { 0, (byte) (f == 0 ? 0 : 255) };
			coloured[f] = new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 2, red, green, new byte[2]));
			java.util.Arrays.fill(((DataBufferByte) coloured[f].getRaster().getDataBuffer()).getData(), (byte) 1);
		}
		reader = CodecFiles.reader(new GifImageDecoder(), gif(coloured));
		ImageSource first = reader.readNext();
		// The second frame is read before the first frame's pixel is checked, so a decoder that
		// shared one table between frames would turn the first frame green.
		assertEquals(0xFF00FF00, reader.readNext().getRGB(5, 5));
		assertEquals(0xFFFF0000, first.getRGB(5, 5)); // an earlier frame keeps its own table

		// a transparent index above 127: a later frame's transparent pixels show the frame below
		IndexColorModel wide = new IndexColorModel(8, 256, LEVELS, LEVELS, LEVELS, 200);
		// Frame 0 is all index 1. Frame 1 is all transparent index 200 except index 2 at (5,5).
		// Through frame 1's transparent pixels, (0,0) shows frame 0's grey 1, while (5,5) shows
		// frame 1's own grey 2.
		BufferedImage[] over = new BufferedImage[2];
		for (int f = 0; f < 2; f++) {
			over[f] = new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_INDEXED, wide);
			java.util.Arrays.fill(((DataBufferByte) over[f].getRaster().getDataBuffer()).getData(), (byte) (f == 0 ? 1 : 200));
		}
		over[1].getRaster().setSample(5, 5, 0, 2);
		reader = CodecFiles.reader(new GifImageDecoder(), gif(over));
		reader.readNext();
		ImageSource second = reader.readNext();
		assertEquals(List.of(0xFF010101, 0xFF020202), List.of(second.getRGB(0, 0), second.getRGB(5, 5)));
	}

	@Test
	void decodesSunRasterOfEachKind() throws Exception {
		BufferedImage rgb = pattern(37, 21, BufferedImage.TYPE_INT_RGB);
		BufferedImage indexed = indexed(rgb);
		// A library ImageSource over the indexed copy's producer, with a ParamHolder set as its
		// data. Its expected pixels are those of indexed.
		ImageSource plain = ImageLoader.createSource(indexed.getSource());
		plain.setData(new ParamHolder(false));
		// Each kind goes through the GifWriterProvider encoder and then RasterDecoder, and every
		// pixel must match.
		for (Object image : new Object[] { rgb, indexed, plain })
			assertEquals(0, differences(decode(new RasterDecoder(), encode(new GifWriterProvider().getEncoder(), image)),
					image == plain ? indexed : (BufferedImage) image));
		// 24 bits with run lengths (type 2): blue, green, red, rows padded to an even length
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// Each pixel is written as blue, green, red. A 37-pixel row is 111 bytes, so one zero byte
		// pads it to 112, an even count.
		DataBlockOutputStream runs = new DataBlockOutputStream(data);
		for (int y = 0; y < 21; y++) {
			for (int x = 0; x < 37; x++)
				runs.write(new byte[] { (byte) rgb.getRGB(x, y), (byte) (rgb.getRGB(x, y) >> 8), (byte) (rgb.getRGB(x, y) >> 16) });
			runs.write(0);
		}
		runs.flush();
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		java.io.DataOutputStream header = new java.io.DataOutputStream(file);
		// The header is eight big-endian ints: magic number, width 37, height 21, depth 24, length
		// of the encoded data, type 2, then a zero colour-map type and a zero colour-map length.
		for (int field : new int[] { 0x59A66A95, 37, 21, 24, data.size(), 2, 0, 0 })
			header.writeInt(field);
		data.writeTo(file);
		assertEquals(0, differences(decode(new RasterDecoder(), file.toByteArray()), rgb));
		// the run lengths of a slice of a buffer are those of the slice alone
		ByteArrayOutputStream sliced = new ByteArrayOutputStream(), whole = new ByteArrayOutputStream();
		DataBlockOutputStream slicedRuns = new DataBlockOutputStream(sliced), wholeRuns = new DataBlockOutputStream(whole);
		// Writing offset 1, length 3 of {9,5,5,5,6} must produce exactly the bytes of writing
		// {5,5,5} alone. Neither the 9 before the slice nor the 6 after it may join the run.
		slicedRuns.write(new byte[] { 9, 5, 5, 5, 6 }, 1, 3);
		slicedRuns.flush();
		wholeRuns.write(new byte[] { 5, 5, 5 });
		wholeRuns.flush();
		assertArrayEquals(whole.toByteArray(), sliced.toByteArray());
		// 16 bits, no run lengths: two bytes a pixel
		ByteArrayOutputStream sixteen = new ByteArrayOutputStream();
		java.io.DataOutputStream sixteenOut = new java.io.DataOutputStream(sixteen);
		// A 3x2 image of depth 16 with 12 data bytes and type 1. Row 0 holds 1, 2, 3, and row 1
		// holds 0x7C00, 0x03E0, 0x001F.
		for (int field : new int[] { 0x59A66A95, 3, 2, 16, 12, 1, 0, 0 })
			sixteenOut.writeInt(field);
		for (int pixel : new int[] { 1, 2, 3, 0x7C00, 0x03E0, 0x001F })
			sixteenOut.writeShort(pixel);
		// The assertion expects the decoded RGB at (0,1) to equal the raw 16-bit sample 0x7C00.
		assertEquals(0x7C00, decode(new RasterDecoder(), sixteen.toByteArray()).getRGB(0, 1) & 0xFFFFFF);
	}

	@Test
	void decompressesGifLzwDataAndParsesXbm() throws Exception {
		byte[] file = gif(indexed(pattern(37, 21, BufferedImage.TYPE_INT_RGB)));
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(file));
		// Skips the 6-byte signature and version plus the 2-byte screen width and height to reach
		// the packed flags.
		in.skipBytes(10);
		int flags = in.readUnsignedByte();
		// Skips the background index and aspect ratio. When bit 0x80 is set it also skips the
		// global colour table of 3 bytes times 2^(n+1) entries; for example, n = 7 gives 3 << 8 =
		// 768.
		in.skipBytes(2 + ((flags & 0x80) != 0 ? 3 << ((flags & 7) + 1) : 0));
		// Each extension block starts with 0x21. Its label is read, then sub-blocks are skipped
		// until a zero length. The loop ends having consumed the image separator byte.
		for (int block; (block = in.readUnsignedByte()) == 0x21;) {
			in.readUnsignedByte();
			for (int size; (size = in.readUnsignedByte()) != 0;)
				in.skipBytes(size);
		}
		// Skips the image descriptor's left, top, width and height (8 bytes), then reads its flags
		// and skips any local table the same way as the global one.
		in.skipBytes(8);
		flags = in.readUnsignedByte();
		in.skipBytes((flags & 0x80) != 0 ? 3 << ((flags & 7) + 1) : 0);
		// The next byte is the LZW minimum code size. The decoder starts with the stream at the
		// first data sub-block.
		LzwDecoder lzw = new LzwDecoder(in, in.readUnsignedByte(), false);
		byte[] row = new byte[37];
		int[] rows = new int[21]; // the JDK writes GIFs interlaced: every 8th row from 0, from 4, every 4th from 2, every 2nd from 1
		// Lists the rows in file order for 21 rows: 0, 8, 16; then 4, 12, 20; then 2, 6, 10, 14,
		// 18; then the ten odd rows, making 21 in all.
		for (int pass = 0, n = 0; pass < 4; pass++)
			for (int y = new int[] { 0, 4, 2, 1 }[pass]; y < 21; y += new int[] { 8, 8, 4, 2 }[pass])
				rows[n++] = y;
		// Bit 0x40 of the image flags marks interlacing, which the row order above depends on.
		assertTrue((flags & 0x40) != 0);
		for (int y : rows) {
			// Each flushPending call must fill all 37 bytes of one row. The k-th decoded row is
			// compared with image row rows[k].
			assertEquals(37, lzw.flushPending(row));
			for (int x = 0; x < 37; x++)
				assertEquals(image.getRaster().getSample(x, y, 0), row[x] & 0xFF);
		}

		// Width 10 needs two bytes per row, so two rows take four values.
		String xbm = "#define dot_width 10\n#define dot_height 2\nstatic char dot_bits[] = {\n 0x01, 0x02, 0x80, 0xFF };\n";
		HexArrayParser parser = new HexArrayParser(new ByteArrayInputStream(xbm.getBytes()));
		assertTrue(parser.tryParse());
		assertEquals(16, parser.getWidth()); // padded to whole bytes
		assertEquals(2, parser.getHeight());
		assertArrayEquals(new int[] { 1, 2, 0x80, 0xFF }, parser.getValues());
		// A width define and one hex value, with no height define or bits array declaration, must
		// make tryParse return false.
		assertFalse(new HexArrayParser(new ByteArrayInputStream("#define a_width 8\n{ 0x01 }".getBytes())).tryParse());
	}

	@Test
	void encodesPngAndJpegThatImageIOReads() throws Exception {
		BufferedImage rgb = pattern(37, 21, BufferedImage.TYPE_INT_RGB);
		BufferedImage argb = new BufferedImage(37, 21, BufferedImage.TYPE_INT_ARGB);
		// Alpha is i mod 256, so every alpha level from 0 to 255 appears among the 777 pixels.
		for (int i = 0; i < 37 * 21; i++)
			argb.setRGB(i % 37, i / 37, (i % 256) << 24 | rgb.getRGB(i % 37, i / 37) & 0xFFFFFF);
		for (BufferedImage image : new BufferedImage[] { rgb, argb, indexed(rgb) }) {
			// PNG must be lossless for all three inputs: rgb, argb and the indexed copy must read
			// back with identical ARGB values, alpha included.
			BufferedImage back = ImageIO.read(new ByteArrayInputStream(encode(new PngEncoderDescriptor().getEncoder(), image)));
			for (int i = 0; i < 37 * 21; i++)
				assertEquals(image.getRGB(i % 37, i / 37), back.getRGB(i % 37, i / 37));
		}
		// The test expects the argument 30 to give a shorter file than 95. It also expects the
		// no-argument handler and the driver's encoder to give files of equal length.
		byte[] best = encode(new ProtocolHandler(95), rgb);
		byte[] small = encode(new ProtocolHandler(30), rgb);
		assertEquals(encode(new ProtocolHandler(), rgb).length, encode(new ProtocolDriver().getEncoder(), rgb).length);
		assertTrue(small.length < best.length);
		BufferedImage back = ImageIO.read(new ByteArrayInputStream(best));
		// At 95, each channel of each pixel must read back within 10 of the source.
		for (int i = 0; i < 37 * 21; i++)
			for (int shift = 0; shift < 24; shift += 8)
				assertEquals((rgb.getRGB(i % 37, i / 37) >> shift) & 0xFF, (back.getRGB(i % 37, i / 37) >> shift) & 0xFF, 10);
		// grey rows read as samples of 0 to 255
		JpegOutput grey = new JpegOutput(75);
		// Fields set by hand: a buffer two pixels wide and one row deep, fed from a 1x2 grey image
		// of indices 200 and 10.
		grey.imageWidth = 2;
		grey.bufferRows = 1;
		grey.source = new com.sun.imaging.stream.raster.RasterDecoder(
				ImageLoader.createSource(new MemoryImageSource(2, 1, new IndexColorModel(8, 256, LEVELS, LEVELS, LEVELS), new byte[] { (byte) 200, 10 }, 0, 2)));
		ScanEncoder scan = new EncoderComponents().scanEncoder;
		// initTables takes the same output object that readRows later reads its source and sizes
		// from.
		scan.initTables(grey);
		short[][][] samples = new short[1][1][2];
		scan.readRows(grey, 1, samples);
		// The grey palette maps each index to the same level, so the samples must come out as 200
		// and 10.
		assertArrayEquals(new short[] { 200, 10 }, samples[0][0]);
	}

	@Test
	void encodesPcxPictAndIco() throws Exception {
		BufferedImage rgb = pattern(37, 21, BufferedImage.TYPE_INT_RGB);
		BufferedImage indexed = indexed(rgb);
		// PCX: the library reads back its 8-bit files; a 24-bit file holds red, green and blue planes
		byte[] pcxFile = encode(new GifFormat().getEncoder(), indexed);
		ImageSource pcx = decode(new PcxReader(), pcxFile);
		for (int i = 0; i < 37 * 21; i++)
			assertEquals(indexed.getRGB(i % 37, i / 37), pcx.getRGB(i % 37, i / 37));
		java.io.InputStream cut = new java.io.InputStream() { // fails within the palette at the end of the file
			int read;

			public int read() throws java.io.IOException {
				// The stream throws once 100 bytes remain. readNext must surface that failure as
				// EncoderException.
				if (read == pcxFile.length - 100)
					throw new java.io.IOException("cut");
				return pcxFile[read++] & 0xFF;
			}
		};
		assertThrows(EncoderException.class, () -> new ImageProducerSource(new PcxReader(), cut, ImageFactories.getFactory()).readNext());
		byte[] deep = encode(new GifFormat().getEncoder(), rgb);
		// Byte 65 of the PCX header is the plane count, which is 3 for the RGB source.
		assertEquals(3, deep[65]);
		int[] planes = new int[3 * 37];
		// Decodes the run-length data from offset 128 for the first scan line, 3 x 37 bytes. A
		// byte with its top two bits set gives a count in its low six bits for the byte after it;
		// for example, 0xC3 then 0x40 gives three 0x40. Any other byte stands for itself.
		for (int i = 128, n = 0; n < planes.length; i++) {
			int b = deep[i] & 0xFF, count = 1;
			if ((b & 0xC0) == 0xC0) {
				count = b & 0x3F;
				b = deep[++i] & 0xFF;
			}
			while (count-- > 0 && n < planes.length)
				planes[n++] = b;
		}
		// The line holds the red bytes of all 37 pixels, then the green, then the blue. c = 0
		// selects bits 16 to 23 of the source pixel.
		for (int x = 0; x < 37; x++)
			for (int c = 0; c < 3; c++)
				assertEquals((rgb.getRGB(x, 0) >> (16 - 8 * c)) & 0xFF, planes[c * 37 + x]);

		// Files from BmpWriterSpi's encoder must decode with PictDecoder to the same pixels for
		// both the RGB and the indexed source.
		for (BufferedImage image : new BufferedImage[] { rgb, indexed })
			assertEquals(0, differences(decode(new PictDecoder(), encode(new BmpWriterSpi().getEncoder(), image)), image));
		byte[] two = { 0, -1 }, dots = new byte[2100];
		GrayImage oneBit = new DefaultImageFactory().createGrayImage(2100, 3, new IndexColorModel(1, 2, two, two, two)); // rows of 263 bytes
		for (int y = 0; y < 3; y++) {
			// Every seventh pixel is index 1 (white), and the pattern shifts one pixel per row.
			// 2100 mod 8 is 4, so only half of each row's last byte holds pixels.
			for (int x = 0; x < 2100; x++)
				dots[x] = (byte) ((x + y) % 7 == 0 ? 1 : 0);
			oneBit.writeByteRow(y, dots, 0);
		}
		// flush comes after every row is written and before the image is encoded.
		oneBit.flush();
		ImageSource oneBitBack = decode(new PictDecoder(), encode(new BmpWriterSpi().getEncoder(), oneBit));
		for (int i = 0; i < 2100 * 3; i++)
			assertEquals(oneBit.getRGB(i % 2100, i / 2100), oneBitBack.getRGB(i % 2100, i / 2100), "pixel " + i);
		// after a frame rectangle (0,0)-(1,16) and a short comment, a one-bit bitmap with a mask region (opcode 0x91),
		// its rows unpacked (fewer than 8 bytes), a set bit black
		ByteArrayOutputStream bitmap = new ByteArrayOutputStream();
		CodecFiles.pictHeader(bitmap, 0, 0, 16, 2);
		CodecFiles.shortBE(bitmap, 0x0030, 0, 0, 1, 16, 0x00A0, 100, 0x0091, 2, 0, 0, 2, 16, 0, 0, 2, 16, 0, 0, 2, 16, 0, 10, 0, 0, 2, 16, 0xF00F, 0x0FF0, 0x00FF);
		// The rows 0xF00F and 0x0FF0 begin with four set then four clear bits, and the reverse. So
		// (0,0) and (4,1) are black, and (4,0) and (0,1) are white. 0x00FF ends the picture.
		ImageSource oneBitRows = decode(new PictDecoder(), bitmap.toByteArray());
		assertEquals(List.of(0xFF000000, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF000000), List.of(oneBitRows.getRGB(0, 0), oneBitRows.getRGB(4, 0), oneBitRows.getRGB(0, 1), oneBitRows.getRGB(4, 1)));

		// a 30x20 icon: rows of pixels and of mask padded to 4 bytes
		ImageSource[] icons = new ImageSource[3];
		int count = 0;
		ByteArrayOutputStream entries = new ByteArrayOutputStream(), images = new ByteArrayOutputStream();
		entries.write(new byte[] { 0, 0, 1, 0, 3, 0 });
		// The three icons have 256, 16 and 4 grey levels, with indices forming diagonal bands of
		// (x + y) mod colours.
		for (int colours : new int[] { 256, 16, 4 }) {
			byte[] levels = new byte[colours];
			for (int i = 0; i < colours; i++)
				levels[i] = (byte) (i * 255 / (colours - 1));
			byte[] pixels = new byte[30 * 20];
			for (int i = 0; i < pixels.length; i++)
				pixels[i] = (byte) ((i % 30 + i / 30) % colours);
			ImageSource icon = ImageLoader.createSource(
					new MemoryImageSource(30, 20, new IndexColorModel(8, colours, levels, levels, levels), pixels, 0, 30));
			byte[] file = encode(new BmpEncoder(), icon);
			java.nio.ByteBuffer entry = java.nio.ByteBuffer.wrap(file).order(java.nio.ByteOrder.LITTLE_ENDIAN);
			// The bit count is read at offset 12, which falls in the directory entry after the
			// 6-byte header. Rows round up to 4 bytes; for example, 30 pixels at 4 bits is 120
			// bits, giving 16 bytes.
			int bits = entry.getShort(12), rowBytes = (30 * bits + 31) / 32 * 4;
			// The resource is a 40-byte header, 4 bytes per palette entry, and for each of 20 rows
			// the pixel row plus a 4-byte mask row (30 bits rounded up). At 4 bits that is 40 + 64
			// + 20 x 20 = 504.
			int bytesInRes = 40 + 4 * (1 << bits) + (rowBytes + 4) * 20;
			// Entry offsets 14 and 18 hold the resource size and its offset. A one-image file puts
			// the data at 22, which is 6 + 16.
			assertArrayEquals(new int[] { bytesInRes, 22, file.length }, new int[] { entry.getInt(14), entry.getInt(18), 22 + bytesInRes });
			ImageSource back = decode(new TiffImageDecoder(), file);
			for (int i = 0; i < pixels.length; i++)
				assertEquals(icon.getRGB(i % 30, i / 30), back.getRGB(i % 30, i / 30));
			icons[count++] = icon;
			// Rewrites the offset for a three-entry directory: 6 + 48 bytes of entries, plus the
			// resources already collected.
			entry.putInt(18, 6 + 3 * 16 + images.size());
			// Entries and resources gather in separate buffers. The resources are appended after
			// all three entries to form one file.
			entries.write(file, 6, 16);
			images.write(file, 22, bytesInRes);
		}
		// the three in one file, each keeping its own palette after the next is read
		entries.write(images.toByteArray());
		ImageProducerSource icoReader = CodecFiles.reader(new TiffImageDecoder(), entries.toByteArray());
		ImageSource[] read = { icoReader.readNext(), icoReader.readNext(), icoReader.readNext() };
		for (int k = 0; k < 3; k++)
			for (int i = 0; i < 30 * 20; i++)
				assertEquals(icons[k].getRGB(i % 30, i / 30), read[k].getRGB(i % 30, i / 30));
		assertThrows(EncoderException.class, () -> encode(new BmpEncoder(), rgb)); // more than 256 colours
	}
}
