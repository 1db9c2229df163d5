package com.sun.media.jai.operators;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;
import com.sun.medialib.mlib.mediaLibImageColormap;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Map;

/**
 * An Opimage  implementing the ErrorDiffusion operation as a
 * <code>RenderedOp</code>.
 *
 * <p> This class shall not be instantiated directly by applications. Instances
 * of it shall be obtained through the <code>RenderedOp</code> mechanism.
 */
final class ErrorDiffusionOpImage extends javax.media.jai.UntiledOpImage {
    
    /** Size of Error Diffusion */
    private static final int DIFFUSION_SIZE=16;

    /** The <code>ColorMap</code> instance. */
    protected mediaLibImageColormap   colorMap;

    /** The dither threadholds */
    protected int[] thresholds;

    /** Left coordinate */
    protected int ditherX;
    /** top coordinate */
    protected int ditherY;
    /** Width of dither array */
    protected int ditherWidth;
    /** Height of dither array */
    protected int ditherHeight;
    /** Scale for threshold maxtrix */
    protected int scale;

    static javax.media.jai.ImageLayout prepareDestination(javax.media.jai.ImageLayout layout,
                                                              RenderedImage source,
                                                              javax.media.jai.LookupTableJAI colorQuantizer) {

        // here we set the destination image bounds to those of the source
        // image, and the image is coerced to a single band image if needed.
        javax.media.jai.ImageLayout uselayout =
            layout == null ?
              new javax.media.jai.ImageLayout() :
              (javax.media.jai.ImageLayout) layout.clone();

        uselayout.setMinX(source.getMinX());
        uselayout.setMinY(source.getMinY());
        uselayout.setWidth(source.getWidth());
        uselayout.setHeight(source.getHeight());

        // set the sampleModel if it is needed.
        SampleModel sm = uselayout.getSampleModel(source);

        // A single band map with two entries needs a binary sample model.
        if (colorQuantizer.getNumBands() == 1 &&
            colorQuantizer.getNumEntries() == 2) {
            if (!com.sun.media.jai.util.ImageUtil.isBinary(uselayout.getSampleModel(source))) {
                sm = new MultiPixelPackedSampleModel(DataBuffer.TYPE_BYTE,
                                                     uselayout.getTileWidth(source),
                                                     uselayout.getTileHeight(source),
                                                     1);
                uselayout.setSampleModel(sm);
            }
        }

        int numBands = sm.getNumBands();
        if (numBands != 1) {
            sm =  javax.media.jai.RasterFactory.createComponentSampleModel(sm,
                                       sm.getTransferType(),
                                       sm.getWidth(),
                                       sm.getHeight(),
                                       1);
            uselayout.setSampleModel(sm);

            // A color model which does not fit the new sample model
            // is marked as not set.
            ColorModel cm = uselayout.getColorModel(null);
            if (cm != null &&
                !com.sun.media.jai.util.DataModelUtil.areCompatibleDataModels(sm, cm))
                uselayout.unsetValid(512);
        }

        // Set the color model if needed.
        // If the image's color model is not specified in the destination
        // then it will be created from the byte data of the color map.
        if (layout == null || !uselayout.isValid(512)) {
            int dataType = source.getSampleModel().getDataType();

            if (dataType == DataBuffer.TYPE_BYTE &&
                sm.getDataType() == DataBuffer.TYPE_BYTE &&
                colorQuantizer.getDataType() == DataBuffer.TYPE_BYTE &&
                colorQuantizer.getNumBands() == 3) {
                ColorModel cm = source.getColorModel();

                int numEntries = 0;

                if (cm == null)
                    numEntries = colorQuantizer.getNumEntries();
                else if (cm.getColorSpace().isCS_sRGB())
                    numEntries = colorQuantizer.getNumEntries();
                else
                    return uselayout;

                byte[][] colorTable = new byte[3][256];
                for (int i = 0; i < 3; i++)
                {
                    byte colors[] = colorTable[i];
                    byte [] colorMap = colorQuantizer.getByteData(i);
                    int offset = colorQuantizer.getOffset(i);
                    int end = offset + numEntries;
                    for (int j = 0; j < offset; j++)
                        colors[j] = 0;

                    for (int j = offset; j < end; j++)
                        colors[j] = colorMap[j - offset];

                    for (int j = end; j < 256; j++)
                        colors[j] = (byte)255;
                }

                ColorModel cm1 =
                    new IndexColorModel(8,
                                        256,
                                        colorTable[0],
                                        colorTable[1],
                                        colorTable[2]);
                uselayout.setColorModel(cm1);
            }
        }
        return uselayout;
    }

