package com.sun.media.jai.operators;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.AreaOpImage;
import javax.media.jai.BorderExtender;
import javax.media.jai.ImageLayout;

/**
 * Dilation by the 3x3 square, through mediaLib (its factory's kernel patterns pick it).
 */
class WarpGridOpImage2 extends AreaOpImage {

    WarpGridOpImage2(RenderedImage source, BorderExtender extender, Map config, ImageLayout layout) {
        super(source, layout, config, true, extender, 1, 1, 1, 1);
    }

    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        int tag = ConvolveValidator.findCompatibleTag(sources, dest);
        ConvolveValidator src = new ConvolveValidator(sources[0], sources[0].getBounds(), tag);
        ConvolveValidator dst = new ConvolveValidator(dest, destRect, tag);
        mediaLibImage[] s = src.getMediaLibImages(), d = dst.getMediaLibImages();
        boolean fp = dst.getDataType() == DataBuffer.TYPE_FLOAT || dst.getDataType() == DataBuffer.TYPE_DOUBLE;
        for (int i = 0; i < d.length; i++)
            dilate(d[i], s[i], fp);
        if (dst.isDataCopy())
            dst.copyDataToRaster();
    }

    void dilate(mediaLibImage d, mediaLibImage s, boolean fp) {
        if (fp)
            Image.Dilate8_Fp(d, s);
        else
            Image.Dilate8(d, s);
    }
}
