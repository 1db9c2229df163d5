/*
 * Round-trips the library's little-endian output and input streams. Checks that the tracking input
 * stream can seek back into bytes it has already read and then go on from the source. Round-trips
 * a row through PackBits.
 */
package com.sun.image.dither;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class StreamHelpersTest {

	@Test
	void readsAndWritesLittleEndian() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CountingDataOutputStream out = new CountingDataOutputStream(bytes);
		out.writeShort(0xBEEF);
		out.writeInt(0x12345678);
		out.writeLong(-2L);
		out.writeChars("AB");
		// 2 + 4 + 8 + 2 × 2 = 18 bytes written, counted by the stream itself.
		assertEquals(18, out.getCount());
		// Low byte first: 0xBEEF becomes EF BE, and the int's first two bytes are 78 56.
		assertArrayEquals(new byte[] { (byte) 0xEF, (byte) 0xBE, 0x78, 0x56 }, java.util.Arrays.copyOf(bytes.toByteArray(), 4));
		DataReader in = new DataReader(new ByteArrayInputStream(bytes.toByteArray()));
		// Read unsigned, so 0xBEEF comes back as 48879 rather than as a negative short.
		assertEquals(0xBEEF, in.readUnsignedShort());
		assertEquals(0x12345678, in.readInt());
		assertEquals(-2L, in.readLong());
		assertEquals('A', in.readChar());
		assertEquals('B', in.readChar());
	}

	@Test
	void goesBackToBytesAlreadyRead() throws Exception {
		byte[] data = { 1, 0, 2, 0, 3, 0, 4, 0 };
		// With false the byte pairs read as little-endian shorts 1, 2, 3 and 4; the first seek(4)
		// skips forward over two of them.
		TrackingDataInputStream in = new TrackingDataInputStream(false, new ByteArrayInputStream(data), 0);
		in.seek(4);
		assertEquals(3, in.readUnsignedShort());
		// Back to 0, before bytes already consumed, and the first short still reads as 1.
		in.seek(0);
		assertEquals(1, in.readUnsignedShort());
		in.seek(6);
		assertEquals(4, in.readShort());
		in = new TrackingDataInputStream(false, new ByteArrayInputStream(data), 0);
		in.seek(4);
		// seek(2) after seek(4) lands inside the four bytes already read.
		in.seek(2);
		assertEquals(2, in.read());
		assertEquals(0, in.read());
		assertEquals(3, in.read()); // past the bytes kept, the source again
		// a string read from the source moves the position on by its bytes
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
		out.writeUTF("hi");
		out.writeInt(1);
		out.writeInt(2);
		in = new TrackingDataInputStream(true, new ByteArrayInputStream(bytes.toByteArray()), 0);
		assertEquals("hi", in.readUTF());
		in.seek(8);
		assertEquals(2, in.readInt());
	}

	@Test
	void packBitsRoundTrips() {
		// Repeats of five 5s and three 7s with literal stretches between them.
		byte[] row = { 5, 5, 5, 5, 5, 1, 2, 3, 9, 9, 0, 7, 7, 7 };
		// Twice the row length leaves room for any packing of 14 bytes; encode returns how many
		// bytes it used, and decode gets exactly that many.
		byte[] packed = new byte[row.length * 2];
		int length = PackBits.encode(row, packed);
		byte[] unpacked = new byte[row.length];
		PackBits.decode(java.util.Arrays.copyOf(packed, length), unpacked);
		assertArrayEquals(row, unpacked);
	}
}
