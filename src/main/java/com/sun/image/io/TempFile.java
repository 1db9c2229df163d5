/*
 * Backs paged image data with a file opened read-write; its streams and seek all share the one
 * file pointer that RandomAccessFile keeps.
 */
package com.sun.image.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/** An {@link ImageDataSource} over a temporary file, deleted when the program ends. */
public class TempFile extends RandomAccessFile implements ImageDataSource {

	public TempFile(File file) throws IOException {
		super(file, "rw");
		// The file is removed when the JVM exits normally, not when it is closed.
		file.deleteOnExit();
	}

	/**
	 * Each call gives a new stream, but reads start wherever the last seek, read or write left the
	 * pointer.
	 */
	public InputStream getInputStream() {
		return new InputStream() {
			public int read() throws IOException {
				return TempFile.this.read();
			}

			public int read(byte[] b, int off, int len) throws IOException {
				return TempFile.this.read(b, off, len);
			}
		};
	}

	public OutputStream getOutputStream() {
		return new OutputStream() {
			public void write(int b) throws IOException {
				TempFile.this.write(b);
			}

			public void write(byte[] b, int off, int len) throws IOException {
				TempFile.this.write(b, off, len);
			}
		};
	}
}
