/*
 * Builds AWT images and producers from streams, URLs or file names. Each createProducer loads
 * through ImageLoader and wraps the result in a BoundedScaleFilter sized by the first two ints,
 * and each createImage hands that producer to the default Toolkit. filterProducer separately reads
 * two numeric properties from an indexed ImageSource and, when they differ, applies an
 * AspectRatioScaleFilter to its producer. The property names live in keys, filled once when the
 * class loads.
 */
package com.sun.image.encoding;

import com.sun.image.filter.AspectRatioScaleFilter;
import com.sun.image.filter.BoundedScaleFilter;
import com.sun.image.indexed.ImageSource;
import com.sun.image.dither.ArrayUtil;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.io.InputStream;
import java.net.URL;

public class ImageFactory2
{

	/**
	 * Property names used by filterProducer: slots 0 and 1 name the two values passed to
	 * AspectRatioScaleFilter, and slot 2 names a property whose presence skips scaling.
	 */
	private static String keys[];

	public ImageFactory2()
	{
	}

	/**
	 * A null decoder yields ArrayUtil.emptyProducer(). Outside debug mode, the method waits for
	 * the decoder before reading its properties. It returns the plain producer when there are no
	 * properties, when keys[2] is set, or when either value is missing or not a Number. For
	 * example, values 2 and 1 give a producer filtered by AspectRatioScaleFilter(2.0, 1.0), while
	 * 1.5 and 1.5 return the producer unchanged.
	 */
	public static ImageProducer filterProducer(ImageSource decoder)
	{
		boolean debug = EncoderException.debugMode;
		if(!debug)
		{
			if(decoder == null)
				return ArrayUtil.emptyProducer();
			decoder.waitUntilReady();
		}
		Object obj = decoder.getProperties();
		if(!debug)
		{
			if(obj == null)
				return decoder.getProducer();
			if(decoder.getProperties().get(keys[2]) != null)
				return decoder.getProducer();
			obj = decoder.getProperties().get(keys[0]);
		}
		Object obj1 = decoder.getProperties().get(keys[1]);
		if(!debug)
		{
			if(obj == null || obj1 == null)
				return decoder.getProducer();
			if(!(obj instanceof Number) || !(obj1 instanceof Number))
				return decoder.getProducer();
		}
		else if(!(obj instanceof Number))
		{
			return decoder.getProducer();
		}
		double d = ((Number)obj).doubleValue();
		double d1 = ((Number)obj1).doubleValue();
		// Equal values need no conversion
		if(d == d1)
			return decoder.getProducer();
		AspectRatioScaleFilter filter = new AspectRatioScaleFilter(d, d1);
		return new FilteredImageSource(decoder.getProducer(), filter);
	}

	public static Image createImage(InputStream inputstream, int i, int j, int k, String s)
	{
		return Toolkit.getDefaultToolkit().createImage(createProducer(inputstream, i, j, k, s));
	}

	public static Image createImage(InputStream inputstream, int i, int j, int k)
	{
		return Toolkit.getDefaultToolkit().createImage(createProducer(inputstream, i, j, k));
	}

	public static Image createImage(URL url, int i, int j, int k)
	{
		return Toolkit.getDefaultToolkit().createImage(createProducer(url, i, j, k));
	}

	public static Image createImage(String s, int i, int j, int k)
	{
		return Toolkit.getDefaultToolkit().createImage(createProducer(s, i, j, k));
	}

	/**
	 * The ints i and j bound the scale, while k and s go to ImageLoader.load along with the
	 * stream.
	 */
	public static ImageProducer createProducer(InputStream inputstream, int i, int j, int k, String s)
	{
		ImageProducer obj = ImageLoader.load(inputstream, s, k);
		BoundedScaleFilter obj1 = new BoundedScaleFilter(i, j);
		return new FilteredImageSource(obj, obj1);
	}

	public static ImageProducer createProducer(InputStream inputstream, int i, int j, int k)
	{
		ImageProducer obj = ImageLoader.load(inputstream, k);
		BoundedScaleFilter obj1 = new BoundedScaleFilter(i, j);
		return new FilteredImageSource(obj, obj1);
	}

	public static ImageProducer createProducer(URL url, int i, int j, int k)
	{
		ImageProducer obj = ImageLoader.load(url, k);
		BoundedScaleFilter obj1 = new BoundedScaleFilter(i, j);
		return new FilteredImageSource(obj, obj1);
	}

	public static ImageProducer createProducer(String s, int i, int j, int k)
	{
		ImageProducer obj = ImageLoader.loadFile(s, k);
		BoundedScaleFilter obj1 = new BoundedScaleFilter(i, j);
		return new FilteredImageSource(obj, obj1);
	}

	static
	{
		keys = new String[] {
			decryptString("".toCharArray()),
			decryptString("".toCharArray()),
			decryptString("".toCharArray())
		};
	}

	/**
	 * XORs each character in place with one of five values chosen by its index modulo 5, so the
	 * passed array is altered, then returns the interned result.
	 */
	private static String decryptString(char ac[])
	{
		int j = 0;
		while(j < ac.length)
		{
			int k;
			switch(j % 5)
			{
			case 0: // '\0'
				k = 56;
				break;

			case 1: // '\001'
				k = 84;
				break;

			case 2: // '\002'
				k = 89;
				break;

			case 3: // '\003'
				k = 93;
				break;

			default:
				k = 58;
				break;
			}
			ac[j] = (char)(ac[j] ^ k);
			j++;
		}

		return (new String(ac)).intern();
	}

}
