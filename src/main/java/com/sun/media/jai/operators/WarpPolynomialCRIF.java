package com.sun.media.jai.operators;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.BorderExtender;
import javax.media.jai.ImageLayout;
import javax.media.jai.KernelJAI;

import com.sun.media.jai.scale.RenderHintsResolver;

/**
 * A <code>RenderedImageFactory</code> for single band sources and
 * 3x3 kernels with origin (1, 1) that match one of the supported
 * coefficient patterns.
 */
public class WarpPolynomialCRIF implements RenderedImageFactory {
    
    /** Constructor. */
    public WarpPolynomialCRIF() {}
    
    /**
     * Creates the operation image for the source image and kernel in the
     * parameter block, or returns <code>null</code> if they are not supported.
     *
     * @param paramBlock The <code>ParameterBlock</code> containing
     * the source image and the kernel.
     * @param renderHints Optional rendering hints.
     */
    public RenderedImage create(ParameterBlock paramBlock,
				RenderingHints renderHints) {

	// Get the image layout from renderHints if any.
	ImageLayout interpHints =
	    RenderHintsResolver.resolve(renderHints);
	boolean isBinary = false;
	    
	// Validate input by operator-specific rules; fall back to the
	// binary check.
        boolean isValid =
	    ConvolveValidator.isMediaLibCompatible(paramBlock, interpHints) &&
	    ConvolveValidator.hasSameNumBands(paramBlock, interpHints);
	if (!isValid) {
	    if (!ConvolveValidator.isMediaLibBinaryCompatible(paramBlock, interpHints))
		return null;
	    isBinary = true;
	}

	// Get the border extender from renderHints if any.
	BorderExtender layout = RenderHintsResolver.resolveExtender(renderHints);

	RenderedImage source1 = paramBlock.getRenderedSource(0);

	KernelJAI kernel = ((KernelJAI)paramBlock.getObjectParameter(0)).getRotatedKernel();
	int kernelWidth = kernel.getWidth();
	int kernelHeight = kernel.getHeight();
	int xOrigin = kernel.getXOrigin();
	int yOrigin = kernel.getYOrigin();
	int numBands = source1.getSampleModel().getNumBands();

	// Only 3x3 kernels with origin (1, 1) on a single band are supported.
	if (xOrigin != 1 ||
	    yOrigin != 1 ||
	    kernelWidth != 3 ||
	    kernelHeight != 3 ||
	    numBands != 1)
	    return null;

	float[] coeffs = kernel.getKernelData();

	if ((isBinary && matchesPatternTwo(coeffs)) ||
	    (!isBinary && matchesPatternZero(coeffs))) {
	    return new WarpGridOpImage2(source1,
					layout,
					renderHints,
					interpHints);
	}
	if (isBinary && matchesPatternOne(coeffs)) {
	    return new WarpAffineOpImage(source1,
					 layout,
					 renderHints,
					 interpHints);
	}

	return null;

    }
    
  /**
   * Tests whether all nine coefficients are 0.
   */
  private boolean matchesPatternZero(float[] coefficients){
    return ((coefficients[0] == 0) && (coefficients[1] == 0) &&
            (coefficients[2] == 0) && (coefficients[3] == 0) &&
            (coefficients[4] == 0) && (coefficients[5] == 0) && 
            (coefficients[6] == 0) && (coefficients[7] == 0) && 
            (coefficients[8] == 0));
  }
  
  /**
   * Tests whether the coefficients form a plus of 1s with 0 corners.
   */
  private boolean matchesPatternOne(float[] coefficients){
    return ((coefficients[0] == 0) && (coefficients[1] == 1) &&
            (coefficients[2] == 0) && (coefficients[3] == 1) &&
            (coefficients[4] == 1) && (coefficients[5] == 1) &&
            (coefficients[6] == 0) && (coefficients[7] == 1) &&
            (coefficients[8] == 0));
  }
  
  /**
   * Tests whether all nine coefficients are 1.
   */
  private boolean matchesPatternTwo(float[] coefficients){
    return ((coefficients[0] == 1) && (coefficients[1] == 1) &&
            (coefficients[2] == 1) && (coefficients[3] == 1) &&
            (coefficients[4] == 1) && (coefficients[5] == 1) &&
            (coefficients[6] == 1) && (coefficients[7] == 1) &&
            (coefficients[8] == 1));
  }
}
