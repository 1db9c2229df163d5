package com.sun.image.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;

/** Reads the bytes of an ObjectInput as a stream. */
public class ObjectReader extends InputStream {

	private final ObjectInput in;

	public ObjectReader(ObjectInput in) {
		this.in = in;
	}

	public int read() throws IOException {
		return in.read();
	}

	/**
	 * Passes the call straight through; fewer than len bytes may come back.
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}
}
