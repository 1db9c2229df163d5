package com.sun.image.dither;

import com.sun.image.encoding.DefaultImageFactory;
import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.ImageLoader;
import com.sun.image.indexed.GrayImage;
import com.sun.image.indexed.ImageSource;

import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;

/**
 * Accepts an ImageSource in a format that may contain more
 * than a specified maximum number of unique color components.
 * If the input image is indexed and its palette holds no more than
 * the allowed number of colors, it is returned unchanged.  Otherwise
 * a new image is returned that contains no more than the
 * allowed number of colors.
 * <p>
 * If the constructor with the <code>IndexColorModel</code> parameter or the
 * one with the <code>byte[] palette</code> parameter is used, the
 * given palette will be used for the color mapping.  Otherwise, the
 * given <code>colorCount</code> will be
 * used to set the number of colors in the resulting image.&nbsp;
 * The resulting image will have at most that many colors, but it
 * may have fewer.
 * <p>
 * The ditherColors() method can be used to generate a dithered
 * image with the same limit on the number of colors.
 */
public class ColorReducer {
    ChunkCache tree;

    int colorCount;

    byte[] palette;
    int paletteSize;

    /**
     * Constructs the color reducer to build its palette using the
     * given colorCount.&nbsp; If an indexed source image given to
     * <code>reduceColors</code> has no more colors than that, it
     * is returned unchanged.
     */
    public ColorReducer(int colorCount) {
        this.colorCount = colorCount;
        tree = new ChunkCache(colorCount);
    }

    /**
     * Constructs the color reducer with a precomputed palette.&nbsp;
     * The resulting image will reuse that same palette if possible.
     */
    public ColorReducer(IndexColorModel model) {
        this(model, model.getMapSize());
    }

    /**
     * Constructs the color reducer with a preselected palette, but
     * whose image will be limited to a certain number of colors.
     * <p>
     * If an indexed source image given to <code>reduceColors</code> has
     * no more than <code>colorCount</code> colors, it is returned
     * unchanged.
     */
    public ColorReducer(IndexColorModel model, int colorCount) {
        this.colorCount = colorCount;
        byte map[] = new byte[model.getMapSize() * 4];
        paletteSize = model.getMapSize();
        int i, j;

        byte reds[] = new byte[model.getMapSize()];
        byte yellows[] = new byte[model.getMapSize()];
        byte blues[] = new byte[model.getMapSize()];
        byte greys[] = new byte[model.getMapSize()];
        model.getReds(reds);
        model.getGreens(yellows);
        model.getBlues(blues);
        model.getAlphas(greys);
        j = 0;
        for (i=0;i<reds.length;i++) {
            map[j++]=reds[i];
            map[j++]=yellows[i];
            map[j++]=blues[i];
            map[j++]=greys[i];
        }
        palette = map;
    }

    /**
     * Constructs the color reducer with a preselected palette of
     * <code>mapSize</code> entries.&nbsp; The <code>colorCount</code>
     * is left unset.
     */
    public ColorReducer(byte[] palette, int mapSize) {
        this.palette = palette;
        paletteSize = mapSize;
    }

    /**
     * Accepts an image source and reduces the number of colors present
     * in the image, if more than the allowed number of unique colors
     * are present.
     * <p>
     * The resulting image will be a new <code>GrayImage</code> object
     * with zero-based indexed color entries.
     * <p>
     * If the source is an indexed image whose palette has no more entries
     * than allowed, the original image object is returned to the caller
     * unchanged.
     */
    public ImageSource reduceColors(ImageSource source) throws EncoderException {
        source.finish();
        ColorModel cm = source.getColorModel();

        if ((cm instanceof IndexColorModel)             &&
            (((IndexColorModel)cm).getMapSize()<=colorCount)) {
            return source;
        }

        if (tree != null) {
            trainTree(source);

            byte[] map = new byte[colorCount * 4];
            int count = tree.copyTo(map);
            GrayImage indexed = new DefaultImageFactory().createGrayImage(source.getWidth(),
                source.getHeight(), new IndexColorModel(8, map.length/4, map, 0, true));

            // write everything
            fillIndexed(map, count, indexed, source);
            return indexed;
        } else {
            GrayImage indexed = new DefaultImageFactory().createGrayImage(source.getWidth(),
                    source.getHeight(), new IndexColorModel(8, paletteSize, palette, 0, true));
            fillIndexed(palette, paletteSize, indexed, source);
            return indexed;
        }
    }

    /**
     * Accepts an ImageProducer representing an image and reduces the number
     * of colors present in the image, if more than the allowed number of
     * unique colors are present.
     * <p>
     * The resulting image will be a new <code>GrayImage</code> object
     * with zero-based indexed color entries.
     * <p>
     * If the source is an indexed image whose palette has no more entries
     * than allowed, the original image object is returned to the caller
     * unchanged.
     */
    public ImageSource reduceColors(ImageProducer source) throws EncoderException {
        return reduceColors(ImageLoader.createSource(source));
    }

