package com.sun.image.indexed;

import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.ImageFactory;

import java.awt.image.ImageProducer;

/** ImageDecoder provides the necessary mechanism to decode the output of an
 * ImageProducer in to an ImageSource compatible with this package. 
 */

public class ImageDecoder {
    private static String errorMessage;
    
    /** 
     * Decode the provided image producer and return the ImageSource argument.
     * If possible, this method will keep the producer's pixel format.
     * Failing that, it attempts to create
     * an 32 bit pixel array with standard color model.
     * @param producer The ImageProducer to decode.
     * @param factory The supplied ImageFactory that creates the rasters.
     * @return ImageSource created from producer.
     * @exception EncoderException if both decoding attempts are aborted.
     */
    public static ImageSource decodeImage (ImageProducer producer,
					   ImageFactory factory) 
	throws EncoderException {
	
	PixelConsumer consumer = 
	    new PixelConsumer (factory, producer, false);
		
	consumer.requestProduction();
	consumer.awaitCompletion();

	// do it again if we need to.
	if (consumer.isAborted()) {
	    consumer = new PixelConsumer (factory, producer, true);
	    
	    consumer.requestProduction();
	    consumer.awaitCompletion();
	    
	    if (consumer.isAborted()) {
		throw new EncoderException(errorMessage);
	    } 
	}
	
	return consumer.getDecoded();
    }

    static {
	char[] array = "".toCharArray();
	for(int i = 0, leni = array.length; i < leni; i++) {
	    switch(i % 5) {
	    case 0: array[i] ^= 45; break;
	    case 1: array[i] ^= 75; break;
	    case 2: array[i] ^= 90; break;
	    case 3: array[i] ^= 117; break;
	    default: array[i] ^= 39; break;
	};
    };
    errorMessage = new String(array).intern();
    };
}
