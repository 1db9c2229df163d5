package com.sun.image.encoding.data;

import com.sun.image.data.ImageData;

/** Image options made of named parts. */
public class CompositeData implements ImageData {

	/**
	 * The array passed in, kept as given.
	 */
	protected DataPart[] parts;

	public CompositeData(DataPart[] parts) {
		this.parts = parts;
	}
}
