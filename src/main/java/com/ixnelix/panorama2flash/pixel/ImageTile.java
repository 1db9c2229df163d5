/*
 * Holds an image together with a placement offset, a target size and a format flag, and serves
 * them through the ImageSource methods. getImage hands back the stored image itself when its size
 * already equals the target size, and otherwise draws a scaled copy into a new ARGB image of the
 * target size on each call.
 */
package com.ixnelix.panorama2flash.pixel;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

public class ImageTile implements ImageSource
{
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    private int offsetX;
    private int offsetY; 
    private int format;
    private BufferedImage image;
    private int width,height;
    
    public ImageTile(BufferedImage image,int offsetX,int offsetY,int width,int height,int format)
    {
	this.image = image;
	this.offsetX = offsetX;
	this.offsetY = offsetY;
	this.width = width;
	this.height = height;
	// Only MODE_SECOND is kept as given; any other value, such as 0 or 7, is stored as MODE_FIRST.
	switch(format)
	{
		case MODE_SECOND:
		    this.format = format;
		    break;
		default:
		    this.format = MODE_FIRST;
	}
    }
    
    public BufferedImage getImage()
    {
	int width = image.getWidth();
	int height = image.getHeight();
	
	// For a stored 1024x512 image and a target of 512x256 a new 512x256 copy is drawn; with equal
	// sizes no copy is made.
	if( (width != this.width)
	 || (height != this.height)
	)
	{
	    ContextPanel cont = new ContextPanel(this);
	    BufferedImage img = new BufferedImage(this.width,this.height,BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g = img.createGraphics();
	    try {	
			g.drawImage(image,0,0,this.width,this.height,cont);
	    } finally{
			g.dispose();
			g = null;
	    }
	    return img;
	}	
	
	return image;
    }
    
    public int getFormat()
    {
	return format;
    }
    
    public void release()
    {
	image = null;
    }
    
    public Point getLocation()
    {
	return new Point(offsetX,offsetY);
    }
    
    public Dimension getSize()
    {
	return new Dimension(width,height);
    }
}
