package com.sun.image.indexed;

import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.OutputException;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.IndexColorModel;

/**
 * Int raster keeping one int per pixel in a row-major array of width times height.
 */
public class IntPixelImage extends AbstractRaster implements IntImage {
    protected int[] pixels;

    protected int singlePixel[] = new int[1];

    public IntPixelImage(int width, int height, ColorModel colorModel) {
        super(width, height, colorModel);
        try {
            allocate();
        } catch (EncoderException e) {
            // Runs only if allocate throws; otherwise pixels is the full-size array.
            flushTarget();
        }
    }

    public int[] getPixels() {
        return pixels;
    }

    /**
     * Keeps index models and 8-bit-per-channel RGB direct models; opaque
     * direct models get a 24-bit RGB model, everything else the default RGB model.
     */
    protected ColorModel convertModel(ColorModel in) {
        if (in instanceof IndexColorModel) {
            return in;
        }

        if (in instanceof DirectColorModel) {
            DirectColorModel dirIn = (DirectColorModel) in;

            if (dirIn.getRedMask() == ((1 << 24) - (1 << 16))) {
                if (dirIn.getGreenMask() == ((1 << 16) - (1 << 8))) {
                    if (dirIn.getBlueMask() == ((1 << 8) - 1)) {
                        return in;
                    }
                }
            }

            // A direct model with other masks and no alpha becomes 24-bit RGB; anything else falls
            // through to the default ARGB model.
            if (dirIn.getAlphaMask() == 0) {
                return new DirectColorModel(24, ((1 << 24) - (1 << 16)),
                    ((1 << 16) - (1 << 8)), ((1 << 8) - 1));
            }
        }

        return ColorModel.getRGBdefault();
    }

    /**
     * Bundle of fetchers for indexed raster data, mostly used by encoders.
     *
     * @param shift Shift offset of output (for multiple encoder passes)
     * @param x First raster column
     * @param y Raster row
     * @param width Row length
     * @param height Number of rows to get
     * @param bytes Array to put read result into
     * @param offset First array element to place result
     * @param stride Length of an array row
     *
     * @exception OutputException
     *              Could not read the pixels.
     */
    public void getFilteredBytes(int x, int y, int width, int height,
        int shift, byte bytes[], int offset, int stride) throws OutputException {
        try {
            // getIntRow fills a whole row, getWidth() entries, from which the strip is read.
            int buffer[] = new int[getWidth()];

            for (int i = 0; i < height; ++i) {
                getIntRow(y + i, buffer, 0);

                for (int n = 0; n < width; ++n) {
                    // Keeps bits shift to shift+7 of each RGB value; shift 16 extracts red from
                    // 0xAARRGGBB.
                    bytes[offset + n + (i * stride)] = (byte) (buffer[x + n] >>> shift);
                }
            }
        } catch (RuntimeException e) {
            throw new OutputException(e.toString());
        }
    }

    /**
     * Fetch a row of bytes from one element of indexed data.
     *
     * @param shift Shift offset of output (for multiple encoder passes)
     * @param y Raster row
     * @param bytes Output byte array
     * @param offset Offset into array
     *
     * @exception OutputException
     *              Could not read the bytes.
     */
    public void copyByteRow(int shift, int y, byte bytes[], int offset)
        throws OutputException {
        getFilteredBytes(0, y, getWidth(), 1, shift, bytes, offset, 0);
    }

