package com.sun.media.jai.operators;

import com.sun.media.jai.scale.MessageUtil;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.PointOpImage;
import javax.media.jai.ImageLayout;

/**
 * An OpImage that ORs a constant into each band of its source.
 */
final class ConstOrOpImage extends PointOpImage {

    /** The constants, one per band */
    int[] bandMap;

    /**
     * Constructor.
     *
     * @param       source The sources image.
     * @param       config The configuration map.
     * @param       layout An ImageLayout optionally containing the tile grid layout.
     * @param       bands The constants, expanded to one per destination band.
     */
    public ConstOrOpImage(RenderedImage  source,
        Map           config, ImageLayout  layout, int[] bands) {
       
        super(source, layout, config, true);       

        // Expand the constants to the number of destination bands
        int num_bands = getSampleModel().getNumBands();
        bandMap = BandArrays.expand(bands, num_bands);

        permitInPlaceOperation();
    }

    protected void computeRect(Raster[] sources,
                       WritableRaster dest,
                       Rectangle destRect) {
        Raster source = sources[0];

        int type = ConvolveValidator.findCompatibleTag(sources, dest);

        ConvolveValidator sv =
            new ConvolveValidator(source, destRect, type);

        ConvolveValidator dv =
            new ConvolveValidator(dest, destRect, type);

        ConvolveValidator ov = null;

        switch(dv.getDataType()) {
        case 0:
        case 1:
        case 2:
        case 3:
                ov = sv;
            break;
        default:
            throw new RuntimeException(getClass().
                                       getName()+MessageUtil.get(errorSuffix));
        }

        mediaLibImage[] src = ov.getMediaLibImages();
        mediaLibImage[] dst = dv.getMediaLibImages();

        // For each band
        for (int b = 0; b < dst.length; b++) {
            int[] band_offsets = dv.getIntParameters(b, bandMap);
            
            Image.ConstOr(dst[b], src[b], band_offsets);
        }

        if (dv.isDataCopy()) {
            dv.clampDataArrays();
            dv.copyDataToRaster();
        }

    }

	private static final String errorSuffix;

	static {
		// Unscramble the stored text.
		char[] chars = "".toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 75;
				break;
			case 2:
				key = 74;
				break;
			case 3:
				key = 84;
				break;
			default:
				key = 91;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		errorSuffix = new String(chars).intern();
	}
}
