/*
 * Checks the byte and number helpers, the IFD reader against little-endian TIFF bytes built by
 * hand, and the Huffman table writer. Each reader gets the stream from offset 8, where IFD0
 * starts, plus header bytes 2 to 7. The tests then read a flat IFD0, the same bytes one at a time,
 * and an IFD0 whose pointer leads to a nested Exif IFD.
 */
package app.exif;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import app.media.Fraction;
import app.media.IoUtils;

class ExifTest {

	@Test
	void byteHelpersSizesAndFractions() {
		assertEquals("short read", new app.media.StreamException("short read").getMessage());
		byte[] bytes = new byte[4];
		// The bytes now hold 04 03 02 01; with the last flag true they read back as 0x01020304,
		// and with it false in the other order.
		IoUtils.writeLittleEndian(bytes, 0, 0x01020304, 4);
		assertEquals(0x01020304, IoUtils.readSignedInt(bytes, 0, 4, false, true));
		assertEquals(0x04030201, IoUtils.readSignedInt(bytes, 0, 4, false, false));
		assertEquals(-1, IoUtils.readSignedInt(new byte[] { -1, -1 }, 0, 2, true, true));
		assertArrayEquals(new byte[] { 1, 2 }, IoUtils.encodeBigEndian(0x0102, 2));
		assertEquals("4", IoUtils.formatSize(5000)); // the units are blank
		assertEquals("RIFF", IoUtils.intToStringLE(IoUtils.stringToIntLE("RIFF")));
		assertEquals("250", new Fraction(1, 250).getReciprocal());
		assertEquals(0.5f, new Fraction(0.5f).toFloat());
	}

	// a little-endian TIFF: IFD0 at 8 with width 640 (SHORT), height 480 (LONG) and a RATIONAL stored after it
	static byte[] tiff() {
		// 8 header bytes, a 2-byte entry count, three 12-byte entries, a 4-byte next-IFD offset
		// and 8 bytes for the RATIONAL: 58 bytes.
		byte[] tiff = new byte[8 + 2 + 36 + 4 + 8];
		tiff[0] = 'I';
		tiff[1] = 'I';
		// 42 after "II" is the TIFF magic number, and the 8 at offset 4 points to IFD0.
		tiff[2] = 42;
		tiff[4] = 8;
		tiff[8] = 3;
		// Rows are tag, type, count and value; the RATIONAL's value is the offset 50 = 8 + 2 + 36
		// + 4, where its numerator 72 and denominator 1 are written below.
		int[][] entries = { { 256, 3, 1, 640 }, { 257, 4, 1, 480 }, { 282, 5, 1, 50 } };
		for (int i = 0; i < entries.length; i++) {
			int p = 10 + 12 * i;
			IoUtils.writeLittleEndian(tiff, p, entries[i][0], 2);
			IoUtils.writeLittleEndian(tiff, p + 2, entries[i][1], 2);
			IoUtils.writeLittleEndian(tiff, p + 4, entries[i][2], 4);
			IoUtils.writeLittleEndian(tiff, p + 8, entries[i][3], 4);
		}
		IoUtils.writeLittleEndian(tiff, 50, 72, 4);
		IoUtils.writeLittleEndian(tiff, 54, 1, 4);
		return tiff;
	}

	@Test
	void readsTheTagsOfATiffStream() throws Exception {
		byte[] tiff = tiff();
		IfdReader reader = new IfdReader(new ByteArrayInputStream(tiff, 8, tiff.length - 8), Arrays.copyOfRange(tiff, 2, 8), 8, "x", true, null);
		assertEquals(640, reader.searchTag(256, true).get(0));
		assertEquals(480, reader.searchTag(257, true).get(0));
		assertEquals("72/1", reader.searchTag(282, true).get(0).toString());
		assertNull(reader.searchTag(258, true));
		assertEquals("", ExifTags.getPrimaryTagName(256)); // the names are blank
		// Hands out at most one byte per read, so the tag is found only if the reader keeps
		// reading over short reads.
		InputStream byteByByte = new FilterInputStream(new ByteArrayInputStream(tiff, 8, tiff.length - 8)) {
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		};
		reader = new IfdReader(byteByByte, Arrays.copyOfRange(tiff, 2, 8), 8, "x", true, null);
		assertEquals(480, reader.searchTag(257, true).get(0));

		// IFD0 at 8: the Exif IFD pointer (to 46), then eight bytes stored at 38; the Exif IFD holds a SHORT 16
		byte[] nested = Arrays.copyOf(tiff, 64);
		Arrays.fill(nested, 8, 64, (byte) 0); // the header alone
		// Rows are offset, value and byte width. IFD0 holds 2 entries: tag 34665 as a LONG
		// pointing to 46, and tag 40091 as 8 BYTEs, too long for the value field and so stored at
		// 38. The Exif IFD at 46 holds one SHORT, tag 37385 with 16.
		int[][] entries = { { 8, 2, 2 }, { 10, 34665, 2 }, { 12, 4, 2 }, { 14, 1, 4 }, { 18, 46, 4 }, { 22, 40091, 2 }, { 24, 1, 2 },
				{ 26, 8, 4 }, { 30, 38, 4 }, { 46, 1, 2 }, { 48, 37385, 2 }, { 50, 3, 2 }, { 52, 1, 4 }, { 56, 16, 4 } };
		for (int[] field : entries)
			IoUtils.writeLittleEndian(nested, field[0], field[1], field[2]);
		for (int i = 0; i < 8; i++)
			nested[38 + i] = (byte) (i + 1);
		reader = new IfdReader(new ByteArrayInputStream(nested, 8, nested.length - 8), Arrays.copyOfRange(nested, 2, 8), 8, "x", true, null);
		assertEquals(16, reader.searchTag(37385, true).get(0));
		TagValue bytes = reader.searchTag(40091, true);
		assertEquals(1, bytes.get(0));
		assertEquals(8, bytes.get(7));
	}

	@Test
	void writesHuffmanTablesFromSymbolCounts() throws Exception {
		// Counts literal symbol 1 twice and 2 once, and distance symbol 5 once, after
		// allocateCounts has made room for the counts.
		HuffmanWriter writer = new HuffmanWriter(new HuffmanEncoder(new int[] { 0 }, new int[] { 1 }));
		writer.allocateCounts();
		writer.countLiteral(0, 1);
		writer.countLiteral(0, 1);
		writer.countLiteral(0, 2);
		writer.countDistance(0, 5);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		HuffmanWriter.writeTo(writer, out);
		// Each table is a class-and-id byte, 16 counts of codes per length 1 to 16, then its
		// symbols, so the first table ends at 18 and the second starts at 19.
		byte[] tables = out.toByteArray();
		assertEquals(0, tables[0]); // DC table 0: one code of length 1 and one of length 2, symbols 1 and 2
		assertArrayEquals(new byte[] { 1, 1, 0 }, Arrays.copyOfRange(tables, 1, 4));
		assertArrayEquals(new byte[] { 1, 2 }, Arrays.copyOfRange(tables, 17, 19));
		assertEquals(17, tables[19]); // AC table 1
		assertEquals(5, tables[tables.length - 1]);
	}
}
