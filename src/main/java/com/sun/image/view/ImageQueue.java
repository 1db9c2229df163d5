package com.sun.image.view;

import com.sun.image.encoding.ImageProducerSource;
import com.sun.image.indexed.ImageSource;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/** The images of a reader, read as they are asked for and kept for stepping back; with wrap, the ends meet. */
public class ImageQueue {

	private final Enumeration reader;

	private final boolean wrap;

	private final Vector images = new Vector();

	/**
	 * The index of the current image in images; -1 before the first.
	 */
	private int position = -1;

	public ImageQueue(ImageProducerSource source, boolean wrap) {
		this.reader = source.elements();
		this.wrap = wrap;
	}

	public boolean hasNext() {
		// With wrap, next is always available once any image has been read.
		return position < images.size() - 1 || reader.hasMoreElements() || (wrap && !images.isEmpty());
	}

	/** The next image; NoSuchElementException when there is none, or the reader fails. */
	public ImageSource next() {
		if (position < images.size() - 1)
			return (ImageSource) images.elementAt(++position);
		if (reader.hasMoreElements()) {
			ImageSource image = (ImageSource) reader.nextElement();
			// A null from the reader counts as a failure; the queue is left unchanged.
			if (image == null)
				throw new NoSuchElementException();
			images.addElement(image);
			return (ImageSource) images.elementAt(++position);
		}
		if (!wrap || images.isEmpty())
			throw new NoSuchElementException();
		// Wrapping starts only when the reader is exhausted, so every image is read before the
		// first one comes round again.
		position = 0;
		return (ImageSource) images.elementAt(0);
	}

	public boolean hasPrevious() {
		// Wrapping back needs at least two images, so previous never returns the current one.
		return position > 0 || (wrap && images.size() > 1);
	}

	/** The previous image; NoSuchElementException when there is none. */
	public ImageSource previous() {
		if (position <= 0 && !(wrap && images.size() > 1))
			throw new NoSuchElementException();
		position = position > 0 ? position - 1 : images.size() - 1;
		return (ImageSource) images.elementAt(position);
	}
}
