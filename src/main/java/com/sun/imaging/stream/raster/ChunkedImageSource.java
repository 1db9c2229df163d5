/*
 * Presents a DecoderBase's entries as a cached image series: create hands out gates from the
 * owner, isValid may fetch one ahead into cached2, and invalidate asks the owner to advance.
 */
package com.sun.imaging.stream.raster;

import com.sun.image.dither.DefaultSettings;
import com.sun.image.encoding.CachedImageSource;
import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.SignalGate;

/** Image series that takes its entries from a DecoderBase. **/
class ChunkedImageSource extends CachedImageSource {
	protected DecoderBase owner;
	protected SignalGate cached2;

	public ChunkedImageSource(DecoderBase owner) {
		this.owner = owner;
	}

	public SignalGate create() {
		// Once the owner is finished, a gate over default settings is returned instead of another
		// one from the owner.
		if (owner.finished)
			return new SignalGate(new DefaultSettings());
		SignalGate out = cached2;
		if (out != null) {
			cached2 = null;
			return out;
		}
		return owner.nextGate();
	}

	public int getIndex() {
		return owner.getIndex();
	}

	/**
	 * True only while the owner's flags include the value 8 and the next gate's reader is not
	 * ready yet; that gate stays in cached2 so the next create returns it rather than taking a new
	 * one.
	 */
	public boolean isValid() {
		if ((owner.getFlags() & 8) == 0)
			return false;
		if (cached2 == null)
			cached2 = create();
		if (cached2.getReader().isReady())
			return false;
		return true;
	}

	public void invalidate() throws EncoderException {
		if (owner.finished)
			return;
		owner.advance();
	}
}
