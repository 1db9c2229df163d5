package com.sun.image.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Random-access storage for the pixels of an image paged out of memory. */
public interface ImageDataSource {

	/** Reads from the current position. */
	public InputStream getInputStream();

	/** Writes at the current position. */
	public OutputStream getOutputStream();

	/**
	 * Sets the current position that both streams start from.
	 */
	public void seek(long position) throws IOException;
}
