/*
 * Widens ComposeOpImage's destination by one alpha band. The layout is rebuilt before the
 * superclass is constructed, and the alpha flag becomes the position at which the superclass
 * writes alpha.
 */
package com.sun.media.jai.scale;

import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.RasterFactory;

/**
 * The composite with the destination's alpha, a1 + a2 (1 - a1), as an extra band, first or last.
 */
class ComposeExtOpImage extends ComposeOpImage {

    ComposeExtOpImage(RenderedImage source1, RenderedImage source2, Map config, ImageLayout layout,
            RenderedImage alpha1, RenderedImage alpha2, boolean premultiplied, boolean alphaFirst) {
        // alphaFirst true gives position 0, so alpha is band 0. False gives 1, which the
        // superclass places after the colour bands.
        super(source1, source2, config, withAlpha(source1, source2, layout), alpha1, alpha2, premultiplied,
                alphaFirst ? 0 : 1);
    }

    private static ImageLayout withAlpha(RenderedImage source1, RenderedImage source2, ImageLayout layout) {
        ImageLayout alpha = layout == null ? new ImageLayout() : (ImageLayout) layout.clone();
        SampleModel model = source1.getSampleModel();
        // Example: a three-band source and a four-band source give min 3 + 1 = 4 destination
        // bands.
        int bands = Math.min(model.getNumBands(), source2.getSampleModel().getNumBands()) + 1;
        return alpha.setSampleModel(RasterFactory.createComponentSampleModel(model, model.getDataType(),
                source1.getTileWidth(), source1.getTileHeight(), bands)).setColorModel(null);
    }
}
