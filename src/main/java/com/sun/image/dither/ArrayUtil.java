package com.sun.image.dither;

import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.ImageSourceHolder;
import com.sun.image.indexed.ImageDecoder;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.util.Vector;

/** Helpers shared by the image classes and codecs. */
public class ArrayUtil {

	/** Runs each Runnable of the list. */
	public static void runAll(Vector tasks) {
		// size() is read on each pass, so a task added by a running task is also run; a task that
		// throws stops the rest.
		for (int i = 0; i < tasks.size(); i++)
			((Runnable) tasks.elementAt(i)).run();
	}

	/** A producer that only reports an error: the stand-in for an image that couldn't be read. */
	public static ImageProducer emptyProducer() {
		return new ImageProducerBase();
	}

	/** An image that only reports an error. */
	public static Image emptyElement() {
		return Toolkit.getDefaultToolkit().createImage(emptyProducer());
	}

	/**
	 * The library image behind any image source: a holder's image, a library image as it is, else the
	 * source's pixels decoded into a new one.
	 */
	public static com.sun.image.indexed.ImageSource toIndexedSource(com.sun.image.encoding.ImageSource source)
			throws EncoderException {
		if (source instanceof ImageSourceHolder)
			source = ((ImageSourceHolder) source).getSource();
		if (source instanceof com.sun.image.indexed.ImageSource)
			return (com.sun.image.indexed.ImageSource) source;
		// Neither a holder nor a library image: the pixels are decoded with the source's own
		// factory.
		return ImageDecoder.decodeImage(source.getProducer(), source.getFactory());
	}

	/** As {@link #toIndexedSource}, for callers that take no checked exception. */
	public static com.sun.image.indexed.ImageSource unwrap(com.sun.image.encoding.ImageSource source) {
		try {
			return toIndexedSource(source);
		} catch (EncoderException e) {
			// Only the message is carried over; the exception type and its cause are dropped.
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/** Unpacks count 1-bit pixels (first pixel in the high bit), from bit bitOffset of in, to one byte each at out[outOffset]. */
	public static void copy(byte[] in, byte[] out, int count, int bitOffset, int outOffset) {
		for (int i = 0; i < count; i++) {
			int bit = bitOffset + i;
			// Bit 0 of each byte is its high bit: with bitOffset 3 and i 6, bit 9 is read from
			// in[1] shifted right by 6.
			out[outOffset + i] = (byte) ((in[bit >> 3] >> (7 - (bit & 7))) & 1);
		}
	}

	/** Packs count bytes of in (non-zero gives 1) into bits x onwards of the row at out[outOffset]. */
	public static void packBits(byte[] in, int inOffset, byte[] out, int outOffset, int x, int count) {
		for (int i = 0; i < count; i++) {
			int bit = x + i;
			int index = outOffset + (bit >> 3);
			// Bit 10 lands in out[outOffset + 1] under mask 0x20.
			int mask = 0x80 >> (bit & 7);
			// Every bit in range is written, so bits already set are cleared for zero samples.
			if (in[inOffset + i] != 0)
				out[index] |= mask;
			else
				out[index] &= ~mask;
		}
	}

	/** Unpacks count samples of bits bits each (1, 2, 4 or 8; the first in the high bits) to one byte each. */
	public static void unpackPixels(int bits, byte[] in, byte[] out, int count) {
		int perByte = 8 / bits, mask = (1 << bits) - 1;
		for (int i = 0; i < count; i++) {
			// With 2-bit samples, 4 go in a byte; sample 5 is in[1] shifted right by 4.
			int shift = 8 - bits * (i % perByte + 1);
			out[i] = (byte) ((in[i / perByte] >> shift) & mask);
		}
	}

	/** Packs the samples of in (bits bits each, 1, 2 or 4) into out, the first in the high bits. */
	public static void packPixels(int bits, byte[] in, byte[] out) {
		int perByte = 8 / bits, mask = (1 << bits) - 1;
		// Cleared first because samples are ORed in; the loop stops at whichever array ends first.
		java.util.Arrays.fill(out, (byte) 0);
		for (int i = 0; i < in.length && i / perByte < out.length; i++)
			out[i / perByte] |= (byte) ((in[i] & mask) << (8 - bits * (i % perByte + 1)));
	}

	/** Scales samples of bits bits, in place, to samples of toBits bits. */
	public static void widenSamples(int bits, byte[] samples, int toBits) {
		int from = (1 << bits) - 1, to = (1 << toBits) - 1;
		for (int i = 0; i < samples.length; i++)
			samples[i] = (byte) ((samples[i] & from) * to / from);
	}

	/** Whether every component of the colour model has 8 bits. */
	public static boolean checkColorModel(ColorModel model) {
		int[] sizes = model.getComponentSize();
		for (int i = 0; i < sizes.length; i++)
			if (sizes[i] != 8)
				return false;
		return true;
	}

	/** The bits of alpha, red, green and blue in the colour model (alpha 0 when it has none). */
	public static byte[] toBytes(ColorModel model) {
		int[] sizes = model.getComponentSize();
		// ColorModel lists alpha's size last, after the colour components.
		return new byte[] { (byte) (model.hasAlpha() ? sizes[sizes.length - 1] : 0), (byte) sizes[0], (byte) sizes[1],
				(byte) sizes[2] };
	}
}
