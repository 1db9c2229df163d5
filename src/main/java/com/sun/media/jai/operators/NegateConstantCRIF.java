package com.sun.media.jai.operators;

import com.sun.media.jai.scale.RenderHintsResolver;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

/**
 * A <code>RenderedImageFactory</code> that negates the constants
 * of the parameter block.
 *
 */
public class NegateConstantCRIF implements RenderedImageFactory {  
    /**
     * Create the <code>OpImage</code> for the negated constants.
     *
     * @param paramBlock the <code>ParameterBlock</code> containing all the 
     *        sources and parameters.
     * @param renderHints the <code>RenderingHints</code> to use.
     */
    public RenderedImage create(ParameterBlock paramBlock,
                                RenderingHints renderHints) {

        // Obtain the jai hint.
        javax.media.jai.ImageLayout hints =
            RenderHintsResolver.resolve(renderHints);

        if (!ConvolveValidator.isMediaLibCompatible(paramBlock, hints)) {
            return null;
        }

        if (!ConvolveValidator.isMediaLibCompatible(paramBlock,
            hints)) {
            return null;
        }

        // Get the constants from the parameter block.
        double[] constants = (double[])paramBlock.getObjectParameter(0);
        int size = constants.length;
        double[] negativeConstants = new double[size];
        for (int i = 0; i < size; ++i) {
            negativeConstants[i] = -constants[i];
        }

        // Return the image.
        return new NegateOpImage(paramBlock.getRenderedSource(0), renderHints,
                                 hints, negativeConstants);
        
    }
}
