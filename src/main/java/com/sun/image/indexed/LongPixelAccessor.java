/*
 * Declares access to pixels held as longs: single pixels, rectangular regions laid out by offset
 * and row stride, and whole rows, each readable and writable, with failures reported as
 * OutputException.
 */
package com.sun.image.indexed;

import com.sun.image.encoding.OutputException;

public abstract interface LongPixelAccessor
{
    public abstract long getLongPixel(int x, int y)
	throws OutputException;
    public abstract void getLongRegion(int x, int y, int width, int height, 
			       long[] pixels, int scanOffset, int scanSize) 
	throws OutputException;
    /**
     * Takes no width or stride; LongTileStore fills a full image-width row.
     */
    public abstract void getLongRow(int y, long[] pixels, int scanOffset)
	throws OutputException;

    public abstract void setLongPixel(int x, int y, long l)
	throws OutputException;
    public abstract void setLongRegion(int x, int y, int width, int height, 
			       long[] pixels, int scanOffset, int scanSize) 
	throws OutputException;
    public abstract void setLongRow(int y, long[] s, int scanOffset)
	throws OutputException;
}
