/*
 * Keeps no pixel data of its own. setPixel and writeInts forward pixels straight to the registered
 * consumers through sendPixel and sendPixels, without storing or converting them. Requests to
 * resend a rectangle or the whole image fail with OutputException. putByteTile, storePixel and
 * putRow ignore their input.
 */
package com.sun.image.indexed;

import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.OutputException;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;

public class ReadOnlyIntImage extends IntPixelImage {

	protected int scratch[] = new int[1];

    public ReadOnlyIntImage(int width, int height, ColorModel colorModel) {
        super(width, height, colorModel);
        try {
            allocate();
        } catch (EncoderException e) {
            flushTarget();
        }
    }

    /**
     * The superclass constructor reaches this override through dynamic dispatch, so neither there
     * nor in this constructor's second call is a pixel array created, and pixels keeps its default
     * null.
     */
    protected void allocate() throws EncoderException {
	}

	/**
	 * Nothing is kept to replay, so a consumer asking for a region gets an OutputException instead
	 * of data.
	 */
	protected void sendRect(ImageConsumer ic, Rectangle rect)
		throws OutputException {
		throw new OutputException();
	}

	protected void sendAll(ImageConsumer ic) throws OutputException {
		throw new OutputException();
	}

	public void putByte(int x, int y, int shift, byte bite)
		throws OutputException {
		flushHints();
		pixels[x + (y * getWidth())] |= ((bite & 0xff) << shift);
	}

	public void putByteTile(int x, int y, int width,
		int height, int shift, byte bytes[], int offset, int stride)
		throws OutputException {
		flushHints();
	}

	/**
	 * putByteTile here only flushes hints, so a row put this way writes nothing.
	 */
	public void putByteRow(int shift, int y, byte[] bytes, int s)
		throws OutputException {
		putByteTile(0, y, getWidth(), 1, shift, bytes, s, 0);
	}

	/**
	 * Unlike the superclass, there is no SKIP_CHECKS test and no modelChanged conversion.
	 * sendPixel still checks for consumers itself, and the value is never stored.
	 */
	public void setPixel(int x, int y, int pixel)
		throws OutputException {
		flushHints();
		sendPixel(x, y, pixel);
	}

	/**
	 * The caller's array is not converted in place. It goes to the consumers unchanged, with the
	 * caller's stride as scan size.
	 */
	public void writeInts(int x, int y, int width, int height,
		int pixels[], int offset, int stride)
		throws OutputException {
		flushHints();
		sendPixels(x, y, width, height, pixels, offset, stride);
	}

	public void writeIntRow(int y, int[] pixels, int offset)
		throws OutputException {
		writeInts(0, y, getWidth(), 1, pixels, offset, 0);
	}

	public void orBandBytes(int shift, int x, int y, int width,
				int height, byte bytes[], int offset, int stride)
		throws OutputException {
		try {
			for (int i = 0; i < height; ++i) {
				for (int n = 0; n < width; ++n) {
					pixels[x + n + (((y + i) * getWidth()))] |= ((bytes[offset
							+ n + (i * stride)] & 0xff) << shift);
				}
			}
		} catch (RuntimeException e) {
			throw new OutputException(e.toString());
		}
	}

	public void storePixel(int x, int y, int pixel) throws OutputException {
	}

	public void putPixels(int x, int y, int width, int height,
		int[] pixels, int offset, int stride)
		throws OutputException {
		try {
			for (int i = 0; i < height; ++i) {
				System.arraycopy(pixels, offset + (i * stride),
					this.pixels, x + (((y + i) * getWidth())), width);
			}
		} catch (RuntimeException e) {
			throw new OutputException(e.toString());
		}
	}

	public void putRow(int y, int[] pixels, int offset)
		throws OutputException {
	}
}
