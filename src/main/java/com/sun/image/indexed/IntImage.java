/*
 * Packed-int image that also takes byte input, either a whole row or, through the channel
 * argument, one channel of a pixel or tile.
 */
package com.sun.image.indexed;

import com.sun.image.encoding.OutputException;

public interface IntImage extends com.sun.image.indexed.FloatImage {
    
    // grid access:
    public abstract void putByteRow(int x, int y, byte pixels[], int offset)
	throws OutputException;

    public abstract void putByte(int x, int y, int channel, byte value) 
	throws OutputException;
   
    public abstract void putByteTile(int x, int y, int width, int height, int channel,
			   byte pixels[], int offset, int scanWidth)
	throws OutputException;


}
