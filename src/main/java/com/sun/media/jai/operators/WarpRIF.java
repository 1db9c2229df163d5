package com.sun.media.jai.operators;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.operator.s;
import javax.media.jai.ImageLayout;
import javax.media.jai.BorderExtender;

/**
 * An implementation of <code>RenderedImageFactory</code> for use in
 * the "Warp" operation.
 *
 */
public class WarpRIF implements RenderedImageFactory {

    /** Constructor. */
    public WarpRIF() {}

    /**
     * Creates a <code>RenderedOp</code> representing a Warp operation.
     * @param paramBlock The source and parameters.
     * @param renderHints Rendering hints, the image layout and/or
     * border type may be retrieved from this.
     * @return The rendered operation, or null if pb is wrong.
     */
    public RenderedImage create(ParameterBlock paramBlock, 
                                RenderingHints renderHints) {
        ImageLayout layout = 
	    com.sun.media.jai.scale.RenderHintsResolver.resolve(renderHints);

	// Both the source and the parameters must pass, otherwise null is returned.
	if(ConvolveValidator.isMediaLibCompatible(paramBlock, layout)) {
	    // The source image is valid. Check the parameters.
	    if(!ConvolveValidator.isMediaLibCompatible(paramBlock, layout)) {
		return null;
	    }
	} else {
	    return null;
	}

        // Get the border padding type.
        BorderExtender paddingType =
            com.sun.media.jai.scale.RenderHintsResolver.resolveExtender(renderHints);

	s warp =
	    (s)paramBlock.getObjectParameter(0);

	// The interpolation choice is passed as an int with no range check here.
	int interp = paramBlock.getIntParameter(1);

	RenderedImage src0 = paramBlock.getRenderedSource(0);

        return new WarpOpImage(src0, paddingType, renderHints,
					     layout, warp, interp);
    }
}
