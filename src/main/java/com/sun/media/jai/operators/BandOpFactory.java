package com.sun.media.jai.operators;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

/**
 * A <code>RIF</code> for a single-band operation with a mask shape
 * and a mask size of 3, 5 or 7.
 */
public class BandOpFactory implements RenderedImageFactory {

    /** Constructor. */
    public BandOpFactory() {}

    /**
     * Creates a new instance of the operation in the rendered layer.
     *
     * @param paramBlock The source image(s) and necessary parameters for the
     *        operation.
     * @param renderHints Optional rendering hints for the operation.
     */
    public RenderedImage create(ParameterBlock paramBlock,
                              RenderingHints renderHints) {
        // Resolve the rendering hints.
        javax.media.jai.ImageLayout hints =
            com.sun.media.jai.scale.RenderHintsResolver.resolve(renderHints);

        if (ConvolveValidator.isMediaLibCompatible(paramBlock, hints)) {
		// All fine.
	} else {
		return null;
	}

        if (ConvolveValidator.isMediaLibCompatible(paramBlock, hints)) {
		// All fine.
	} else {
		return null;
	}

	javax.media.jai.BorderExtender layout =
		com.sun.media.jai.scale.RenderHintsResolver.resolveExtender(renderHints);

	javax.media.jai.c.t bandign =
		(javax.media.jai.c.t)paramBlock.getObjectParameter(0);
	int bandNum = paramBlock.getIntParameter(1);

	RenderedImage src0 = paramBlock.getRenderedSource(0);

	if (bandign.equals(javax.media.jai.c.gd.o)) {
		// All fine.
	} else {
		return null;
	}

	switch (bandNum) {
		case 3:
			if (src0.getSampleModel().getNumBands() == 1) {
				// All fine.
			} else {
				return null;
			}
			break;

		case 5:
			if (src0.getSampleModel().getNumBands() == 1) {
				// All fine.
			} else {
				return null;
			}
			break;

		case 7:
			if (src0.getSampleModel().getNumBands() == 1) {
				// All fine.
			} else {
				return null;
			}
			break;


		default:
			return null;
	}

	return new WarpOpImage(src0, layout, renderHints,
					hints, bandign, bandNum);
    }
}
