/*
 * Holds an image as one long per pixel in a row-major array of width times height and pushes
 * changes to image consumers as default-RGB ints. Each long is turned into an int by the packed
 * color model's extractBlue, both for getRGB and getIntTile and for delivery. The set methods
 * flush hints, store and send; the put methods only store. Region delivery converts rows one at a
 * time through a one-row buffer shared with single-pixel delivery, which is why both sending
 * methods are synchronized.
 */
package com.sun.image.indexed;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;

import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.OutputException;
import com.sun.image.dither.PackedColorModel;

public class LongTileStore extends AbstractRaster implements LongPixelAccessor
{
    protected long[] longPixels;
    /**
     * Scratch row of converted ints, one image width long, shared by sendPixel and sendRegion.
     */
    protected int[] rgbBuffer;
    protected PackedColorModel converter;
    /**
     * Every setPixels call below uses this model, since values are converted to RGB before
     * sending.
     */
    protected ColorModel rgbColorModel = ColorModel.getRGBdefault();


    public LongTileStore(int width, int height, PackedColorModel cm)
    {
	super(width, height, cm);
	converter = cm;
	try
	{
	    allocateBuffers();
	}
	catch(EncoderException e)
	{
	    // A failed allocation is not rethrown; flushTarget is called instead.
	    flushTarget();
	}
    }


    public long	getLongPixel(int x, int y)
	throws OutputException
    {
	try
	{
	    // Row-major index: e.g. x 3, y 2 in a 10-wide image reads element 23. An x beyond the
	    // width is not checked and reads into the next row; only an index past the array end
	    // becomes OutputException.
	    return longPixels[x + y*getWidth()];
	}
	catch(ArrayIndexOutOfBoundsException e)
	{
	    throw new OutputException(e.toString());
	}
    }


    public int		getRGB(int x, int y)
	throws OutputException
    {
	// Unlike getLongPixel, an index past the array end is not turned into OutputException.
	return converter.extractBlue(longPixels[x + y*getWidth()]);
    }


    public void		getLongRegion(int x, int y, int width, int height, 
				      long[] pixels, int scanOffset, int scanSize)
	throws OutputException
    {
	try
	{
	    // Copies width longs per row; any RuntimeException, such as a bad index or a null array,
	    // becomes OutputException.
	    for(int row = 0; row < height; row++)
		System.arraycopy(longPixels, x + (y+row)*getWidth(), 
				 pixels, scanOffset + scanSize*row, width);
	}
	catch(RuntimeException e)
	{
	    throw new OutputException(e.toString());
	}
    }


    public void getIntTile(int x, int y, int width, int height, 
			     int[] pixels, int scanOffset, int scanSize)
	throws OutputException
    {
	try
	{
	    // Each stored long is passed whole to the converter.
	    for(int row = 0; row < height; row++)
		for(int i = 0; i < width; i++)
		    pixels[row*scanSize + i + scanOffset] = 
			converter.extractBlue(longPixels[x + i+(y+row)*getWidth()]);
	}
	catch(RuntimeException e)
	{
	    throw new OutputException(e.toString());
	}
    }


    public void		getLongRow(int y, long[] pixels, int scanOffset) 
	throws OutputException
    {
	// A single row makes the scan size 0 irrelevant.
	getLongRegion(0, y, getWidth(), 1, pixels, scanOffset, 0);
    }


    public void		getIntRow(int y, int[] pixels, int scanOffset) 
	throws OutputException
    {
	getIntTile(0, y, getWidth(), 1, pixels, scanOffset, 0);
    }

    
    protected void	allocateBuffers()
	throws EncoderException
    {
	longPixels = new long[getWidth()*getHeight()];
	// Only one row wide, so regions passed to sendRegion must be no wider than the image.
	rgbBuffer = new int[getWidth()];
    }


