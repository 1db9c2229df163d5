package com.sun.image.encoding.palette;

import com.sun.image.data.ImageData;

/** PNG options handed to the PNG encoder as an image's data: the compression (0 none, 2 fast, 3 best). */
public class PaletteInfo implements ImageData {

	private final int type;

	public PaletteInfo(int type) {
		this.type = type;
	}

	/**
	 * The value is stored as given; its range is not checked here.
	 */
	public int getType() {
		return type;
	}
}
