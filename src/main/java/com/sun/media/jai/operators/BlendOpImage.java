package com.sun.media.jai.operators;

import com.sun.media.jai.scale.MessageUtil;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

/**
 * An <code>OpImage</code> implementing the Blend operation as a
 * <code>RenderedOp</code>.
 *
 * <p> This class shall not be instantiated directly by applications.  Instances
 * of it shall be obtained through the <code>RenderedOp</code> mechanism.  The
 * image dependencies of this image will be determined by the
 * <code>BlendOpImage(RenderedImage, RenderedImage, Map, ImageLayout,
 * RenderedImage)</code> constructor.
 *
 * <p>The Blend operation takes two source images and an image,
 * referred to as the alpha mask.  For each pixel, the alpha mask
 * determines how much of the values from each of the two source
 * images to incorporate into the <code>Raster</code> computed for the
 * destination image.
 */
final class BlendOpImage extends javax.media.jai.PointOpImage {
    
    private RenderedImage alphaImage;

    /** Message key of the unsupported data type error. */
    private static String errorKey;

    static {
        // decode the message key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 34;
                break;
            case 1:
                key = 100;
                break;
            case 2:
                key = 103;
                break;
            case 3:
                key = 85;
                break;
            default:
                key = 30;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorKey = new String(chars).intern();
    }

    /**
     * Constructs a <code>BlendOpImage</code> representing a
     * per pixel blend using values from an alpha mask image.
     *
     * @param source1 A <code>RenderedImage</code>.
     * @param source2 A <code>RenderedImage</code>.
     * @param layout An <code>Layout</code> containing 
     *        layout information for this image or <code>null</code>.
     * @param config Configuration variables and settings.
     * @param alphaImage a <code>RenderedImage</code> used to determine
     * how much of any particular pixel value from the two sources goes
     * into the destination image
     */
    public BlendOpImage(RenderedImage source1,
                        RenderedImage source2,
                        Map config,
                        javax.media.jai.ImageLayout layout,
                        RenderedImage alphaImage) {
        super(source1, source2, layout, config, true);
        this.alphaImage = alphaImage;
    }

    /**
     * Blends pixels from two <code>Raster</code>s, placing the result
     * in a <code>WritableRaster</code>.
     *
     * @param sources An array of source <code>Raster</code>s.
     * @param dest The <code>WritableRaster</code> to be written.
     * @param destRect The rectangle within the destination image to be written.
     */
    protected void computeRect(Raster [] sources,
                                 WritableRaster dest,
                                 Rectangle destRect) {
        int mode = ConvolveValidator.findCompatibleTag(sources, dest);
        ConvolveValidator src1 =
            new ConvolveValidator(sources[0],
                                  destRect,
                                  mode);
        ConvolveValidator src2 =
            new ConvolveValidator(sources[1],
                                  destRect,
                                  mode);

        ConvolveValidator dst =
            new ConvolveValidator(dest,
                                  destRect,
                                  mode);


        Raster alpha =
            alphaImage.getData(destRect);
        ConvolveValidator alphav =
            new ConvolveValidator(alpha,
                                  destRect,
                                  mode);
        
        mediaLibImage[] s1 = src1.getMediaLibImages();
        mediaLibImage[] s2 = src2.getMediaLibImages();

        mediaLibImage[] ds = dst.getMediaLibImages();
        mediaLibImage[] as = alphav.getMediaLibImages();

        switch (dst.getDataType()) {
        case 0:
        case 1:
        case 2:
        case 3:
            for(int i=0; i<ds.length; i++) {
                Image.Blend(ds[i],
                                s1[i],
                                s2[i],
                                as[0]);
            }
            break;
        case 4:
        case 5:
            for(int i=0; i<ds.length; i++) {
                Image.Blend_Fp(ds[i],
                                   s1[i],
                                   s2[i],
                                   as[0]);
            }
            break;
        default:
            throw new RuntimeException(MessageUtil.get(errorKey));
        }

        if (dst.isDataCopy()) {
            dst.clampDataArrays();
            dst.copyDataToRaster();
        }

    }

}
