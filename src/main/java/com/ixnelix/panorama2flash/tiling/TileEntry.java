/*
 * Record of one encoded tile, filled by `PanoramaTiler.encodeTile`: face index, size, offset
 * within the face, encoded length and the JPEG bytes.
 */
package com.ixnelix.panorama2flash.tiling;

import java.io.ByteArrayOutputStream;

public class TileEntry {

	public int index;

	public int width;

	public int height;

	public int x;

	public int y;

	public int size;

	public ByteArrayOutputStream bytes;

	public TileEntry(int index, int width, int height, int x, int y, int size,
			ByteArrayOutputStream bytes) {
		this.index = index;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.size = size;
		this.bytes = bytes;
	}
}
