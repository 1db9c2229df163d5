package com.sun.image.indexed;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;

import com.sun.image.encoding.EncoderException;
import com.sun.image.io.ImageDataSource;

/**
 * A tile store that can push its whole contents to one consumer on demand.
 */
public class IntTileSender extends IntTileStore
{
    public IntTileSender(ImageDataSource src, int width, int height, 
			 ColorModel cm) 
	throws EncoderException
    {
	super(src, width, height, cm);
    }

    
    /**
     * Delivery goes through deliverTo, which picks between whole-image and rectangle sending.
     */
    public void initConsumer(ImageConsumer ic)
    {
	deliverTo(ic);
    }
}
