/*
 * Stacks two sources' bands into one image. The layout gets a sample model whose band count is the
 * sum of both sources' counts, and computeRect copies each destination band from whichever source
 * owns it.
 */
package com.sun.media.jai.scale;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.PointOpImage;
import javax.media.jai.RasterFactory;

/**
 * The bands of the first source followed by those of the second, over their common bounds.
 */
class PairMergeImage extends PointOpImage {

    /**
     * Source 0's band count: the split point between bands taken from source 0 and bands taken
     * from source 1.
     */
    private final int firstBands;

    PairMergeImage(RenderedImage source0, RenderedImage source1, Map config, ImageLayout layout) {
        super(source0, source1, merged(source0, source1, layout), config, true);
        firstBands = source0.getSampleModel().getNumBands();
    }

    private static ImageLayout merged(RenderedImage source0, RenderedImage source1, ImageLayout layout) {
        ImageLayout merged = layout == null ? new ImageLayout() : (ImageLayout) layout.clone();
        // A sample model already in the given layout is kept as it is, band count included.
        if (merged.isValid(ImageLayout.SAMPLE_MODEL_MASK))
            return merged;
        SampleModel model = source0.getSampleModel();
        // Example: an RGB source and a one-band source give 3 + 1 = 4 bands.
        int bands = model.getNumBands() + source1.getSampleModel().getNumBands();
        return merged.setSampleModel(RasterFactory.createComponentSampleModel(model, model.getDataType(),
                source0.getTileWidth(), source0.getTileHeight(), bands)).setColorModel(null);
    }

    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        double[] samples = new double[destRect.width * destRect.height];
        for (int band = 0; band < dest.getNumBands(); band++) {
            // Example with firstBands 3: destination band 3 reads band 0 of source 1, and band 4
            // reads its band 1.
            Raster source = band < firstBands ? sources[0] : sources[1];
            source.getSamples(destRect.x, destRect.y, destRect.width, destRect.height,
                    band < firstBands ? band : band - firstBands, samples);
            dest.setSamples(destRect.x, destRect.y, destRect.width, destRect.height, band, samples);
        }
    }
}
