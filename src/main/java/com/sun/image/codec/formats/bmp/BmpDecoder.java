package com.sun.image.codec.formats.bmp;

import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.DecoderBase;
import com.sun.imaging.stream.raster.RasterDecoder;
import com.sun.image.dither.ArrayUtil;
import com.sun.image.dither.DataReader;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implements a decoder for BMP encoded files.
 *
 * @see BmpHeader
 * @see PlaneReader
 * @see DecoderBase
 * @see RasterDecoder
 */
public class BmpDecoder extends DecoderBase {


    // ----- static fields ----------------------------------------------------


    private static String[] messages = {
            decode(""),
            decode(""),
            decode(""),
    };


    /**
     * Reverses the character masking applied to the message strings.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 48;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }


    // ----- other fields -----------------------------------------------------


    private BmpHeader header;       // header holds decode parameters
    private PlaneReader colorTable; // color table holds colors
    private InputStream inputStream;        // input stream
    private RasterDecoder sink;     // recipient of decoded data
    private DataReader reader;      // buffered source of encoded data
    private ColorModel colorModel;  // colorModel built from header, colorTable
    private int flags;              // status flags


    // ----- DecoderBase overrides --------------------------------------------


    /**
     * Returns the status flags.
     *
     * @return the flags
     */
    public int getFlags() {
        return flags;
    }


    /**
     * Initialize the instance of the decoder.  The input stream is BMP data;
     * the recipient of the decoded image is the indicated sink.
     *
     * @param inputStream the source of encoded data
     * @param sink        the recipient of decoded data
     * @throws EncoderException if the decoder cannot initialize itself
     */
    public void setInput(InputStream inputStream, RasterDecoder sink) throws EncoderException {
        header = null;
        colorTable = null;
        this.inputStream = inputStream;

        // buffer input stream to reduce calls to underlying input stream
        reader = new DataReader(new BufferedInputStream(this.inputStream));
        this.sink = sink;
        this.flags = 0;
    }


    /**
     * Begins decoding.  Control is returned to the caller when the whole
     * image has been decoded.  If the decoder has stopped because
     * of some exception condition then it throws an exception.
     *
     * @exception EncoderException if the decoder cannot decode the image
     *
     * @return always false
     */
    public boolean decode() throws EncoderException {
        try {
            header = new BmpHeader(reader);
            colorTable = new PlaneReader(reader, header);

            initColorModel();

            // advance status: fully initialized
            flags |= 2;

            // decode the lot
            readRows(reader);
            sink.flush();

            // advance status: fully complete
            flags |= 4;
        } catch (IOException ioe) {
            flags |= 1;
            throw new EncoderException(messages[1]);
        } catch (EncoderException ee) {
            // advance status, pass on
            flags |= 1;
            throw ee;
        }

        return false;
    }


    /**
     * Releases the input stream and the sink.
     *
     * @exception EncoderException if the decoder cannot finish decoding
     */
    public void release() throws EncoderException {
        // let GC get these
        inputStream = null;
        sink = null;
    }


    /**
     * Retrieve the image sink to which the decoder is sending decoded data.
     *
     * @return the image sink receiving decoded data
     */
    public RasterDecoder getSink() {
        return sink;
    }


    /**
     * Returns true.
     *
     * @return true
     */
    public boolean prefersIntImage() {
        return true;
    }


    /**
     * Defines the ColorModel of the output image.
     */
    private void initColorModel() throws EncoderException {
        sink.setSize(header.width, header.height);

        // SETUP COLOR PROCESSING (indexed or byte) AND BUFFER ALLOCATION:
        if (header.bitCount == 32) {
            // full 32-bit; always RGB
            colorModel = ColorModel.getRGBdefault();
        } else if (header.bitCount == 24) {
            // full 24-bit; always RGB
            colorModel =
                    new DirectColorModel(24, 0x0ff0000, 0x00ff00, 0x0000ff);
        } else if (header.bitCount == 16) {
            // full 16-bit; commonly RGB
            colorModel =
                    new DirectColorModel(16, header.redMask, header.greenMask, header.blueMask, header.alphaMask);
        } else if (colorTable.size > 0) {
            // indexed color; always RGB
            colorModel =
                    new IndexColorModel(8, colorTable.size, colorTable.red, colorTable.green, colorTable.blue);
        } else {
            throw new EncoderException(messages[2]);
        }


        // hand the color model to the sink
        sink.setColorModel(colorModel);
        sink.finish();

        // Buffers, depend on color model
        if (header.bitCount == 32) {
            // full 32-bit; always RGB
            pixels = new int[header.bytesPerRow / 4];
        }

        if (header.bitCount == 24) {
            // full 24-bit; always RGB
            pixels = new int[header.bytesPerRow / 3];
        }

        if (header.bitCount == 16) {
            // full 16-bit; commonly RGB
            pixels = new int[header.bytesPerRow / 2];
        } else {
            indexRow = new byte[header.width];
        }

        rawRow = new byte[header.bytesPerRow];

    }


