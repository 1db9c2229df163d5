package javax.media.jai;

import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;

/**
 * Stand-in for JAI's RasterFactory: sample models made like a given one.
 */
public class RasterFactory {

    /** A pixel-interleaved sample model of the type, size and bands. */
    public static SampleModel createComponentSampleModel(SampleModel like, int dataType, int width, int height,
            int bands) {
        // The given sample model is ignored; JAI makes the new one compatible with it.
        int[] offsets = new int[bands];
        for (int b = 0; b < bands; b++)
            offsets[b] = b;
        return new PixelInterleavedSampleModel(dataType, width, height, bands, width * bands, offsets);
    }
}
