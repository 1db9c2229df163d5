/*
 * Keeps integer pixel values in a tile cache filled from an image data source rather than in a
 * flat array, and serves them to callers and image consumers. Single-pixel and region reads go
 * through readInts, and writes go through putPixels or orBandBytes, which flush hints first; all
 * of these turn cache IOExceptions into OutputException. getPixel and storePixel share a
 * one-element buffer under the object lock. Consumer delivery reads strips sized from the cache's
 * tile height and passes raw values with the color model, while getRGB and getIntTile convert
 * values to default RGB first.
 */
package com.sun.image.indexed;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.io.IOException;

import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.OutputException;
import com.sun.tilecache.IntTileCache;
import com.sun.image.io.ImageDataSource;
import javax.media.jai.ld;

public class IntTileStore extends IntPixelImage
{
    /**
     * Holds every pixel value; each read and write below goes through it and may fail with
     * IOException.
     */
    protected IntTileCache storage;
    /**
     * One-element scratch array shared by getPixel and storePixel; both are synchronized so
     * neither can overwrite the other's value while it is in use.
     */
    int[] singlePixel = new int[1];


    public IntTileStore(ImageDataSource src, int width, int height, ColorModel cm) 
	throws EncoderException
    {
	super(width, height, cm);
	
	storage = new IntTileCache(src, new Dimension(width, height), 2048);
    }


    /**
     * Returns null because there is no flat pixel array to expose; callers must use readInts.
     */
    public int[]	getPixels()
    {
	return null;
    }

    public synchronized int	getPixel(int x, int y)
	throws OutputException
    {
	// A 1x1 region has a single row, so the scan size 0 is never used to step between rows.
	readInts(x, y, 1, 1, singlePixel, 0, 0);
	return singlePixel[0]; 
    }

    public int	getRGB(int x, int y)
	throws OutputException
    {
	return colorModel.getRGB(getPixel(x, y));
    }


    public void readInts(int x, int y, int width, int height, 
			   int[] pixels, int scanOffset, int scanSize) 
	throws OutputException
    {
	try
	{
	    storage.readRegion(x, y, width, height, pixels, scanOffset, scanSize);
	}
	catch(IOException e)
	{
	    // Only the message is kept; the IOException itself is not attached as a cause.
	    throw new OutputException(e.getMessage());
	}
    }


    public void getIntTile(int x, int y, int width, int height, 
			   int[] pixels, int scanOffset, int scanSize) 
	throws OutputException
    {
	// The row buffer is allocated on first use.
	if(!enabled)
	{
	    // An existing buffer is reused when it holds at least one row of the requested width.
	    if(rowBuffer == null || rowBuffer.length < width)
		rowBuffer = new int[width];
	}
	else
	{
	    rowBuffer = new int[width];
	}

	for(int row = 0; row < height; row++) {
	    // Reads one row of raw values, then converts each through the color model into the
	    // caller's array at scanOffset plus row times scanSize.
	    readInts(x, y+row, width, 1, rowBuffer, 0, width);
	    for(int i = 0; i < width; i++)
		pixels[row*scanSize + i + scanOffset] = colorModel.getRGB(rowBuffer[i]);
	}
    }
    

    protected void allocate()
	throws EncoderException
    {
    }


    protected void sendRect(ImageConsumer c, Rectangle r)
	throws OutputException
    {
	int tileHeight = storage.getTileSize().height;
	int x = r.x;
	int y = r.y;
	int width = r.width;
	int height = r.height;
	
	ColorModel cm = getColorModel();
	
	// Rows per strip are chosen so a strip holds about as many ints as one full-width band of tile
	// height; e.g. an image 1000 wide with tile height 64 and a 250-wide rectangle gives 256 rows
	// and a 64000-int buffer. The max keeps at least one row for very wide rectangles.
	int bufferSize = Math.max(1, (getWidth() * tileHeight) / width);
	int [] buffer = new int[width*bufferSize];
	
	for(int i = 0; i < height;) {
	    // The last strip shrinks to the rows that are left.
	    int nh = Math.min(bufferSize, height-i);
	    
	    readInts(x, y + i, width, nh, buffer, 0, width);
	    c.setPixels(0, i, width, nh, cm, buffer, 0, width);
	    
	    i += nh;
	}

	if (ld.w) enabled = !enabled;
    }

    
    protected void sendAll(ImageConsumer c)
	throws OutputException
    {
	int tileHeight = storage.getTileSize().height;
	    
	// Holds one strip of full image width and tile height.
	int [] buffer = new int[getWidth()*tileHeight];
	int h = getHeight();
	int w = getWidth();
	
	getColorModel();
	
	for(int i = 0; i < h;) {
	    // E.g. height 100 with tile height 64 sends strips of 64 and then 36 rows.
	    int nh = Math.min(tileHeight, h-i);
	
	    readInts(0, i, w, nh, buffer, 0, w);
	    // Values go out raw with the image's color model, so the consumer does the RGB conversion.
	    c.setPixels(0, i, w, nh, colorModel, buffer, 0, w);
	    
	    i += nh;
	}
    }


    public void putPixels(int x, int y, int width, int height, 
			  int[] pixels, int scanOffset, int scanSize) 
	throws OutputException
    {
	flushHints();
	
	try
	{
	    storage.writeRegion(x, y, width, height, pixels, scanOffset, scanSize);
	}
	catch(IOException e)
	{
	    throw new OutputException(e.getMessage());
	}
    }


    public void orBandBytes(int band, int x, int y, int width, int height,
			    byte[] pixels, 
			    int scanOffset, int scanSize) 
	throws OutputException
    {
	flushHints();
	
	try
	{
	    // Passes the band index and byte samples to the cache, which merges them into the stored
	    // values.
	    storage.mergeByteBand(x, y, width, height, band, pixels, 
				  scanOffset, scanSize);
	}
	catch(IOException e)
	{
	    throw new OutputException(e.getMessage());
	}
    }


    public synchronized void	storePixel(int x, int y, int value) 
	throws OutputException
    {
	singlePixel[0] = value; 
	// Goes through putPixels, so hints are flushed here too; the scan size 0 is unused for a
	// single pixel.
	putPixels(x, y, 1, 1, singlePixel, 0, 0);
    }



}
