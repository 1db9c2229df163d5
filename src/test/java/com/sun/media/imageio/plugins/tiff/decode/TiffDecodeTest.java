/*
 * Feeds the TIFF strip decompressors and the directory reader with bytes built in the tests and
 * compares what comes out. The first test decodes one seven-byte row stored raw, as PackBits and
 * deflated, and also 4-bit samples stored raw and deflated. The second writes a big-endian header
 * and a three-entry directory with DataOutputStream and reads each entry back through the entry
 * readers.
 */
package com.sun.media.imageio.plugins.tiff.decode;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.Test;

import com.sun.image.dither.TrackingDataInputStream;

/** The TIFF strip decompressors and the directory reader, on data made here. */
class TiffDecodeTest {

	/**
	 * A leading run of four equal bytes and three distinct ones, so PackBits stores it as one run
	 * and one literal.
	 */
	static final byte[] ROW = { 5, 5, 5, 5, 1, 2, 3 };

	@Test
	void decompressesRawPackBitsAndDeflatedRows() throws Exception {
		byte[] row = new byte[ROW.length];
		// At 8 bits per sample the base Decompressor copies bytes unchanged, so the row equals the
		// input.
		new Decompressor(new ByteReader(ROW), Decompressor.FILL_ORDER_MSB, 8).decodeRow(row, row.length);
		assertArrayEquals(ROW, row);

		// PackBits header -3 repeats the next byte 1 - (-3) = 4 times; header 2 copies the next 2
		// + 1 = 3 bytes.
		byte[] packed = { -3, 5, 2, 1, 2, 3 }; // four 5s, then three literal bytes
		row = new byte[ROW.length];
		new PackBitsDecompressor(new ByteReader(packed), Decompressor.FILL_ORDER_MSB, 8).decodeRow(row, row.length);
		assertArrayEquals(ROW, row);

		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		// Two rows go into one zlib stream, and one DeflateDecompressor must return them in order,
		// so it keeps its place in the stream between decodeRow calls.
		try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
			out.write(ROW);
			out.write(ROW);
		}
		DeflateDecompressor inflater = new DeflateDecompressor(new ByteArrayInputStream(deflated.toByteArray()), Decompressor.FILL_ORDER_MSB, 8, 1);
		for (int i = 0; i < 2; i++) {
			row = new byte[ROW.length];
			inflater.decodeRow(row, row.length);
			assertArrayEquals(ROW, row);
		}

		// With MSB fill order the high nibble comes first: 0x12 gives 1 and 2, 0x30 gives 3, and
		// its low nibble lies past the three samples asked for.
		byte[] nibbles = { 0x12, 0x30 };
		row = new byte[3];
		new Decompressor(new ByteReader(nibbles), Decompressor.FILL_ORDER_MSB, 4).decodeRow(row, 3);
		assertArrayEquals(new byte[] { 1, 2, 3 }, row);
		deflated.reset();
		try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
			out.write(nibbles);
		}
		row = new byte[3];
		new DeflateDecompressor(new ByteArrayInputStream(deflated.toByteArray()), Decompressor.FILL_ORDER_MSB, 4, 1).decodeRow(row, 3);
		assertArrayEquals(new byte[] { 1, 2, 3 }, row);
	}

	@Test
	void readsADirectoryAndItsFields() throws Exception {
		// big-endian: a directory at 8 with width (SHORT 40000, above a signed short), strip offsets (LONG x2, stored at 50) and a name (ASCII at 58)
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("MM");
		out.writeShort(42);
		out.writeInt(8);
		// Entry count 3; each entry is a 2-byte tag, a 2-byte type, a 4-byte count and a 4-byte
		// value field.
		out.writeShort(3);
		out.writeShort(256);
		out.writeShort(TiffField.TYPE_SHORT);
		out.writeInt(1);
		out.writeShort(40000);
		// A single SHORT fills the first two bytes of the value field, so it is padded; 40000 is
		// above 32767, so it must be read unsigned.
		out.writeShort(0);
		out.writeShort(273);
		out.writeShort(TiffField.TYPE_LONG);
		out.writeInt(2);
		// Two LONGs need 8 bytes, more than the 4-byte field holds, so the field holds offset 50
		// instead.
		out.writeInt(50);
		out.writeShort(269);
		out.writeShort(TiffField.TYPE_ASCII);
		out.writeInt(6);
		out.writeInt(58);
		// A next-directory offset of 0 ends the chain; the data now stands at 8 + 2 + 3 * 12 + 4 =
		// 50, where the strip offsets go, and the name follows at 50 + 8 = 58.
		out.writeInt(0);
		out.writeInt(100);
		out.writeInt(200);
		out.writeBytes("scan1\0");
		TrackingDataInputStream in = new TrackingDataInputStream(true, new ByteArrayInputStream(bytes.toByteArray()), 0);
		ImageFileDirectory directory = new ImageFileDirectory();
		// The entry readers take the stream again, since values stored at offsets such as 50 and
		// 58 are read from it after the directory itself.
		directory.read(8, in);
		assertEquals(40000, directory.findEntry(256).readIntValue(in));
		assertArrayEquals(new int[] { 40000 }, directory.findEntry(256).readIntArray(in));
		assertArrayEquals(new int[] { 100, 200 }, directory.findEntry(273).readIntArray(in));
		// The count 6 includes the closing NUL, which readString leaves out.
		assertEquals("scan1", directory.findEntry(269).readString(in));
		// An absent tag gives null, not an exception.
		assertNull(directory.findEntry(257));
		Enumeration fields = directory.entryEnumeration();
		int count = 0;
		while (fields.hasMoreElements()) {
			fields.nextElement();
			count++;
		}
		// One element per entry read, three here.
		assertEquals(3, count);
	}
}
