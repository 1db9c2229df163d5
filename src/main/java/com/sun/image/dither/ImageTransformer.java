/*
 * Turns an AWT Image or ImageProducer into a reduced-color Image or ImageProducer through a
 * ColorReducer built with the requested color count. Every public method funnels into resolve,
 * which calls ditherColors when the constructor flag was true and reduceColors otherwise, then
 * takes the result's producer. createImage2 and transform also hand that producer to the default
 * Toolkit to build an Image.
 */
package com.sun.image.dither;

import com.sun.image.encoding.EncoderException;
import com.sun.image.indexed.ImageSource;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;

/**

 * This class wraps a ColorReducer to reduce the colors of images.
 */

public class ImageTransformer {

    protected ColorReducer pipeline;

    protected boolean cacheEnabled;

    public ImageTransformer(int colors) {

        this(colors, false);
    }

    /**
     * at_runtime is stored as cacheEnabled, which only chooses between dithering and plain
     * reduction in resolve.
     */
    public ImageTransformer(int colors, boolean at_runtime) {

        pipeline = new ColorReducer(colors);

        cacheEnabled = at_runtime;
    }

    protected ImageSource resolve(ImageProducer source) throws EncoderException {

        return (cacheEnabled) ? pipeline.ditherColors(source) : pipeline.reduceColors(source);
    }

    public Image transform(Image source) throws EncoderException {

        return createImage2(source.getSource());
    }

    public Image createImage2(ImageProducer source) throws EncoderException {

        return Toolkit.getDefaultToolkit().createImage(resolve(source).getProducer());
    }

    public ImageProducer producerOf(Image source) throws EncoderException {

        return filterProducer(source.getSource());
    }

    public ImageProducer filterProducer(ImageProducer source) throws EncoderException {

        return resolve(source).getProducer();
    }
}
