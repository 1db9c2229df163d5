/*
 * Byte image whose values are palette indices, adding row and rectangle reads and writes of those
 * indices to the byte access it inherits from GrayImage.
 */
package com.sun.image.indexed;

import com.sun.image.encoding.OutputException;

public interface IndexedImage extends GrayImage {
    public abstract void readIndexRow(int row, byte pixels[], int offset)
	throws OutputException;

    public abstract void writeIndexRow(int row, byte pixels[], int offset)
	throws OutputException;

    public abstract void readIndices(int x, int y, int width, int height, 
			   byte pixels[], int offset, int scanWidth)
	throws OutputException;

    public abstract void writeIndices(int x, int y, int width, int height,
			   byte pixels[], int offset, int scanWidth)
	throws OutputException;
    
}
