package com.sun.image.encoding.param;

import com.sun.image.encoding.data.CompositeData;
import com.sun.image.encoding.data.DataPart;

/** Options of the Sun raster encoder, handed to it as an image's data: whether rows are run-length encoded. */
public class ParamHolder extends CompositeData {

	private final boolean rleEnabled;

	public ParamHolder(boolean rleEnabled) {
		// There are no named parts; the option is kept in its own field.
		super(new DataPart[0]);
		this.rleEnabled = rleEnabled;
	}

	public boolean isRleEnabled() {
		return rleEnabled;
	}
}
