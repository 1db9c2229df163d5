package com.sun.tilecache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A tile with one byte per sample, stored row by row, tileWidth samples per row.
 */
public class ByteTile extends Tile {
	protected static final int
		DEFAULT_BUFFER_SIZE = 5120;
	protected byte data[];

	protected static byte[]
		ioBuffer = new byte[20480];	
	
	public ByteTile(int length) {
		data = new byte[length];
	}
	
	public byte []getData() {
		return data;
	}
	
	/**
	 * A single read call may fill less than the whole array, so reads are repeated until it is full
	 * or the stream ends.
	 */
	public void load(InputStream in) throws IOException {
		int off = 0, n;
		while (off < data.length && (n = in.read(data, off, data.length - off)) > 0)
			off += n;
	}
	
	public void save(OutputStream out) throws IOException {
		out.write(data);
	}

}
