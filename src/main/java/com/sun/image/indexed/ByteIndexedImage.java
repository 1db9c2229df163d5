package com.sun.image.indexed;

import com.sun.image.io.ImageDataSource;
import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.OutputException;
import com.sun.tilecache.ByteTileCache;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.io.IOException;

/**
 * Byte indexed raster whose pixels are read and written through a tile cache over an image data
 * source rather than held in one array.
 */
public class ByteIndexedImage extends ByteIndexedRaster {
    protected ByteTileCache buffer;
    protected byte rowBuffer[];
    /**
     * One-element scratch array shared by getSample and storeSample, so those two calls are not
     * safe to run concurrently on one instance.
     */
    protected byte pixelBuffer[] = new byte[1];

    /**
     * Pixels live in the tile cache, so there is no backing array to hand out; callers always get
     * null.
     */
    public byte[] getPixels() {
        return null;
    }

    public ByteIndexedImage(ImageDataSource source, int width, int height,
        ColorModel colorModel) throws EncoderException {
        super(width, height, colorModel);
        // The cache is sized to the full raster, with 2048 passed as its tile setting.
        buffer =
            new ByteTileCache(source, new Dimension(width, height),
                2048);
    }

    /**
     * Fetch a byte indexed pixel.
     *
     * @param x Raster column
     * @param y Raster row
     *
     * @return The pixel value
     *
     * @exception OutputException
     *              Problem reading image data
     */
    public byte getByte(int x, int y) throws OutputException {
        // Reads a 1x1 region into the shared scratch slot; stride 0 is fine because only one row
        // is read.
        readBytes(x, y, 1, 1, pixelBuffer, 0, 0);
        return pixelBuffer[0];
    }

    /**
     * Fetch a row of byte indexed pixels.
     *
     * @param x Raster column
     * @param y Raster row
     * @param width Row length
     * @param pixels Array to put read result into
     * @param offset First array element to place result
     * @param height Number of rows to get
     * @param stride Length of an array row
     *
     * @exception OutputException
     *              Problem reading image data
     */
    public void readBytes(int x, int y, int width, int height,
        byte pixels[], int offset, int stride) throws OutputException {
        try {
            buffer.readRegion(x, y, width, height, pixels, offset, stride);
        } catch (IOException e) {
            throw new OutputException(e.getMessage());
        }
    }

    /**
     * Fetch a true color pixel.
     *
     * @param x Raster column
     * @param y Raster row
     *
     * @exception OutputException
     *              Could not get pixel out of the raster.
     *
     * @return RGB value
     */
    public int getRGB(int x, int y) throws OutputException {
        return getColorModel().getRGB(getByte(x, y) & 0xff);
    }

    /**
     * Fetch a block of true color pixels.
     *
     * @param x Raster column
     * @param y Raster row
     * @param width Row length
     * @param pixels Array to put read result into
     * @param offset First array element to place result
     * @param height Number of rows to get
     * @param stride Length of an array row
     *
     * @exception OutputException
     *              Problem reading image data
     */
    public void getIntTile(int x, int y, int width, int height, int pixels[],
        int offset, int stride) throws OutputException {
        int i, j;
        ColorModel cm = getColorModel();

        // Allocated lazily at full raster width and reused, so width must not exceed getWidth().
        if (rowBuffer == null) {
            rowBuffer = new byte[getWidth()];
        }

        for (j = 0; j < height; ++j) {
            readBytes(x, y + j, width, 1, rowBuffer, 0, 0);

            for (i = 0; i < width; ++i) {
                // Masking turns the signed byte into index 0 to 255 before the palette lookup.
                pixels[offset++] = cm.getRGB(0xff & rowBuffer[i]);
            }

            // Moves offset from the end of this row to the start of the next; for width 10 and
            // stride 16 it skips 6 elements.
            offset += stride - width;
        }
    }

    protected void allocateBuffers() throws EncoderException {
    }

    protected void sendRect(ImageConsumer ic, Rectangle r) throws OutputException {
        try {
            int bufSize = buffer.getTileSize().height;
            int x = r.x;
            int y = r.y;
            int width = r.width;
            int height = r.height;
            ColorModel cm = getColorModel();

            // Rows are moved in bands of 5; for a 100 by 12 rectangle that gives bands of 5, 5 and
            // 2 rows using a 500-byte buffer.
            int rows = Math.max(1, 5);

            byte bytes[] = new byte[width * rows];
            int i = 0;

            while (i < height) {
                int delta = Math.min(rows, height - i);

                readBytes(x, y + i, width, delta, bytes, 0, width);
                // Rows are delivered at consumer y = i, relative to the rectangle, and any failure
                // here or in reading is turned into a message-less OutputException.
                ic.setPixels(0, i, width, delta, cm, bytes, 0, width);

                i += delta;
            }
        } catch (Exception e) {
            throw new OutputException();
        }
    }

    protected void sendAll(ImageConsumer ic) throws OutputException {
        int bufSize = buffer.getTileSize().height;

        int rows = getHeight();
        int width = getWidth();

        // The band buffer holds one cache tile height of full-width rows, so each read covers at
        // most one tile band.
        byte bytes[] = new byte[width * bufSize];
        int i = 0;
		ColorModel cm = getColorModel();

        while (i < rows) {
            int delta = Math.min(bufSize, rows - i);

            readBytes(0, i, width, delta, bytes, 0, width);
            ic.setPixels(0, i, width, delta, cm, bytes, 0, width);

            i += delta;
        }
    }

    /**
     * Store a single byte indexed pixel.
     *
     * @param x Raster column
     * @param y Raster row
     * @param pixel Byte indexed (palette) pixel to put into the raster
     *
     * @exception OutputException
     *              Could not put pixel into the raster.
     */
    public void storeSample(int x, int y, byte pixel) throws OutputException {
        pixelBuffer[0] = pixel;
        writeBytes(x, y, 1, 1, pixelBuffer, 0, 0);
    }

    /**
     * Store a row of byte indexed pixels.
     *
     * @param x Raster column
     * @param y Raster row
     * @param width Row length
     * @param pixels Pixels to store
     * @param offset First array element to store
     * @param height Number of rows to put
     * @param stride Length of an array row
     *
     * @exception OutputException
     *              Could not put the pixels into the raster.
     */
    public void storePackedSamples(int x, int y, int width, int height, byte pixels[],
        int offset, int stride) throws OutputException {
        try {
            buffer.writeRegion(x, y, width, height, pixels, offset, stride);
        } catch (IOException e) {
            throw new OutputException(e.getMessage());
        }
    }
}
