package com.sun.media.jai.operators;

import java.awt.RenderingHints;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ImageLayout;

import com.sun.media.jai.scale.RenderHintsResolver;

/**
 * A <code>java.awt.image.renderable.RenderedImageFactory</code> 
 * creating a <code>ConstOrOpImage</code> from a source image and an
 * <code>int</code> array parameter.
 */
public class LookupCRIF implements RenderedImageFactory  {

    /** Constructor. */
    public LookupCRIF() { }

    /**
     * Creates a new instance of the image operation.
     *
     * @param paramBlock A <code>ParameterBlock</code> containing
     * the source <code>RenderedImage</code> and the <code>int</code> array.
     * @param renderHints Optional <code>RenderingHints</code>; may be null.
     */
    public RenderedImage create(ParameterBlock paramBlock,
				RenderingHints renderHints) {

	// Get layout from renderHints if any.
	ImageLayout layout =
	    RenderHintsResolver.resolve(renderHints);

	// Validate input by rule and by type.
        boolean isValid =
	    ConvolveValidator.isMediaLibCompatible(paramBlock, layout) &&
	    ConvolveValidator.hasSameNumBands(paramBlock, layout);  

	if (isValid) {
	    if (layout != null) {
		SampleModel sampleModel = layout.getSampleModel(null);
		if (sampleModel != null) {
		    int dataType = sampleModel.getDataType();
		    // Float and double data are not supported.
		    if (dataType == DataBuffer.TYPE_FLOAT ||
			dataType == DataBuffer.TYPE_DOUBLE)
			return null;
		}
	    }

	    return new ConstOrOpImage(paramBlock.getRenderedSource(0),
				      renderHints,
				      layout,
				      (int[])paramBlock.getObjectParameter(0));
	} 
	
	return null;
    }
}
