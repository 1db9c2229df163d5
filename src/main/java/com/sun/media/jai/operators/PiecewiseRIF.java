package com.sun.media.jai.operators;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ImageLayout;

/**
 * An implementation of <code>RenderedImageFactory</code> for use with
 * the "Piecewise" operation.
 *
 */
public class PiecewiseRIF implements RenderedImageFactory {
    
    public PiecewiseRIF () {}

    /**
     * Creates an instance of PiecewiseOpImage to represent the piecewise
     * operation on a source image in a chain.
     *
     * @param paramBlock The parameter block containing the single source
     *        and a int[] offsets array.
     * @param renderHints Rendering hints, the image layout may be
     *        retrieved from this.
     * @return The RenderedOp representing the result of the operation
     */
    public RenderedImage create(ParameterBlock paramBlock,
				RenderingHints renderHints) {
	
	ImageLayout layout = 
	    com.sun.media.jai.scale.RenderHintsResolver.resolve(renderHints);;

	if (!com.sun.media.jai.operators.ConvolveValidator.isMediaLibCompatible(paramBlock, layout)) {
	    return null;
        }

	// ensure that offsets array is valid
	int[] offsets = (int[])paramBlock.getObjectParameter(0);
	// Offsets must strictly increase. For example 0,5,5 is refused because of the repeated 5. An
	// array with zero or one entry always passes.
	for(int i=1; i<offsets.length; i++) {
            if (offsets[i] <= offsets[i-1]) {
                return null;
            }
        }

	// The offsets array is passed as given, after the order check.
	return new PiecewiseOpImage(
            paramBlock.getRenderedSource(0), renderHints, layout, offsets);
    }
}
