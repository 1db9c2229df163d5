package com.sun.media.jai.operators;

import com.sun.media.jai.scale.MessageUtil;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

/**
 * An <code>OpImage</code> implementing the affine mapping.
 */
public class AffineOpImage extends AbstractAffineOpImage {

    /** Message key of the unsupported data type error. */
    private static String errorKey;

    static {
        // decode the message key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 12;
                break;
            case 1:
                key = 91;
                break;
            case 2:
                key = 127;
                break;
            case 3:
                key = 22;
                break;
            default:
                key = 105;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorKey = new String(chars).intern();
    }

    /**
     * Constructor.
     *
     * @param source a <code>RenderedImage</code>.
     * @param extender a <code>BorderExtender</code>, or <code>null</code>.
     * @param config Configuration variables and settings.
     * @param layout an <code>Layout</code> to use for laying out
     * the destination image, or <code>null</code>.
     * @param affineTransform The desired affine transform.
     * @param interpolation An object describing the interpolation method.
     * @param backgroundValues An array specifying the background color.
     */
    public AffineOpImage(RenderedImage source,
          javax.media.jai.BorderExtender extender,
          Map config,
          javax.media.jai.ImageLayout layout,
          AffineTransform affineTransform,
          javax.media.jai.Interpolation interpolation,
          double[] backgroundValues) {
        super(source, layout, config, extender, affineTransform,
        interpolation, backgroundValues);
    }

    /**
     * Performs an affine mapping transform on a rectangle of pixels 
     * (represented as a <code>Raster</code>) in a source image and 
     * places the result in a <code>WritableRaster</code>.
     *
     * @param sources Array of source <code>Raster</code>s.
     * @param dest The <code>WritableRaster</code> to be written.
     * @param destRect The rectangle within the destination image to be written.
     */
    protected void computeRect(Raster[] sources,
                                 WritableRaster dest, Rectangle destRect) {
        Raster source = sources[0];
        
        Rectangle srcRect = source.getBounds();
        
        int mode = ConvolveValidator.findCompatibleTag(sources,
                dest);
        ConvolveValidator src = new ConvolveValidator(source, srcRect,
                mode);
        ConvolveValidator dest1 = new ConvolveValidator(dest, destRect,
                mode);
        
        // Shift the translation terms into the tile coordinates.
        double [] ds = (double[])baseParams.clone();
        ds[2] = matrix[0]*srcRect.x + matrix[1]*srcRect.y + matrix[2] - destRect.x;
        ds[5] = matrix[3]*srcRect.x + matrix[4]*srcRect.y + matrix[5] - destRect.y;
        
        
        switch (dest1.getDataType()) {
            case 0:
            case 1:
            case 2:
            case 3:
                mediaLibImage[] s = src.getMediaLibImages();
                mediaLibImage[] d = dest1.getMediaLibImages();
                if (useAffine2) {
                    Image.Affine2(d[0], s[0],
                            ds,
                            1,
                            0,
                            intBackgroundValues);
                } else {
                    Image.Affine(d[0], s[0],
                            ds,
                            1,
                            0);
                }
                break;
            case 4:
            case 5:
                s = src.getMediaLibImages();
                d = dest1.getMediaLibImages();
                if (useAffine2) {
                    Image.Affine2_Fp(d[0], s[0],
                            ds,
                            1,
                            0,
                            fpBackgroundValues);
                } else {
                    Image.Affine_Fp(d[0], s[0],
                            ds,
                            1,
                            0);
                }
                break;
            default:
                this.getClass().getName();
                throw new Error(MessageUtil.get(errorKey));
        }
        
        if (dest1.isDataCopy()) {
            dest1.copyDataToRaster();
        }
    }
}
