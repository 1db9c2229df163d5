/*
 * Interface for images whose pixels are packed 32-bit ints, one 8-bit channel per byte at the
 * offsets named by the shift constants. Pixels can be reached as a whole array, one at a time, by
 * row, or by rectangles with an explicit row stride. PixelConsumer fills one of these a row at a
 * time through writeInts.
 */
package com.sun.image.indexed;

import com.sun.image.encoding.OutputException;

public interface FloatImage extends ImageTileSource {
   
    /**
     * Shift amounts of each channel in a packed pixel; for 0x80FF2000, (p >> RED_SHIFT) & 0xFF
     * gives 0xFF and (p >> GREEN_SHIFT) & 0xFF gives 0x20.
     */
    public static final int ALPHA_SHIFT = 24;
    public static final int RED_SHIFT = 16;
    public static final int GREEN_SHIFT = 8;
    public static final int BLUE_SHIFT = 0;
    
    // pixel array access
    public abstract int[] getPixels();
    
    // grid access
    public abstract void copyByteRow(int x, int y, byte pixels[], int offset)
	throws OutputException;
    
    public abstract int getPixel(int x, int y)
	throws OutputException;

    public abstract void setPixel(int x, int y, int value)
	throws OutputException;
    
    public abstract void getFilteredBytes(int x, int y, int width, int height,
                           int filter, byte pixel[], int offset, int rawWidth)
	throws OutputException;

   
    // tile access:
    public abstract void readInts(int x, int y, int width, int height,
                           int pixels[], int offset, int scanWidth)
        throws OutputException;

    /**
     * scanWidth is the distance in ints between rows in the array, so row r of the rectangle
     * starts at offset + r * scanWidth.
     */
    public abstract void writeInts(int x, int y, int width, int height,
                           int pixels[], int offset, int scanWidth)
        throws OutputException;

    public abstract void readIntRow(int row, int pixels[], int offset)
        throws OutputException;

    public abstract void writeIntRow(int row, int pixels[], int offset)
        throws OutputException;
}
