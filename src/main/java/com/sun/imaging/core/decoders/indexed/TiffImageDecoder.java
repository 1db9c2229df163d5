/*
 * Decodes one or more palette images into a RasterDecoder. setInput copies the whole input into
 * memory, reads the image file directories and records how many images there are. Each decodeRows
 * call then seeks to the current image's directory offset, reads it into an ImageStrip, builds an
 * 8-bit IndexColorModel from its color map and writes its rows bottom-up to the decompressor. The
 * flags field carries the state between calls, and setInput must run before decode, decodeRows or
 * advance, since they use the directories and streams it sets up.
 */
package com.sun.imaging.core.decoders.indexed;

import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.DecoderBase;
import com.sun.imaging.stream.raster.RasterDecoder;
import com.sun.image.dither.DataReader;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TiffImageDecoder extends DecoderBase {
    protected static final int BUFFER_SIZE = 10240;
    private InputStream inputStream;
    /**
     * In-memory copy of the whole input, marked at its first byte so any directory offset can be
     * reached by reset and skip.
     */
    private DataReader seekStream;
    private RasterDecoder decompressor;
    /**
     * Stays -1 until the directories have been read.
     */
    private int numImages = -1;
    private int currentImage;
    private ImageFileDirectories directories;
    private byte[] buffer;
    // bit 1: error, bit 2: directory read, bit 4: image decoded, bit 8: more images follow
    private int flags;
    private ColorModel colorModel;
    /**
     * Cache with one slot per image index, filled the first time that image is decoded.
     */
    private ImageStrip[] images;
    /**
     * Message for the EncoderException thrown when decodeRows hits an IndexOutOfBoundsException.
     */
    private static String errorMessage;

    static {
        // the message text is stored XOR-ed with a repeating five-value key
        char[] chars = "".toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        errorMessage = new String(chars).intern();
    }

    /**
     * Decodes the current image and flushes the decompressor, then sets bits 2 and 4 together (6).
     * It always returns false on success; on an EncoderException it sets the error bit before
     * rethrowing.
     */
    public boolean decode() throws EncoderException {
        try {
            this.decodeRows();
            this.decompressor.flush();
            this.flags |= 6;
            return false;
        } catch (EncoderException e) {
            this.flags |= 1;
            throw e;
        }
    }

    /**
     * decode must not be called afterwards, because decodeRows reads the stream and the
     * decompressor.
     */
    public void release() throws EncoderException {
        this.inputStream = null;
        this.seekStream = null;
        this.decompressor = null;
    }

    public int getNumBands() {
        return 1;
    }

    public RasterDecoder getDecompressor() {
        return this.decompressor;
    }

    /**
     * Returns the image count, not the current position; this is -1 if the directories could not
     * be read.
     */
    public int getIndex() {
        return this.numImages;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setInput(InputStream input, RasterDecoder decoder) throws EncoderException {
        // Replaces all earlier bits, so an error or decoded bit from a previous input is cleared.
        this.flags = 8;
        this.inputStream = input;
        FilterInputStream stream = new BufferedInputStream(input, 2048);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[10240];

        // the whole input is copied into memory so that it can be re-read from any offset
        try {
            int count;
            while ((count = stream.read(chunk)) != -1) {
                bytes.write(chunk, 0, count);
            }
        } catch (IOException e) {
            // keep what has been read so far
        }

        this.seekStream = new DataReader(new ByteArrayInputStream(bytes.toByteArray()));
        // Marks byte 0 so that decodeRows can reset to the start before skipping forward to an
        // absolute offset.
        this.seekStream.mark(chunk.length);
        this.decompressor = decoder;

        try {
            this.directories = new ImageFileDirectories(this.seekStream);
            this.numImages = this.directories.getImageCount();
            this.images = new ImageStrip[this.numImages];
            this.flags |= 2;
            this.currentImage = 0;
            if (this.numImages <= 0) {
                return;
            }

            this.flags |= 8;
        } catch (IOException e) {
            // an unreadable directory leaves the decoder without images
        }
    }

    private void buildColorModel(ImageStrip image) throws EncoderException {
        // The decompressor's size is set from the image before its color model is set and finish
        // is called.
        this.decompressor.setSize(image.getWidth(), image.getHeight());
        ColorMapEntry[] entries = image.getColorMap();
        byte[] reds = new byte[entries.length];
        byte[] greens = new byte[entries.length];
        byte[] blues = new byte[entries.length];

        for (int n = 0; n < entries.length; n++) {
            // The cast keeps the low 8 bits, so a component of 255 becomes the byte -1, which
            // IndexColorModel reads back as 255.
            reds[n] = (byte) entries[n].getRed();
            greens[n] = (byte) entries[n].getGreen();
            blues[n] = (byte) entries[n].getBlue();
        }

        // Uses 8 bits per pixel, with a map size equal to the number of color map entries.
        this.colorModel = new IndexColorModel(8, reds.length, reds, greens, blues);
        this.decompressor.setColorModel(this.colorModel);
        this.decompressor.finish();
    }

    protected void decodeRows() throws EncoderException {
        try {
            if (this.images[this.currentImage] == null) {
                try {
                    // Offsets are absolute, so the stream goes back to byte 0 first; an entry
                    // offset of 512 then leaves the next read at byte 512.
                    this.seekStream.reset();
                    this.seekStream.skip(
                            this.directories.getEntry(this.currentImage).getOffset());
                    this.images[this.currentImage] = new ImageStrip(
                            this.seekStream);
                } catch (IOException e) {
                    // the image stays unread
                }
            }

            this.buildColorModel(this.images[this.currentImage]);
            this.decompressor.setValue(0L);

            // rows are stored bottom-up
            for (int row = 0; row < this.images[this.currentImage].getHeight(); row++) {
                // Source row r goes to y = height - 1 - r and starts at pixel r * width. For
                // height 4 and width 3, row 1 lands on y 2 and copies pixels 3 to 5.
                this.decompressor.putPixelsRange(0, this.images[this
                        .currentImage].getHeight() - 1 - row, this.images[this
                        .currentImage].getPixels(),
                        row * this.images[this.currentImage].getWidth(),
                        this.images[this.currentImage].getWidth());
                // Progress is computed before the row counter advances, so for height 4 it reports
                // 0, 25, 50 and 75.
                this.setProgress(row * 100 / this.images[this.currentImage].getHeight());
            }

            this.flags |= 4;
            ++this.currentImage;
            // Once the index passes the last image, bit 8 is flipped.
            if (this.currentImage >= this.numImages) {
                this.flags ^= 8;
            }
        } catch (IndexOutOfBoundsException e) {
            this.flags |= 1;
            throw new EncoderException(errorMessage);
        } catch (EncoderException e) {
            this.flags |= 1;
            throw e;
        }
    }

    public void setDecompressor(RasterDecoder decoder) {
        this.decompressor = decoder;
    }

    /**
     * Moves past the current image without decoding it, using the same end-of-images check as
     * decodeRows.
     */
    public void advance() throws EncoderException {
        ++this.currentImage;
        if (this.currentImage < this.numImages) {
            return;
        }

        this.flags ^= 8;
    }

}