    byte[] rawRow;
    int[] pixels;
    byte[] indexRow;

    /**
     * Reads the row data, bottom row first, and sends it to the image sink.
     */
    private void readRows(DataReader reader)
            throws EncoderException, IOException {

        switch (header.compression) {
            case 0:
            case 3:
                for (int row = header.height - 1; row >= 0; row--) {
                    // a top-down file holds the top row first
                    int y = header.topDown ? header.height - 1 - row : row;
                    // Read raw row data
                    reader.readFully(rawRow, 0, header.bytesPerRow);


                    if (header.bitCount == 32) {

                        unpack32(rawRow, 0, pixels, 0, header.width);
                        sink.putIntPixels(y, pixels);

                    } else if (header.bitCount == 24) {

                        unpack24(rawRow, 0, pixels, 0, header.width);
                        sink.putIntPixels(y, pixels);

                    } else if (header.bitCount == 16) {

                        unpack16(rawRow, 0, pixels, 0, header.width);
                        sink.putIntPixels(y, pixels);

                    } else if (header.bitCount < 8) {

                        ArrayUtil.unpackPixels(header.bitCount, rawRow, indexRow, header.width);
                        sink.putPixels(0, y, indexRow);

                    } else {
                        sink.putPixelsRange(0, y, rawRow, 0, header.width);
                    }

                    setProgress((100 * (header.height - row - 1)) / Math.max(1, header.height - 1));
                }
                break;

            case 1:
                sink.setValue(0L);
                readRle8(reader);
                break;

            case 2:
                sink.setValue(0L);
                readRle4(reader);
                break;

            default:
                throw
                        new EncoderException(new StringBuffer(messages[0]).append(header.compression).toString());
        }
    }

    private void unpack16(byte[] raw, int off, int[] pixels, int databegin, int pixelCount) {
        int pixcount = pixelCount;
        int pix = databegin;
        int dat = off;
        while (pixcount-- > 0) {
            pixels[pix++] = ((raw[dat++] & 0xff) | ((raw[dat++] & 0xff) << 8));
        }
    }

    private void unpack24(byte[] raw, int off, int[] pixels, int databegin, int pixelCount) {
        int pixcount = pixelCount;
        int pix = databegin;
        int dat = off;
        while (pixcount-- > 0) {
            pixels[pix++] = 0xff000000 |
                    (raw[dat++] & 0xff)
                    | ((raw[dat++] & 0xff) << 8)
                    | ((raw[dat++] & 0xff) << 16);
        }
    }

    private void unpack32(byte[] raw, int off, int[] pixels, int databegin, int pixelCount) {
        int pixcount = pixelCount;
        int dat = off;
        int pix = databegin;
        while (pixcount-- > 0) {
            pixels[pix++] = 0xff000000 |
                    (raw[dat++] & 0xff)
                    | ((raw[dat++] & 0xff) << 8)
                    | ((raw[dat++] & 0xff) << 16)
                    | ((raw[dat++] & 0xff) << 24);
        }
    }

