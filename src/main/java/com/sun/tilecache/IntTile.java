/*
 * Holds a tile's samples as ints and moves them to and from a stream as four big-endian bytes
 * each, staging through a static 20480-byte buffer. The buffer is static, so load and save calls
 * on every IntTile use the same one. load fills it with repeated reads, zero-fills whatever the
 * stream could not supply, then unpacks; save packs chunk by chunk, writes each chunk, then
 * flushes.
 */
package com.sun.tilecache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class IntTile extends Tile {
	protected static final int
		DEFAULT_BUFFER_SIZE = 5120;
	protected int data[]; 
	protected static byte[]
		ioBuffer = new byte[20480];

	public IntTile(int length) {
		data = new int[length];
	}
	
	public int []getData() {
		return data;
	}
	
	public void load(InputStream in) throws IOException {
		boolean fp = fastPath;
		int i = 0, len = data.length, c = ioBuffer.length;
		boolean skipCheck = fp;
		while (skipCheck || i < data.length) {
			skipCheck = false;
			// Counted in bytes: 25000 ints leave 100000 bytes, read in chunks of 20480, the last
			// being 100000 - 4*20480 = 18080.
			int remaining = (len - i) * 4;
			int ioLen = c;
			if (!fp) {
				ioLen = ioLen > remaining ? remaining : c;
			}
			int got = 0;
			// A single read may return fewer bytes than asked, so reading repeats until the chunk
			// is full or the stream ends.
			while (got < ioLen) {
				int n = in.read(ioBuffer, got, ioLen - got);
				if (n < 0) {
					// past the end of the data, where nothing was saved yet
					Arrays.fill(ioBuffer, got, ioLen, (byte) 0);
					break;
				}
				got += n;
			}
			int j = 0;
			boolean skipInnerCheck = fp;
			while (skipInnerCheck || j < ioLen) {
				skipInnerCheck = false;
				// Each four bytes form one int, high byte first; the masks drop the sign extension
				// that comes from promoting a byte to int.
				data[i++] = ((ioBuffer[j++] << 24) & 0xff000000) | ((ioBuffer[j++] << 16) & 0x00ff0000) | ((ioBuffer[j++] << 8) & 0x0000ff00) | ((ioBuffer[j++] << 0) & 0x000000ff);
			}
		}
	}
	
	public void save(OutputStream out) throws IOException {
		boolean fp = fastPath;
		int i = 0, len = data.length, c = ioBuffer.length;
		boolean skipCheck = fp;
		while (skipCheck || i < data.length) {
			skipCheck = false;
			int remaining = len - i;
			int ioLen = c;
			if (!fp) {
				ioLen = ioLen > remaining ? remaining : c;
			}
			int j = 0;
			boolean skipInnerCheck = fp;
			while (skipInnerCheck || j < ioLen) {
				skipInnerCheck = false;
				int value = this.data[i++];
				// Unsigned shifts take the bytes high to low, matching the order load expects.
				ioBuffer[j++] = (byte)(value >>> 24);
				ioBuffer[j++] = (byte)(value >>> 16);
				ioBuffer[j++] = (byte)(value >>> 8);
				ioBuffer[j++] = (byte)(value >>> 0);
			}
			out.write(ioBuffer, 0, j);
		}
		out.flush();
	}
}
