/*
 * Wraps each image of a collection in its own RenderedOp that adds per-band constants. Every op
 * shares the same constants array and hints. Its factory builds an AddConstImage from the
 * parameter block when the op is rendered.
 */
package com.sun.media.jai.scale;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.util.Collection;
import java.util.Map;

import javax.media.jai.CollectionImage;
import javax.media.jai.PointOpImage;
import javax.media.jai.RenderedOp;

/**
 * A collection of operations, one a source image of the collection given, each adding the constants
 * (one a band, the last one for any further band) to its source.
 */
class SourceCollectionImage extends CollectionImage {

    SourceCollectionImage(Collection sources, RenderingHints hints, double[] constants) {
        for (Object source : sources) {
            ParameterBlock args = new ParameterBlock().addSource(source).add(constants);
            // The lambda is the op's rendered-image factory: it takes the source and the constants
            // back out of the parameter block.
            imageCollection.add(new RenderedOp((pb, h) -> new AddConstImage(pb.getRenderedSource(0), h,
                    (double[]) pb.getObjectParameter(0)), args, hints));
        }
    }

    private static final class AddConstImage extends PointOpImage {

        private final double[] constants;

        AddConstImage(RenderedImage source, Map config, double[] constants) {
            // The layout comes from the hints, so a non-null config must be a RenderingHints or
            // the cast fails. A null config gives a null layout.
            super(source, RenderHintsResolver.resolve((RenderingHints) config), config, true);
            this.constants = constants;
        }

        protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
            double[] samples = new double[destRect.width * destRect.height];
            int type = dest.getSampleModel().getDataType();
            for (int b = 0; b < dest.getNumBands(); b++) {
                sources[0].getSamples(destRect.x, destRect.y, destRect.width, destRect.height, b, samples);
                // Example: constants {10, 20} add 10 to band 0 and 20 to band 1 and every later
                // band. 250 + 10 in a byte band clamps to 255.
                double c = constants[Math.min(b, constants.length - 1)];
                for (int i = 0; i < samples.length; i++)
                    samples[i] = CombineOpImage.clamp(samples[i] + c, type);
                dest.setSamples(destRect.x, destRect.y, destRect.width, destRect.height, b, samples);
            }
        }
    }
}
