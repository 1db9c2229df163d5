package com.sun.media.jai.operators;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.rd;
import javax.media.jai.yb;

/**
 * An OpImage that ORs a constant into each band of its source.
 */
final class ConstOrOpImage extends rd {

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
        Map           config, yb  layout, int[] bands) {
       
        super(source, layout, config, true);       

        // Expand the constants to the number of destination bands
        int num_bands = getSampleModel().getNumBands();
        bandMap = BandArrays.expand(bands, num_bands);

        h();
    }

    protected void a(Raster[] sources,
                       WritableRaster dest,
                       Rectangle destRect) {
        Raster source = sources[0];

        int type = ConvolveValidator.commonType(sources, dest);

        ConvolveValidator sv =
            new ConvolveValidator(source, destRect, type);

        ConvolveValidator dv =
            new ConvolveValidator(dest, destRect, type);

        ConvolveValidator ov = null;

        switch(dv.typeCode()) {
        case 0:
        case 1:
        case 2:
        case 3:
                ov = sv;
            break;
        default:
            throw new RuntimeException(getClass().
                                       getName()+Messages.get(errorSuffix));
        }

        mediaLibImage[] src = ov.mediaLibImages();
        mediaLibImage[] dst = dv.mediaLibImages();

        // For each band
        for (int b = 0; b < dst.length; b++) {
            int[] band_offsets = dv.selectBands(b, bandMap);
            
            Image.ConstOr(dst[b], src[b], band_offsets);
        }

        if (dv.needsCopy()) {
            dv.clampData();
            dv.copyBack();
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
