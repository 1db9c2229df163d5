package com.sun.media.jai.util;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.ColorModel;
import java.awt.image.SampleModel;
import java.util.Map;

/**
 * A colour model for a sample model: grey or RGB components, with alpha for two or four bands.
 */
public class ColorModelFactory {

    /** The component colour model for one to four bands of a component sample model, else null. */
    public static ColorModel createColorModel(SampleModel model, Map configuration) {
        int bands = model.getNumBands();
        if (!(model instanceof ComponentSampleModel) || bands > 4)
            return null;
        // One or two bands are grey, three or four sRGB; the second or fourth band is alpha.
        ColorSpace space = ColorSpace.getInstance(bands < 3 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
        boolean alpha = bands == 2 || bands == 4;
        // Alpha is not premultiplied.
        return new ComponentColorModel(space, alpha, false, alpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE,
                model.getDataType());
    }
}
