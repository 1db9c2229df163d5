package com.sun.media.jai.operators;

import com.sun.media.jai.scale.RenderHintsResolver;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ImageLayout;

/**
 * A factory that combines two rendered sources into a DualSourceOpImage.
 *
 * @see DualSourceOpImage
 *
 */
public class DualSourceCRIF
    implements RenderedImageFactory {
    
    /** Constructor. */
    public DualSourceCRIF() {
    }

    /**
     * Creates a new instance of DualSourceOpImage in the rendered layer.
     *
     * @param paramBlock   two sources and not parameters are needed.
     * @param renderHints possible destination image layout.
     */
    public RenderedImage create(ParameterBlock paramBlock,
                                RenderingHints renderHints) {
        ImageLayout layout =
            RenderHintsResolver.resolve(renderHints);

        if (!ConvolveValidator.isMediaLibCompatible(paramBlock, layout)) {
            return null;
        }

        if (ConvolveValidator.isMediaLibCompatible(paramBlock, layout)) {
            return new MinOpImage(
                paramBlock.getRenderedSource(0),
                paramBlock.getRenderedSource(1),
                renderHints, layout);
        }
        return null;
    }
}
