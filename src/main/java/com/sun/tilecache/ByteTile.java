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
	 * A single read call may fill less than the whole array; the rest keeps its earlier contents.
	 */
	public void load(InputStream in) throws IOException {
		in.read(data);
	}
	
	public void save(OutputStream out) throws IOException {
		out.write(data);
	}

}
