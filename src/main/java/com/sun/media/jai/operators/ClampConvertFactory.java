package com.sun.media.jai.operators;

import java.awt.RenderingHints;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

/**
 * A <code>RIF</code> for a single-band operation taking one numeric
 * parameter that has to fit the source data type.
 */
public class ClampConvertFactory implements RenderedImageFactory {

    /** Constructor. */
    public ClampConvertFactory() {}

    /**
     * Creates a new instance of the operation in the rendered layer.
     *
     * @param paramBlock The source image(s) and necessary parameters for the
     *        operation.
     * @param renderHints Optional rendering hints for the operation.
     */
    public RenderedImage create(ParameterBlock paramBlock,
                              RenderingHints renderHints) {
        RenderedImage src = paramBlock.getRenderedSource(0);
	SampleModel sm = src.getSampleModel();

	if (ConvolveValidator.isMediaLibCompatible(paramBlock)) {
		// All fine.
	} else {
		return null;
	}

	int numBands = sm.getNumBands();

	// Only single-band sources are supported.
	if (numBands > 1) {
		return null;
	}

	double value = paramBlock.getDoubleParameter(0);

	// For byte, short and int data the value must be positive and in range.
	if ((value > 255 || value <= 0) &&
	    sm.getDataType() == DataBuffer.TYPE_BYTE) {
		return null;
	}
	if ((value > Short.MAX_VALUE || value <= 0) &&
	    sm.getDataType() == DataBuffer.TYPE_SHORT) {
		return null;
	}
	if ((value > Integer.MAX_VALUE || value <= 0) &&
	    sm.getDataType() == DataBuffer.TYPE_INT) {
		return null;
	}

	javax.media.jai.ImageLayout hints =
	    com.sun.media.jai.scale.RenderHintsResolver.resolve(renderHints);

	return new ConstantOpImage(src, hints, renderHints, value);
    }
}
