/*
 * Lets code that writes to an OutputStream put its bytes into an ObjectOutput; single bytes and
 * ranges each go straight to the matching ObjectOutput write.
 */
package com.sun.image.io;

import java.io.IOException;
import java.io.ObjectOutput;
import java.io.OutputStream;

/** Writes a stream's bytes to an ObjectOutput. */
public class ObjectWriter extends OutputStream {

	private final ObjectOutput out;

	public ObjectWriter(ObjectOutput out) {
		this.out = out;
	}

	public void write(int b) throws IOException {
		out.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}
}