    /**
     * Decodes 4-bit run-length encoded data and sends it to the image sink.
     */
    void readRle4(InputStream in) throws EncoderException, IOException {

        int height = header.height - 1;
        int low = 0, pixLength = 0, xpos = 0;
        byte[] buffer = new byte[header.width];

        for (; ; ) {

            int hiChar = in.read();     // run length, or 0 for an escape
            if (hiChar < 0) throw new EOFException();

            int loChar;

            if (hiChar == 0) {
                loChar = in.read();
                if (loChar < 0) throw new EOFException();

                switch (loChar) {
                    case 0:     // EOL
                        if (pixLength > low) {
                            sink.putBlock(0, low, height, pixLength - low, 1, buffer, low, buffer.length);
                        }
                        pixLength = low = 0;
                        height--;        // next line
                        continue;

                    case 1:     // EOB, after the pixels of the line so far
                        if (pixLength > low) {
                            sink.putBlock(0, low, height, pixLength - low, 1, buffer, low, buffer.length);
                        }
                        return;

                    case 2:     // delta
                        if (pixLength > low) {
                            sink.putBlock(0, low, height, pixLength - low, 1, buffer, low, buffer.length);
                        }
                        xpos = in.read();
                        int dy = in.read();
                        if (xpos < 0 || dy < 0) throw new EOFException();
                        if (low + xpos > buffer.length) {
                            throw new EncoderException(messages[1]);
                        }
                        height -= dy;        // rows go up the image
                        pixLength = low += xpos;
                        continue;

                    default:    // absolute run of loChar pixels
                        break;
                }

                // the bytes of an absolute run are padded to an even count
                boolean padded = (loChar & 3) == 1 || (loChar & 3) == 2;
                byte[] colorIndex = new byte[2];
                int nibble = 0;

                while (--loChar >= 0) {
                    if (nibble == 0) {
                        hiChar = in.read();

                        if (hiChar < 0) throw new EOFException();

                        colorIndex[0] = (byte) ((hiChar & 0x0f0) >> 4);
                        colorIndex[1] = (byte) (hiChar & 0x0f);
                    }

                    if (pixLength == buffer.length) {
                        if (pixLength > low) {
                            sink.putBlock(0, low, height, pixLength - low, 1, buffer, low, buffer.length);
                        }
                        pixLength = low = 0;
                        height--;
                    }
                    buffer[pixLength++] = colorIndex[nibble];

                    nibble ^= 1;
                }
                if (padded) {
                    in.read();
                }
                continue;
            }

            // two color indices, used alternately for hiChar pixels
            loChar = in.read();
            if (loChar < 0) throw new EOFException();

            byte[] colorIndex = new byte[2];
            colorIndex[0] = (byte) ((loChar & 0x0f0) >> 4);
            colorIndex[1] = (byte) (loChar & 0x0f);
            int nibble = 0;

            while (--hiChar >= 0) {
                if (pixLength == buffer.length) {
                    if (pixLength > low) {
                        sink.putBlock(0, low, height, pixLength - low, 1, buffer, low, buffer.length);
                    }
                    pixLength = low = 0;
                    height--;
                }
                buffer[pixLength++] = colorIndex[nibble];

                nibble ^= 1;
            }
        }
    }


    /**
     * Decodes 8-bit run-length encoded data and sends it to the image sink.
     */
    void readRle8(InputStream in) throws EncoderException, IOException {

        int height = header.height - 1;
        int low = 0, pixLength = 0;
        byte[] buffer = new byte[header.width];

        for (; ; ) {

            int hiChar = in.read();     // run length, or 0 for an escape
            if (hiChar < 0) throw new EOFException();

            int loChar;

            if (hiChar == 0) {
                loChar = in.read();
                if (loChar < 0) throw new EOFException();

                switch (loChar) {
                    case 0:     // EOL
                        if (pixLength > low) {
                            sink.putBlock(0, low, height, pixLength - low, 1, buffer, low, buffer.length);
                        }
                        pixLength = low = 0;
                        height--;        // next line

                        setProgress((100 * (header.height - 1 - height)) / Math.max(1, header.height - 1));
                        continue;

                    case 1:     // EOB, after the pixels of the line so far
                        if (pixLength > low) {
                            sink.putBlock(0, low, height, pixLength - low, 1, buffer, low, buffer.length);
                        }
                        return;

                    case 2:     // delta
                        sink.putBlock(0, low, height, pixLength - low, 1, buffer, low, buffer.length);
                        loChar = in.read();
                        int dy = in.read();
                        if (loChar < 0 || dy < 0) throw new EOFException();
                        if (low + loChar > buffer.length) {
                            throw new EncoderException(messages[1]);
                        }
                        height -= dy;        // rows go up the image
                        pixLength = low += loChar;
                        continue;

                    default:    // absolute run of loChar pixels
                        break;
                }

                // an odd-length absolute run is padded to an even count
                boolean padded = (loChar & 1) != 0;

                while (--loChar >= 0) {
                    hiChar = in.read();

                    if (hiChar < 0) throw new EOFException();

                    if (pixLength == buffer.length) {
                        sink.putBlock(0, low, height, pixLength - low, 1, buffer, low, buffer.length);
                        pixLength = low = 0;
                        height--;

                        setProgress((100 * (header.height - 1 - height)) / Math.max(1, header.height - 1));
                    }
                    buffer[pixLength++] = (byte) hiChar;
                }
                if (padded) {
                    in.read();
                }
                continue;
            }

            // color index repeated hiChar times
            loChar = in.read();
            if (loChar < 0) throw new EOFException();

            while (--hiChar >= 0) {
                if (pixLength == buffer.length) {
                    sink.putBlock(0, low, height, pixLength - low, 1, buffer, low, buffer.length);
                    pixLength = low = 0;
                    height--;
                }
                buffer[pixLength++] = (byte) loChar;
            }
        }
    }
}
