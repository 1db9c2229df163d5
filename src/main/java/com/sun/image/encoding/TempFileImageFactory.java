/*
 * ImageFactory that keeps large images in temporary files and passes small ones to a
 * DefaultImageFactory. Each create method estimates the image's byte size from its two dimensions
 * and compares it with ImageTempConfig.bufferThreshold. Below that size the fallback builds the
 * image; otherwise a numbered temp file in the configured directory backs it. Bitmaps become 8-bit
 * gray images with a two-entry palette copied from the given ColorModel. Any failure is rethrown
 * as EncoderException with the cause's message.
 */
package com.sun.image.encoding;

import com.sun.image.io.ImageDataSource;
import com.sun.image.io.TempFile;
import com.sun.image.indexed.ByteIndexedImage;
import com.sun.image.indexed.FloatImage;
import com.sun.image.indexed.GrayImage;
import com.sun.image.indexed.IndexedImage;
import com.sun.image.indexed.IntImage;
import com.sun.image.indexed.IntTileSender;
import com.sun.image.indexed.IntTileStore;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.IOException;

public class TempFileImageFactory
	implements ImageFactory
{

	public TempFileImageFactory()
	{
		fallbackFactory = new DefaultImageFactory();
	}

	public IndexedImage createBitmap(int i, int j, ColorModel colormodel)
		throws EncoderException
	{
		try
		{
			// The estimate is one bit per pixel. For 4000 by 3000, that is 12000000 / 8 = 1500000
			// bytes, which is above the default 1048576, so the bitmap goes to a temp file.
			if(i * j / 8 < ImageTempConfig.bufferThreshold)
				return fallbackFactory.createBitmap(i, j, colormodel);
			byte abyte0[] = new byte[2];
			byte abyte1[] = new byte[2];
			byte abyte2[] = new byte[2];
			byte abyte3[] = new byte[2];
			// Only palette entries 0 and 1 are read. Each ARGB value is split into alpha, red,
			// green and blue bytes so that the two colours can be rebuilt as an IndexColorModel.
			int k = colormodel.getRGB(0);
			int l = colormodel.getRGB(1);
			abyte0[0] = (byte)(k >> 24 & 0xff);
			abyte0[1] = (byte)(l >> 24 & 0xff);
			abyte1[0] = (byte)(k >> 16 & 0xff);
			abyte1[1] = (byte)(l >> 16 & 0xff);
			abyte2[0] = (byte)(k >> 8 & 0xff);
			abyte2[1] = (byte)(l >> 8 & 0xff);
			abyte3[0] = (byte)(k & 0xff);
			abyte3[1] = (byte)(l & 0xff);
			// IndexColorModel takes red, green, blue and then alpha, hence the order abyte1,
			// abyte2, abyte3, abyte0. createGrayImage then applies its own threshold of one byte
			// per pixel.
			return (IndexedImage)createGrayImage(i, j, new IndexColorModel(8, 2, abyte1, abyte2, abyte3, abyte0));
		}
		catch(Exception exception)
		{
			throw new EncoderException(exception.getMessage()); // no temporary file could be made
		}
	}

	public GrayImage createGrayImage(int i, int j, ColorModel colormodel)
		throws EncoderException
	{
		try
		{
			if(i * j < ImageTempConfig.bufferThreshold)
				return fallbackFactory.createGrayImage(i, j, colormodel);
			File file = ImageTempConfig.getTempDirectory();
			return new ByteIndexedImage(createTempFile(file), i, j, colormodel);
		}
		catch(Exception exception)
		{
			throw new EncoderException(exception.getMessage()); // no temporary file could be made
		}
	}

	public IntImage createIntImage(int i, int j, ColorModel colormodel)
		throws EncoderException
	{
		try
		{
			// The estimate is four bytes per pixel. For 512 by 512, that is 1048576, which is not
			// below the default threshold, so a temp file is used.
			if(i * j * 4 < ImageTempConfig.bufferThreshold)
				return fallbackFactory.createIntImage(i, j, colormodel);
			File file = ImageTempConfig.getTempDirectory();
			return new IntTileSender(createTempFile(file), i, j, colormodel);
		}
		catch(Exception exception)
		{
			throw new EncoderException(exception.getMessage()); // no temporary file could be made
		}
	}

	public FloatImage createFloatImage(int i, int j, ColorModel colormodel)
		throws EncoderException
	{
		try
		{
			if(i * j * 4 < ImageTempConfig.bufferThreshold)
				return fallbackFactory.createFloatImage(i, j, colormodel);
			File file = ImageTempConfig.getTempDirectory();
			return new IntTileStore(createTempFile(file), i, j, colormodel);
		}
		catch(Exception exception)
		{
			throw new EncoderException(exception.getMessage()); // no temporary file could be made
		}
	}

	// tries numbered names until one is free or its stale file can be deleted
	protected static synchronized ImageDataSource createTempFile(File file)
		throws IOException
	{
		while(true)
		{
			// The counter is static and is raised before use, so the first name ends in 1. Because
			// the method is synchronized, concurrent calls each take a different number.
			tempCounter++;
			// The path is the directory's string form, the suffix and the counter joined as plain
			// text.
			String s = (new StringBuffer(String.valueOf(String.valueOf(file)))).append("").append(tempSuffix).append(tempCounter).toString();
			File file1 = new File(s);
			if(file1.exists() && !file1.delete())
				continue;
			return new TempFile(file1);
		}
	}

	protected static long tempCounter;
	private static String tempSuffix;
	protected ImageFactory fallbackFactory;

	static 
	{
		// XOR-decode the stored string with a five-character key
		char ac[] = "".toCharArray();
		for(int j = 0; j < ac.length; j++)
			ac[j] ^= j % 5 == 0 ? '2' : j % 5 == 1 ? '\017' : j % 5 == 2 ? 'z' : j % 5 == 3 ? '\035' : '\032';

		tempSuffix = (new String(ac)).intern();
	}
}
