package com.sun.media.jai.operators;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ImageLayout;

/**
 * An implementation of <code>RenderedImageFactory</code> for use in
 * the "ColorMatrix" operation using OpImages.
 *
 */
public class ColorMatrixRIF implements RenderedImageFactory {

    /** Constructor. */
    public ColorMatrixRIF() {}

    /**
     * Creates a <code>RenderedOp</code> representing a color
     * matrix transform.
     *
     * @param paramBlock The source and a 3x4 matrix parameter.
     * @param renderHints Rendering hints, the image layout may be
     * retrieved from this.
     * @return The rendered operation, or null if <code>paramBlock</code>
     *        contains invalid parameters.
     */
    public RenderedImage create(ParameterBlock paramBlock,
				RenderingHints renderHints) {
        ImageLayout layout = 
	    com.sun.media.jai.scale.RenderHintsResolver.resolve(renderHints);

        // An invalid source makes this return null instead of throwing.
        if(!ConvolveValidator.isMediaLibCompatible(paramBlock, layout)) {
            return null;
        }

        double[][] matrix = (double[][])paramBlock.getObjectParameter(0);
        // The matrix must be exactly 3 rows of 4 values. Any other shape returns null, and a null
        // row would throw here.
        int numRows = matrix.length;
        if(numRows != 3) {
            return null;
        }
        for(int row=0; row<numRows; row++) {
            if(matrix[row].length != 4) {
                return null;
            }
        }

        return new ColorMatrixOpImage(
                                 paramBlock.getRenderedSource(0),
                                 renderHints, layout, matrix);
    }
}
