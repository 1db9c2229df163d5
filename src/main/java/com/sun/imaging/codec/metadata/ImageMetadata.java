package com.sun.imaging.codec.metadata;

import com.sun.image.data.ImageData;

/** What a GIF frame says of itself, handed on as the image's data. */
public class ImageMetadata implements ImageData {

	protected boolean interlaced;

	protected int loopCount;

	protected int delayTime;

	/**
	 * -1 means the frame has no transparent colour.
	 */
	protected int transparentIndex = -1;

	protected boolean localColorTable;

	public void setInterlaced(boolean interlaced) {
		this.interlaced = interlaced;
	}

	public void setLoopCount(int loopCount) {
		this.loopCount = loopCount;
	}

	/** In hundredths of a second. */
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public void setTransparentIndex(int transparentIndex) {
		this.transparentIndex = transparentIndex;
	}

	public void setLocalColorTable(boolean localColorTable) {
		this.localColorTable = localColorTable;
	}
}
