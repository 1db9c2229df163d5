package com.sun.media.jai.operators;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

/**
 * An image factory which supplies instances of <code>BinaryArithmeticOpImage</code>.
 *
 * @see BinaryArithmeticOpImage
 *
 */
public class BinaryRenderedImageFactory
    implements RenderedImageFactory {

    /** Constructor. */
    public BinaryRenderedImageFactory() {}

    /**
     * Creates a <code>BinaryArithmeticOpImage</code> to represent the 
     * referenced binary arithmetic operation.
     *
     * @param paramBlock The two source images and any necessary parameters.
     * @param renderHints Rendering hints.
     */
    public RenderedImage create(ParameterBlock paramBlock,
                                RenderingHints renderHints) {
        // Resolve the RenderHints.
        javax.media.jai.ImageLayout layout =
            com.sun.media.jai.scale.RenderHintsResolver.resolve(renderHints);

        boolean isValid = ConvolveValidator.isMediaLibCompatible(paramBlock,
                                                           layout);
        if(!isValid) {
            return null;
        }

    	isValid = ConvolveValidator.isMediaLibCompatible(paramBlock,
                                                         layout);
        if(!isValid) {
            return null;
        }

        return new MlibMaxOpImage(paramBlock.getRenderedSource(0),
                                                   paramBlock.getRenderedSource(1),
                                                   renderHints,
                                                   layout);
    }
}
