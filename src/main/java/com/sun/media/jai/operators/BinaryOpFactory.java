package com.sun.media.jai.operators;

import java.awt.RenderingHints;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

/**
 * A <code>RIF</code> creating a binary operation on two rendered sources.
 * Floating point layouts are rejected.
 */
public class BinaryOpFactory implements RenderedImageFactory {

    /** Constructor. */
    public BinaryOpFactory() {}

    /**
     * Creates a new instance of the binary operation in the rendered
     * layer.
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

	if (hints != null) {
		SampleModel sm = hints.getSampleModel(null);
		if (sm != null) {
			int b = sm.getDataType();

			if (b == DataBuffer.TYPE_FLOAT) return null;

			if (b == DataBuffer.TYPE_DOUBLE) return null;
		}
	}

	return new OrOpImage(paramBlock.getRenderedSource(0),
				paramBlock.getRenderedSource(1),
				renderHints,
				hints);
    }
}
