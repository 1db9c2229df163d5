package com.sun.media.jai.util;

import java.awt.image.ColorModel;
import java.awt.image.SampleModel;

/**
 * Whether a sample model and a colour model can describe one image together.
 */
public class DataModelUtil {

    public static boolean areCompatibleDataModels(SampleModel sampleModel, ColorModel colorModel) {
        // A missing model counts as compatible, so only two given models are checked.
        return sampleModel == null || colorModel == null || colorModel.isCompatibleSampleModel(sampleModel);
    }
}