    /**
     * Constructs an <code>ErrorDiffusionOpImage</code>.
     *
     * @param source  A <code>RenderedImage</code>.
     * @param config Configuration variables and settings.
     * @param layout  An <code>Layout</code> containing destination image
     *        layout, or <code>null</code>.
     * @param colorQuantizer A <code>ColorQuantizer</code> defining
     *        information about the color space
     * @param ditherMask a <code>dithermask</code>
     */
    public ErrorDiffusionOpImage(RenderedImage source,
                                 Map config,
                                 javax.media.jai.ImageLayout layout,
                                 javax.media.jai.LookupTableJAI colorQuantizer,
                                 javax.media.jai.KernelJAI ditherMask) {
        super(source,
              config,
              layout);

        int[] colorsLUT = null;
        if (colorQuantizer instanceof javax.media.jai.ColorCube) {
            colorsLUT = ((javax.media.jai.ColorCube) colorQuantizer).getDimension();
        }

        int error = (com.sun.media.jai.util.ImageUtil.isBinary(sampleModel)) ?
            0 : 1;

        colorMap = Image. ColorDitherInit(colorsLUT, 1,
                                                       error,
                                             colorQuantizer.getNumBands(),
                                             colorQuantizer.getNumEntries(),
                                                       colorQuantizer.getOffset(),
                                                       colorQuantizer.getData());

        ditherX =  ditherMask.getXOrigin();
        ditherY =  ditherMask.getYOrigin();
        ditherWidth = ditherMask.getWidth();
        ditherHeight =  ditherMask.getHeight();
        float ditherArray[] =ditherMask.getKernelData();
        scale =65536;
        thresholds = new int[ditherArray.length];

        for (int i=0; i< ditherArray.length; i++)
            thresholds[i] = (int)((float)scale * ditherArray[i]);
    }
    
    /**
     * Compute the output data.
     *
     * @param sources An array of source <code>Raster</code>s.
     * @param dest    The <code>WritableRaster</code> to be written.
     * @param destRect The rectangle within the destination image to be written.
     */
    protected void computeImage(Raster [] sources,
                                WritableRaster dest,
                                Rectangle destRect) {
        Raster source = sources[0];
        int inFormat;
        int outFormat;
        // A binary destination takes its data type directly.
        if (com.sun.media.jai.util.ImageUtil.isBinary(dest.getSampleModel())) {
            inFormat = ConvolveValidator.findCompatibleTag(sources,
                                                           source);
            outFormat = dest.getSampleModel().getDataType() |
                      0x100 |
                      0;
        } else {
            inFormat = ConvolveValidator.findCompatibleTag(sources,
                                                       dest);
            outFormat = inFormat;
        }

        ConvolveValidator src= new ConvolveValidator(sources[0],
                                                           destRect,
                                                            inFormat, false);

        ConvolveValidator dst=
            new ConvolveValidator(dest, destRect,
                                                  outFormat, true);

        mediaLibImage[] s = src.getMediaLibImages();
        mediaLibImage[] d = dst.getMediaLibImages();
        Image.
            ColorErrorDiffusionMxN(d[0], s[0], thresholds, ditherX, ditherY,
                                        ditherWidth, ditherHeight, DIFFUSION_SIZE, colorMap);

        if (dst.isDataCopy()) {
            dst.clampDataArrays();
            dst.copyDataToRaster();
        }
    }
}
