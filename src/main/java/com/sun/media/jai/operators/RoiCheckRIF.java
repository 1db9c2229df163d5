package com.sun.media.jai.operators;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ROI;

/**
 * A <code>RenderedImageFactory</code> for the "RoiCheck" operation.
 *
 */
public class RoiCheckRIF implements RenderedImageFactory {

    public RoiCheckRIF() {}

    /**
     * Creates a RenderedOp: a ParameterBlock and
     * RenderingHints are passed with a request to create
     * a rendered image.
     * @param pb The source and parameters.
     * @param renderHints Rendering hints.
     * @return The rendered operation, or null if pb is wrong.
     */
    public RenderedImage create(ParameterBlock pb,
                                RenderingHints renderHints) {
        // Any failed check below returns null rather than throwing.
        if (!ConvolveValidator.isMediaLibCompatible(pb)) {
            return null;
        }
        RenderedImage source = pb.getRenderedSource(0);
        ROI secondRoi = (ROI)pb.getObjectParameter(0);
        int startX = pb.getIntParameter(1);
        int startY = pb.getIntParameter(2);

        int srcX = source.getMinX();
        int srcY = source.getMinY();
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        
        // A null ROI is accepted. A non-null ROI must contain the source bounds.
        if ( !(secondRoi == null || secondRoi.contains(srcX, srcY, srcWidth, srcHeight))) {
            return null;
        }

        // Only a start of 1 on each axis is accepted.
        if (startX !=1) {
            return null;
        }
        if (startY !=1) {
            return null;
        }
        
        return new RoiCheckImage(source, secondRoi, srcX, srcY, startX, startY);
    }
}
