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
        javax.media.jai.yb hints =
            com.sun.media.jai.scale.RenderHintsResolver.resolveHints(renderHints);

        if (ConvolveValidator.isCompatible(paramBlock, hints)) {
		// All fine.
	} else {
		return null;
	}

        if (ConvolveValidator.isSupported(paramBlock, hints)) {
		// All fine.
	} else {
		return null;
	}

	if (hints != null) {
		SampleModel sm = hints.i(null);
		if (sm != null) {
			int b = sm.getDataType();

			if (b == DataBuffer.TYPE_FLOAT) return null;

			if (b == DataBuffer.TYPE_DOUBLE) return null;
		}
	}

	return new BinaryOpImage(paramBlock.getRenderedSource(0),
				paramBlock.getRenderedSource(1),
				renderHints,
				hints);
    }
}
