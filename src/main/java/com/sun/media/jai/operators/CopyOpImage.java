package com.sun.media.jai.operators;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

/**
 * An Opimage  implementing the Copy operation as a
 * <code>RenderedOp</code>.
 *
 * <p> This class shall not be instantiated directly by applications. Instances
 * of it shall be obtained through the <code>RenderedOp</code> mechanism.
 *
 * @see javax.media.jai.PointOpImage
 */
final class CopyOpImage extends javax.media.jai.PointOpImage {

    /**
     * Constructs an <code>CopyOpImage</code>.
     *
     * @param source A <code>RenderedImage</code>.
     * @param config Configuration variables and settings.
     * @param layout An <code>Layout</code> containing 
     *        layout information for this image or <code>null</code>.
     */
    public CopyOpImage(RenderedImage source,
        Map config,
        javax.media.jai.ImageLayout layout) {
        super(source,  layout, config, true);
    }

    /**
     * Compute the output data.
     *
     * @param sources An array of source <code>Raster</code>s.
     * @param dest The <code>WritableRaster</code> to be written.
     * @param destRect The rectangle within the destination image to be written.
     */
    protected void computeRect(Raster [] sources,
                               WritableRaster dest,
                               Rectangle destRect) {
        int mode = ConvolveValidator.findCompatibleTag(sources,
                                                  dest);
        ConvolveValidator src = new ConvolveValidator(sources[0],
                                                            destRect,
                                                            mode);
        ConvolveValidator dest1 = new ConvolveValidator(dest,
                                                                  destRect,
                                                                  mode);
        mediaLibImage[] s = src.getMediaLibImages();
        mediaLibImage[] d = dest1.getMediaLibImages();

        for(int i=0; i<d.length; i++)
            Image.Copy(d[i], s[i]);


        if (dest1.isDataCopy()) {
            dest1.copyDataToRaster();
        }
    }
}
