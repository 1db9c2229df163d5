/*
 * Implements DataInput little-endian, low byte first, over the wrapped stream. Every fixed-size
 * value is built from readUnsignedByte, which throws EOFException at the end of the stream. Shorts
 * make ints, ints make longs, and floats and doubles reuse those bit patterns.
 */
package com.sun.image.dither;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the multi-byte values of little-endian formats: the twin of CountingDataOutputStream's input side. */
public class DataReader extends FilterInputStream implements DataInput {

	public DataReader(InputStream in) {
		super(in);
	}

	public final void readFully(byte[] b) throws IOException {
		readFully(b, 0, b.length);
	}

	public final void readFully(byte[] b, int off, int len) throws IOException {
		// The read call may return fewer bytes than asked for, so this loops until len reaches 0;
		// a -1 before that throws.
		while (len > 0) {
			int n = read(b, off, len);
			if (n < 0)
				throw new EOFException();
			off += n;
			len -= n;
		}
	}

	public final int skipBytes(int n) throws IOException {
		int skipped = 0;
		// Skips byte by byte and stops quietly at the end of the stream, returning how many bytes
		// were skipped; an n of zero or less skips nothing.
		while (skipped < n && read() >= 0)
			skipped++;
		return skipped;
	}

	public final boolean readBoolean() throws IOException {
		return readUnsignedByte() != 0;
	}

	public final byte readByte() throws IOException {
		return (byte) readUnsignedByte();
	}

	public final int readUnsignedByte() throws IOException {
		int b = read();
		if (b < 0)
			throw new EOFException();
		return b;
	}

	public final short readShort() throws IOException {
		return (short) readUnsignedShort();
	}

	public final int readUnsignedShort() throws IOException {
		// The low byte is read first in its own statement to fix the order: bytes 0x34, 0x12 give
		// 0x1234.
		int low = readUnsignedByte();
		return low | (readUnsignedByte() << 8);
	}

	public final char readChar() throws IOException {
		return (char) readUnsignedShort();
	}

	public final int readInt() throws IOException {
		// Bytes 01 02 03 04 give 0x04030201.
		int low = readUnsignedShort();
		return low | (readUnsignedShort() << 16);
	}

	public final long readLong() throws IOException {
		// The mask stops a negative low half from sign-extending over the high 32 bits.
		long low = readInt() & 0xffffffffL;
		return low | ((long) readInt() << 32);
	}

	public final float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public final double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	/** A line of single-byte characters, without its line end; null at the end of the stream. */
	public final String readLine() throws IOException {
		StringBuffer line = new StringBuffer();
		int c = read();
		if (c < 0)
			return null;
		// Each byte becomes one char, and '\r' is dropped anywhere in the line; the end of the
		// stream after some bytes returns the partial line.
		while (c >= 0 && c != '\n') {
			if (c != '\r')
				line.append((char) c);
			c = read();
		}
		return line.toString();
	}

	public final String readUTF() throws IOException {
		return DataInputStream.readUTF(this);
	}
}
