package com.sun.media.jai.operators;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

/**
 * An image factory which supplies instances of <code>UnaryOpImage</code>.
 *
 */
public class UnaryRenderedImageFactory
    implements RenderedImageFactory {

    /** Constructor. */
    public UnaryRenderedImageFactory() {}

    /**
     * Creates a <code>UnaryOpImage</code> to represent the 
     * referenced unary arithmetic operation.
     *
     * @param paramBlock The source image and any necessary parameters.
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

        return new CopyOpImage(paramBlock.getRenderedSource(0),
                                                   renderHints,
                                                   layout);
    }
}
