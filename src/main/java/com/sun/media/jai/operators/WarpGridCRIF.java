package com.sun.media.jai.operators;

import com.sun.media.jai.scale.RenderHintsResolver;
import com.sun.media.jai.scale.ConvertOpImage;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ImageLayout;

/**
 * A factory that renders the first source as a ScaleOpImage.
 *
 * @see ScaleOpImage
 */
public class WarpGridCRIF implements RenderedImageFactory {

    /** Constructor. */
    public WarpGridCRIF() {}

    public RenderedImage create(ParameterBlock paramBlock,
                                RenderingHints hints) {
        ImageLayout layout =
            RenderHintsResolver.resolve(hints);

        // give up unless the sources can go to the library
        if (! ConvolveValidator.isMediaLibCompatible(paramBlock)) {
            return null;
        }

        return new ConvertOpImage(paramBlock.getRenderedSource(0),
                                hints, layout,
                                new ColorQuantParams(true,2));
    }
}