    /**
     * Fetch a pixel.
     *
     * @param x Raster column
     * @param y Raster row
     *
     * @exception OutputException
     *              Could not get pixel out of the raster.
     *
     * @return Pixel value in the palette's type
     */
    public int getPixel(int x, int y) throws OutputException {
        try {
            // Index is x + y*width, so an x past the row end reads from the next row instead of
            // failing; only offsets outside the whole array raise OutputException.
            return pixels[x + (y * getWidth())];
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new OutputException(e.toString());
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
        // Unlike getPixel, an out of range index here escapes as ArrayIndexOutOfBoundsException.
        return getColorModel().getRGB(pixels[x + (y * getWidth())]);
    }

    /**
     * Fetch a row of pixels.
     *
     * @param x Raster column
     * @param y Raster row
     * @param width Row length
     * @param pixels Array to put read result into
     * @param offset First array element to place result
     * @param height Number of rows to get
     * @param stride Length of a row of pixels
     *
     * @exception OutputException
     *              Could not read the pixels.
     */
    public void readInts(int x, int y, int width, int height, int pixels[],
        int offset, int stride) throws OutputException {
        try {
            for (int i = 0; i < height; ++i) {
                System.arraycopy(this.pixels, x + (((y + i) * getWidth())),
                    pixels, offset + (i * stride), width);
            }
        } catch (RuntimeException e) {
            throw new OutputException(e.toString());
        }
    }

    /**
     * Fetch a row of true color pixels.
     *
     * @param x Raster column
     * @param y Raster row
     * @param width Row length
     * @param pixels Array to put read result into
     * @param offset First array element to place result
     * @param height Number of rows to get
     * @param stride Length of a row of pixels
     *
     * @exception OutputException
     *              Could not read pixels.
     */
    public void getIntTile(int x, int y, int width, int height, int[] pixels,
        int offset, int stride) throws OutputException {
        ColorModel cm = getColorModel();

        try {
            for (int i = 0; i < height; ++i) {
                for (int n = 0; n < width; ++n) {
                    // Any runtime failure, including a bad index, is reported as OutputException
                    // carrying the exception text.
                    pixels[offset + n + (i * stride)] = cm.getRGB(this.pixels[x + n
                            + (((y + i) * getWidth()))]);
                }
            }
        } catch (RuntimeException e) {
            throw new OutputException(e.toString());
        }
    }

    /**
     * Fetch a row of pixels from the raster.
     *
     * @param y Raster row
     * @param pixels Array to put read result into
     * @param offset First array element to place result
     *
     * @exception OutputException
     *              Could not read the pixels.
     */
    public void readIntRow(int y, int[] pixels, int offset)
        throws OutputException {
        // Stride 0 is harmless for one row, since the stride only moves later rows.
        readInts(0, y, getWidth(), 1, pixels, offset, 0);
    }

    /**
     * Fetch a row of true color pixels.
     *
     * @param y Raster row
     * @param pixels Array to put read result into
     * @param offset First array element to place result
     *
     * @exception OutputException
     *              Could not read the pixels.
     */
    public void getIntRow(int y, int[] pixels, int offset)
        throws OutputException {
        getIntTile(0, y, getWidth(), 1, pixels, offset, 0);
    }

    protected void allocate() throws EncoderException {
        pixels = new int[(getWidth() * getHeight())];
    }

    /**
     * Synchronized because singlePixel is shared scratch space.
     */
    protected synchronized void sendPixel(int x, int y, int pixel) {
        if (SKIP_CHECKS || hasConsumers()) {
            ImageConsumer ic = getConsumers();

            singlePixel[0] = pixel;
            ic.setPixels(x, y, 1, 1, getColorModel(), singlePixel, 0, 1);
        }
    }

    protected void sendPixels(int x, int y, int width, int height,
        int pixels[], int offset, int stride) {
        if (SKIP_CHECKS || hasConsumers()) {
            ImageConsumer ic = getConsumers();

            // The consumer gets the caller's stride as scan size, matching the source data
            // layout.
            ic.setPixels(x, y, width, height, getColorModel(), pixels,
                offset, stride);
        }
    }

    protected void sendRect(ImageConsumer ic, Rectangle rect)
    	throws OutputException {
    	// Pixels are delivered at consumer origin 0,0; the rectangle position only selects the
    	// start offset in the array.
    	ic.setPixels(0, 0, rect.width, rect.height, getColorModel(),
    		pixels, (rect.x + (rect.y * getWidth())), getWidth());
    }

    protected void sendRow(int y, int[] pixels, int offset) {
        if (SKIP_CHECKS || hasConsumers()) {
            getConsumers().setPixels(0, y, getWidth(), 1, getColorModel(),
                pixels, offset, 0);
        }
    }

    protected void sendAll(ImageConsumer ic) throws OutputException {
    	ic.setPixels(0, 0, getWidth(), getHeight(), getColorModel(),
    		pixels, 0, getWidth());
    }

    public void putByte(int x, int y, int shift, byte bite)
        throws OutputException {
        flushHints();
        // ORs the byte into the bit band at shift, so bands build up over several passes and
        // assume the target bits start at zero.
        pixels[x + (y * getWidth())] |= ((bite & 0xff) << shift);
    }

    public void putByteTile(int x, int y, int width,
        int height, int shift, byte bytes[], int offset, int stride)
        throws OutputException {
        flushHints();
        orBandBytes(shift, x, y, width, height, bytes, offset, stride);
    }

    public void putByteRow(int shift, int y, byte[] bytes, int s)
        throws OutputException {
        putByteTile(0, y, getWidth(), 1, shift, bytes, s, 0);
    }

    public void setPixel(int x, int y, int pixel)
        throws OutputException {
        flushHints();

        if (!SKIP_CHECKS) {
            // Under SKIP_CHECKS neither conversion nor consumer delivery happens, and the raw
            // value is stored.
            if (modelChanged) {
                // The converted RGB value is what gets stored, replacing the original pixel value.
                pixel = convertPixel(pixel);
            }
            sendPixel(x, y, pixel);
        }

        storePixel(x, y, pixel);
    }

    public void writeInts(int x, int y, int width, int height,
        int pixels[], int offset, int stride)
        throws OutputException {
        flushHints();

        if (!SKIP_CHECKS) {
            if (modelChanged) {
                // Converts the caller's array in place, so the caller's data is changed before
                // being stored.
                convertPixels(pixels, width, height, offset, stride);
            }
            sendPixels(x, y, width, height, pixels, offset, stride);
        }

        putPixels(x, y, width, height, pixels, offset, stride);
    }

    public void writeIntRow(int y, int[] pixels, int offset)
        throws OutputException {
        writeInts(0, y, getWidth(), 1, pixels, offset, 0);
    }

    // pixels are converted from the model they came in, to the one they are kept in
    protected int convertPixel(int rgb) {
        return originalModel.getRGB(rgb);
    }

    protected void convertPixels(int pixels[], int width, int height,
        int offset, int stride) {
        // Step from the end of one row to the start of the next inside the caller's array.
        int rowDelta = stride - width;
        int i = offset;

        for (int j = 0; j < height; ++j) {
            for (int k = 0; k < width; ++k) {
                pixels[i] = originalModel.getRGB(pixels[i]);
                i++;
            }
            i += rowDelta;
        }
    }

    public void orBandBytes(int shift, int x, int y, int width,
        int height, byte bytes[], int offset, int stride)
        throws OutputException {
        try {
            for (int i = 0; i < height; ++i) {
                for (int n = 0; n < width; ++n) {
                    // Same OR semantics as setBandByte, applied to a block of width by height
                    // bytes.
                    pixels[x + n + (((y + i) * getWidth()))] |= ((bytes[offset
                            + n + (i * stride)] & 0xff) << shift);
                }
            }
        } catch (RuntimeException e) {
            throw new OutputException(e.toString());
        }
    }

    public void storePixel(int x, int y, int pixel) throws OutputException {
        try {
            pixels[x + (y * getWidth())] = pixel;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new OutputException(e.toString());
        }
    }

    public void putPixels(int x, int y, int width, int height,
        int[] pixels, int offset, int stride)
        throws OutputException {
        try {
            for (int i = 0; i < height; ++i) {
                // Copies width entries per row, row i taken from offset + i*stride; stride 0
                // repeats the same source row.
                System.arraycopy(pixels, offset + (i * stride),
                    this.pixels, x + (((y + i) * getWidth())), width);
            }
        } catch (RuntimeException e) {
            throw new OutputException(e.toString());
        }
    }

    public void putRow(int y, int[] pixels, int offset)
        throws OutputException {
        putPixels(0, y, getWidth(), 1, pixels, offset, 0);
    }
}
