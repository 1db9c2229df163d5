/*
 * Interface for images stored one byte per pixel, with single-pixel, row and rectangle reads and
 * writes. PixelConsumer creates one through the factory and copies byte pixels into it when their
 * color model matches.
 */
package com.sun.image.indexed;

import com.sun.image.encoding.OutputException;

public interface GrayImage extends ImageTileSource {

    // pixel array access
    public abstract byte[] getPixels();
    
    // grid access:
    public abstract byte getByte(int x, int y) 
	throws OutputException;

    public abstract void writeByteRow(int row, byte pixels[], int offset)
	throws OutputException;
    
    public abstract void readBytes(int x, int y, int width, int height, 
			   byte pixels[], int offset, int scanWidth)
	throws OutputException;

    public abstract void setByte(int x, int y, byte value)
	throws OutputException;

    
    // tile access:
    public abstract void readByteRow(int row, byte pixels[], int offset)
	throws OutputException;
    
    /**
     * PixelConsumer passes the producer's scansize as scanWidth, so row r of the w by h block is
     * read from offset + r * scanWidth.
     */
    public abstract void writeBytes(int x, int y, int width, int height,
                           byte pixels[], int offset, int scanWidth)
        throws OutputException;

}
