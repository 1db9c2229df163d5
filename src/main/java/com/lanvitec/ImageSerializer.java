package com.lanvitec;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.Serializable;

// Holds the pixels of an image so that they can be serialized.  The image
// itself is transient and is rebuilt from the stored pixels when needed.
//
public class ImageSerializer implements Serializable
{
	protected transient Image img;
	protected int[] pixels;
	protected int width, height;

	public ImageSerializer() {}

	public ImageSerializer(Image img) throws InterruptedException
	{
		setImage(img);
	}

	public void setImage(Image img) throws InterruptedException
	{
		PixelGrabber grabber = new PixelGrabber(img, 0, 0, -1, -1, true);
		grabber.grabPixels();
		pixels = (int[])grabber.getPixels();
		width = grabber.getWidth();
		height = grabber.getHeight();
		this.img = img;
	}

	public Image getImage()
	{
		if (ImageLoader.debugMode == false && img == null)
		{
			img = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, pixels, 0, width));
		}
		return img;
	}

	public static final ImageSerializer fromImage(Image img)
	{
		if (img == null)
			return null;
		try
		{
			return new ImageSerializer(img);
		}
		catch (InterruptedException e)
		{
			return null;
		}
	}
}
