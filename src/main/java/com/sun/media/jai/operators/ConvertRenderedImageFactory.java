package com.sun.media.jai.operators;

import com.sun.media.jai.scale.ConvertOpImage;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

/**
 * An image factory which supplies instances of <code>ConvertOpImage</code>.
 */
public class ConvertRenderedImageFactory implements RenderedImageFactory {

    public ConvertRenderedImageFactory() {}

    /**
     * Creates an instance of <code>RenderedImage</code>, which is a
     * <code>ConvertOpImage</code> object.
     * The parameter block should contain the source as the first
     * source image.
     *
     * @return A <code>RenderedImage</code>.
     * @param paramBlock The parameter block.
     * @param renderHints The rendering hints for this image.
     */
    public RenderedImage create(ParameterBlock paramBlock,
                               RenderingHints renderHints) {  
        // Resolve the RenderHints.
        javax.media.jai.ImageLayout layout =
            com.sun.media.jai.scale.RenderHintsResolver.resolve(renderHints);

        // Validate this image.
        if (!ConvolveValidator.isMediaLibCompatible(paramBlock))
            return null;

        // Get the source image.
        RenderedImage src = paramBlock.getRenderedSource(0);

        return new ConvertOpImage(src,
                                   renderHints,
                                   layout,
                                   new ColorQuantParams(false, 2));
    }
}
