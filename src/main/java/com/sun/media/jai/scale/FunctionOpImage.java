/*
 * Evaluates an ImageFunction into one banded float raster the first time pixel data is requested,
 * then serves every tile and data request from that raster. Each element fills a real band,
 * followed by an imaginary band when the function is complex. The RenderedImage methods describe a
 * single tile that matches the image bounds.
 */
package com.sun.media.jai.scale;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BandedSampleModel;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

import javax.media.jai.ImageFunction;
import javax.media.jai.ImageLayout;

/**
 * An image function's values as a float image, one band per value (two for a complex one, real then
 * imaginary): pixel (x, y) holds the function at (x * xScale + xTrans, y * yScale + yTrans). It is one
 * tile, computed when first asked for.
 */
class FunctionOpImage implements RenderedImage {

    private final ImageFunction function;
    private final int minX, minY, width, height;
    private final float xScale, yScale, xTrans, yTrans;
    private final SampleModel sampleModel;
    /**
     * Null until raster() first runs, and guarded by that method's lock.
     */
    private WritableRaster raster;

    FunctionOpImage(ImageFunction function, int minX, int minY, int width, int height, float xScale, float yScale,
            float xTrans, float yTrans, RenderingHints hints, ImageLayout layout) {
        this.function = function;
        this.minX = minX;
        this.minY = minY;
        this.width = width;
        this.height = height;
        this.xScale = xScale;
        this.yScale = yScale;
        this.xTrans = xTrans;
        this.yTrans = yTrans;
        // Example: a complex function with 2 elements gives 4 bands.
        int bands = function.isComplex() ? 2 * function.getNumElements() : function.getNumElements();
        sampleModel = new BandedSampleModel(DataBuffer.TYPE_FLOAT, width, height, bands);
    }

    /**
     * Synchronized so that concurrent first callers build the raster once and, since every
     * accessor comes through here, never see it partly filled.
     */
    private synchronized WritableRaster raster() {
        if (raster == null) {
            raster = Raster.createWritableRaster(sampleModel, new Point(minX, minY));
            float[] real = new float[width * height];
            float[] imag = function.isComplex() ? new float[width * height] : null;
            int band = 0;
            for (int element = 0; element < function.getNumElements(); element++) {
                // The function is sampled from (minX × xScale + xTrans, minY × yScale + yTrans) in
                // steps of xScale and yScale. Example: minX 2, xScale 0.5 and xTrans 1 start at x
                // 2. The real and imag buffers are reused for each element.
                function.getElements(minX * xScale + xTrans, minY * yScale + yTrans, xScale, yScale, width, height, element, real, imag);
                // band++ keeps the band order: element 0 real, element 0 imaginary, element 1
                // real, and so on.
                raster.setSamples(minX, minY, width, height, band++, real);
                if (imag != null)
                    raster.setSamples(minX, minY, width, height, band++, imag);
            }
        }
        return raster;
    }

    public Vector<RenderedImage> getSources() {
        return null;
    }

    public Object getProperty(String name) {
        return java.awt.Image.UndefinedProperty;
    }

    public String[] getPropertyNames() {
        return null;
    }

    public ColorModel getColorModel() {
        return null;
    }

    public SampleModel getSampleModel() {
        return sampleModel;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    /**
     * There is one tile, at index (0, 0), and its grid offset is the image origin, so it covers
     * exactly the bounds.
     */
    public int getNumXTiles() {
        return 1;
    }

    public int getNumYTiles() {
        return 1;
    }

    public int getMinTileX() {
        return 0;
    }

    public int getMinTileY() {
        return 0;
    }

    public int getTileWidth() {
        return width;
    }

    public int getTileHeight() {
        return height;
    }

    public int getTileGridXOffset() {
        return minX;
    }

    public int getTileGridYOffset() {
        return minY;
    }

    /**
     * Any tile indices return the whole raster, since only one tile exists.
     */
    public Raster getTile(int tileX, int tileY) {
        return raster();
    }

    public Raster getData() {
        return raster().createChild(minX, minY, width, height, minX, minY, null);
    }

    /**
     * The child shares the cached raster's data. A rectangle reaching outside the image bounds
     * makes createChild throw.
     */
    public Raster getData(Rectangle rect) {
        return raster().createChild(rect.x, rect.y, rect.width, rect.height, rect.x, rect.y, null);
    }

    public WritableRaster copyData(WritableRaster target) {
        // A null target gets a new raster of the image's size. setRect then copies the area shared
        // by the target and the image.
        if (target == null)
            target = raster().createCompatibleWritableRaster(minX, minY, width, height);
        target.setRect(raster());
        return target;
    }
}