    /**
     * Accepts an image source and produces a new dithered image derived
     * from that image that contains at most the specified maximum number
     * of colors.
     * <p>
     * The resulting image will be a new <code>GrayImage</code> object
     * with zero-based indexed color entries.
     * <p>
     * If the source is an indexed image whose palette has no more than
     * <code>colorCount</code> entries, it is returned to the caller unchanged.
     */
    public ImageSource ditherColors(ImageSource source) throws EncoderException {
        source.finish();
        ColorModel cm = source.getColorModel();

        if ((cm instanceof IndexColorModel)             &&
            (((IndexColorModel)cm).getMapSize()<=colorCount)) {
            return source;
        }

       if (tree != null) {
            trainTree(source);

            byte[] map = new byte[colorCount * 4];
            int count = tree.copyTo(map);
            if (tree.isLocked()) {
                // a locked tree uses one entry fewer
                count--;
            }
            GrayImage indexed = new DefaultImageFactory().createGrayImage(source.getWidth(),
                source.getHeight(), new IndexColorModel(8, colorCount, map, 0, true));

            // write everything
            fillDithered(map, count, indexed, source);
            return indexed;
        } else {
            GrayImage indexed = new DefaultImageFactory().createGrayImage(source.getWidth(),
                    source.getHeight(), new IndexColorModel(8, paletteSize, palette, 0, true));
            fillDithered(palette, paletteSize, indexed, source);
            return indexed;
        }
    }

    /**
     * Accepts an ImageProducer representing an image and produces a new
     * dithered image that contains at most the allowed number of colors.
     * <p>
     * The resulting image will be a new <code>GrayImage</code> object
     * with zero-based indexed color entries.
     * <p>
     * If the source is an indexed image whose palette has no more than
     * <code>colorCount</code> entries, it is returned to the caller unchanged.
     */
    public ImageSource ditherColors(ImageProducer source) throws EncoderException {
        return ditherColors(ImageLoader.createSource(source));
    }

    ////////////////////////////////////////////////////////////////
    // private methods
    //

    /**
     * writes out an indexed-color image based on the given
     * image source.
     */
    private void fillIndexed(byte[] map, int count, GrayImage indexed,
            ImageSource source) throws EncoderException {
        int[] buf = new int[source.getWidth()];
        ColorCube nscr = new ColorCube(map);

        byte[] bBuf = new byte[source.getWidth()];
        for (int y=0; y<source.getHeight(); y++) {
            source.getIntRow(y, buf, 0);

            for (int x=0; x<indexed.getWidth(); x++) {
                if (tree != null) {
                    bBuf[x] = (byte)(tree.capacityFor(buf[x]) / 3);
                } else {
                    bBuf[x] = (byte)nscr.lookupPacked(buf[x]);
                }

            }
            indexed.writeByteRow(y, bBuf, 0);
        }
        indexed.flush();
    }

    /**
     * writes out a dithered image based on the given
     * image source.
     */

    private void fillDithered(byte[] map, int count,GrayImage indexed,
            ImageSource source) throws EncoderException {
        int[] buf = new int[source.getWidth()];
        ErrorDiffusionDither ditherer = new ErrorDiffusionDither(map, count, source.getWidth());

        byte[] bBuf = new byte[source.getWidth()];
        for (int y=0; y<source.getHeight(); y++) {
            source.getIntRow(y, buf, 0);
            ditherer.ditherRow(buf, bBuf);
            indexed.writeByteRow(y, bBuf, 0);
        }
        indexed.flush();
    }

    /**
     * trains my tree to the given image
     */
    private void trainTree(ImageSource source) throws EncoderException {
        int buf[];
        buf = new int[source.getWidth()];

        for (int y=0; y<source.getHeight(); y++) {
            source.getIntRow(y, buf, 0);
            tree.onAccessAll(buf);
        }
    }

    int findNearestIndex(byte[] map, int count, int packed) {
        int dr, dg, db;
        long candy, bestD = 2000000000;
        int nearest = 0;

        int R = (packed & 0x00ff0000) >> 16;
        int G = (packed & 0x0000ff00) >> 8;
        int B = (packed & 0x000000ff) >> 0;

        for (int i=count-1; i>=0; --i) {
            int x = map[i*3]&0xff;
            int y = map[i*3+1]&0xff;
            int z = map[i*3+2]&0xff;

            dr = R-x;
            dg = G-y;
            db = B-z;

            candy = (dr*dr + dg*dg + db*db);

            if (candy<bestD) {
                nearest = i;
                bestD = candy;
            }
        }
        return nearest;
    }
}
