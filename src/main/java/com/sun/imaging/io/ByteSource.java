package com.sun.imaging.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** An input stream that counts the bytes read or skipped through it. */
public class ByteSource extends FilterInputStream {

	private long position;

	public ByteSource(InputStream in) {
		super(in);
	}

	/** Bytes read or skipped so far. */
	public long getPosition() {
		return position;
	}

	public int read() throws IOException {
		int b = in.read();
		// End of stream (-1) must not move the count.
		if (b >= 0)
			position++;
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		if (n > 0)
			position += n;
		return n;
	}

	public long skip(long n) throws IOException {
		long skipped = in.skip(n);
		position += skipped;
		return skipped;
	}

	/**
	 * Reporting no mark support keeps callers from resetting, which the count could not follow.
	 */
	public boolean markSupported() {
		return false;
	}
}