    protected synchronized void		sendPixel(int x, int y, long pixel)
    {
	if(!enabled)
	{
	    // With no consumers the pixel is dropped.
	    if(hasConsumers())
		{
		ImageConsumer c = getConsumers();
		rgbBuffer[0] = converter.extractBlue(pixel);
		
		// The one-element buffer is sent as a 1x1 area with scan size 1.
		c.setPixels(x, y, 1, 1, rgbColorModel, rgbBuffer, 0, 1);
	    }
	}
	else
	{
	    var c = getConsumers();
	    rgbBuffer[0] = converter.extractBlue(pixel);
	    
	    c.setPixels(x, y, 1, 1, rgbColorModel, rgbBuffer, 0, 1);
	}
    }


    protected synchronized void sendRegion(int x, int y, int width, int height, 
					   long[] pixels, int scanOffset, 
					   int scanSize)
    {
	if(!enabled)
	{
	    if(!hasConsumers()) return;
	}
	
	ImageConsumer c = getConsumers();
	
	for(int row = 0; row < height; row++) {
	    for(int i = 0; i < width; i++)
		rgbBuffer[i] = converter.extractBlue(pixels[scanOffset + i + row*scanSize]);
	    
	    // One row per call, so the scan size 0 is never applied.
	    c.setPixels(x, y + row, width, 1, rgbColorModel, rgbBuffer, 0, 0);
	}
    }


    protected void	sendRect(ImageConsumer c, Rectangle r)
	throws OutputException
    {
	// The offset points at the rectangle's corner in the stored array and the stride is the image
	// width; e.g. width 100 and corner (10,5) give offset 510. The c argument is not used;
	// sendRegion delivers to getConsumers().
	sendRegion(r.x, r.y, r.width, r.height, longPixels, r.x + r.y*getWidth(),
		   getWidth());
    }


    protected void sendRow(int y, long[] data, int scanOffset)
    {
	sendRegion(0, y, getWidth(), 1, data, scanOffset, 0);
    }


    protected void	sendAll(ImageConsumer c)
	throws OutputException
    {
	// The whole stored array, stride image width, goes out row by row.
	sendRegion(0, 0, getWidth(), getHeight(), longPixels, 0, getWidth());
    }


    public void	setLongPixel(int x, int y, long pixel)
	throws OutputException
    {
	// Flushes hints, stores the pixel, then sends it, so consumers receive a value that is already
	// stored.
	flushHints();
	putLongPixel(x, y, pixel);
	sendPixel(x, y, pixel);
    }


    public void	setLongRegion(int x, int y, int width, int height, 
			      long[] pixels, int scanOffset, int scanSize)
	throws OutputException
    {
	flushHints();
	// Sends from the caller's array before storing it; if the copy then fails, consumers have
	// already received the region.
	sendRegion(x, y, width, height, pixels, scanOffset, scanSize);
	putLongRegion(x, y, width, height, pixels, scanOffset, scanSize);
    }


    public void	setLongRow(int y, long[] s, int scanOffset)
	throws OutputException
    {
	setLongRegion(0, y, getWidth(), 1, s, scanOffset, 0);
    }


    public void	putLongPixel(int x, int y, long p)
	throws OutputException
    {
	try
	{
	    longPixels[x + y*getWidth()] = p;
	}
	catch(ArrayIndexOutOfBoundsException e)
	{
	    throw new OutputException(e.toString());
	}
    }


    public void	putLongRegion(int x, int y, int width, int height, 
			      long[] pixels, int scanOffset, int scanSize)
	throws OutputException
    {
	try
	{
	    // The destination starts at x plus row times image width; e.g. x 2, y 3 in a 10-wide image
	    // starts at element 32.
	    for(int row = 0; row < height; row++)
		System.arraycopy(pixels, scanOffset + scanSize*row,
				 longPixels, x+(y+row)*getWidth(), width);
	}
	catch(RuntimeException e)
	{
	    throw new OutputException(e.toString());
	}
    }
    
    
    public void	putLongRow(int y, long[] s, int scanOffset)
	throws OutputException
    {
	// Stores only; unlike setLongRow, it does not notify consumers.
	putLongRegion(0, y, getWidth(), 1, s, scanOffset, 0);
    }

}
