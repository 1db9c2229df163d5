/*
 * Read interface for decoded images in this package, adding ARGB lookup, byte and int tile copies,
 * sizes, the color model and producers for subregions to the encoding package's image source. Its
 * shift constants carry the same values as FloatImage's, so packed pixels mean the same thing
 * through either type.
 */
package com.sun.image.indexed;

import com.sun.image.encoding.OutputException;

public abstract interface ImageSource 
    extends com.sun.image.encoding.ImageSource {
    
    /**
     * Holds -1; PixelConsumer likewise starts its width and height at -1 until setDimensions runs.
     */
    public static final int UNSET = -1;
    
    public static final int ALPHA_SHIFT = 24;
    public static final int RED_SHIFT = 16;
    public static final int GREEN_SHIFT = 8;
    public static final int BLUE_SHIFT = 0;
    
    // grid access:
    public abstract int getRGB(int x, int y)
	throws OutputException;

    
    // tile access:
    public abstract void copyByteTile(int ix, int iy, int iwidth, int iheight, 
			   byte pixel[], int offset, int tileWidth)
	    throws OutputException;

    public abstract void fetchByteTile(int ix, int iy, int iwidth, int iheight, 
			   byte pixel[], int offset, int tileWidth)
	    throws OutputException;

    
    public abstract void extractByteTile(int ix, int iy, int iwidth, int iheight, 
			   byte pixel[], int offset, int tileWidth)
	    throws OutputException;

    public abstract void getIntTile(int ix, int iy, int iwidth, int iheight, 
			   int pixel[], int offset, int tileWidth)
	    throws OutputException;

    
    public abstract void getFilteredBytes(int x, int y, int width, int height, 
			   int filter, byte pixel[], int offset, int rawWidth)
	    throws OutputException;

    public abstract void getIntRow(int row, int pixel[], int rawWidth)
        throws OutputException;

    public abstract int getWidth();

    public abstract int getHeight();
    
    public abstract void release();

    public abstract void waitUntilReady();

    public abstract java.awt.image.ColorModel getColorModel();
    
    /**
     * Yields a producer limited to the w by h region whose top-left corner is (x, y).
     */
    public abstract java.awt.image.ImageProducer createProducer(int x, int y, 
								int w, int h);

    public abstract java.util.Hashtable getProperties();
    
}
