/*
 * Creates images of four pixel kinds (indexed, gray, int and float), each from two integer
 * dimensions and a ColorModel, throwing EncoderException when one can't be made.
 */
package com.sun.image.encoding;

import com.sun.image.indexed.FloatImage;
import com.sun.image.indexed.GrayImage;
import com.sun.image.indexed.IndexedImage;
import com.sun.image.indexed.IntImage;

import java.awt.image.ColorModel;

public interface ImageFactory
{

	public abstract IndexedImage createBitmap(int i, int j, ColorModel colormodel) throws EncoderException;

	public abstract GrayImage createGrayImage(int i, int j, ColorModel colormodel) throws EncoderException;

	public abstract IntImage createIntImage(int i, int j, ColorModel colormodel) throws EncoderException;

	public abstract FloatImage createFloatImage(int i, int j, ColorModel colormodel) throws EncoderException;
}
