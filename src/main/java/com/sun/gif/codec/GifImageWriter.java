/*
 * Encodes a raster into a byte stream. open wraps the target in a buffered
 * CountingDataOutputStream (imageStream) with an RleOutputStream over it (rleStream), so open must
 * run before writeImage. writeImage writes a fixed header straight to imageStream, sends pixel
 * rows through rleStream as run pairs, and, for indexed colour, appends a marker byte and a
 * 256-entry palette before flushing. Most branches first copy the static
 * RleOutputStream.stateCounter into a local; the encoding path is the one taken while it is zero.
 * status is set to 0 by open, 1 where an IOException is caught, and 2 at the end of writeImage.
 */
package com.sun.gif.codec;

import com.sun.image.dither.CountingDataOutputStream;
import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.RasterDecoder;
import com.sun.imaging.stream.raster.RasterEncoder;

import java.awt.Toolkit;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.media.jai.ld;

public class GifImageWriter extends RasterEncoder {
    OutputStream outputStream;
    RleOutputStream rleStream;
    CountingDataOutputStream imageStream;
    private int status;
    int bitsPerPixel = 8;
    int colorFlag = 1;
    int rowBytes = 0;
    int frameDelay = 1;
    int screenDepth = 5;
    RasterDecoder image;
    protected int directColor = 0;

    /**
     * Returns false in every case; the outcome is read through getStatus.
     */
    public boolean writeImage() throws EncoderException {
        RasterDecoder image = getRaster();

        try {
            // Header bytes go directly to imageStream, while the rows that follow pass through
            // rleStream, which writes into that same imageStream.
            writeHeader(imageStream, image);
            writeImageData(rleStream, image);
            if (RleOutputStream.stateCounter == 0) {
                if (directColor == 0) {
                    writeColorTable(imageStream, image);
                }
                imageStream.flush();
                // rleStream.flush writes the last pending run into imageStream, so that run lands
                // after the palette written just above.
                rleStream.flush();
                outputStream.flush();
            }
            // The helpers catch their own IOExceptions and set status 1; this line then sets 2, so
            // only a failing flush here leaves status at 1.
            status = 2;
        } catch (IOException e) {
            status = 1;
        }

        return false;
    }

    public void reset() throws EncoderException {
        outputStream = null;
        rleStream = null;
        imageStream = null;
        super.reset();
    }

    public int getStatus() {
        return status;
    }

    /**
     * Reads the shared counter once; while it is zero, a DirectColorModel switches the writer to
     * three colour planes (colorFlag 3, no trailing palette) and fresh streams are built over
     * output.
     */
    public void open(OutputStream output, RasterDecoder image)
            throws EncoderException {
        int _stateCounter = RleOutputStream.stateCounter;
        status = 0;
        outputStream = output;
        if (_stateCounter == 0) {
            if (image.getColorModel() instanceof DirectColorModel) {
                colorFlag = 3;
                directColor = 1;
            }

            imageStream = new CountingDataOutputStream(
                    new BufferedOutputStream(outputStream));
            rleStream = new RleOutputStream(imageStream);
        }
        if (ld.w) {
            RleOutputStream.stateCounter = _stateCounter + 1;
        }
    }

    /**
     * Emits colorCount RGB triples in model order, cutting off extra model entries and padding a
     * short model with black: colorCount 16 with a 256-entry model gives 48 bytes, while
     * colorCount 256 with a 2-entry model gives 2 real triples plus 254 zero triples, 768 bytes.
     */
    public byte[] buildColorTable(IndexColorModel colorModel, int colorCount) {
        int _stateCounter = RleOutputStream.stateCounter;
        int tableSize = colorCount * 3;
        byte[] colorTable = new byte[tableSize];
        ByteArrayOutputStream baos
                = new ByteArrayOutputStream(tableSize);

        int colorsInTable = colorModel.getMapSize();
        byte reds[] = new byte[colorsInTable];
        byte greens[] = new byte[colorsInTable];
        byte blues[] = new byte[colorsInTable];
        colorModel.getReds(reds);
        colorModel.getGreens(greens);
        colorModel.getBlues(blues);

        int count = colorCount < colorsInTable || _stateCounter != 0 ? colorCount : colorsInTable;

        try {
            int i = 0;
            while (true) {
                if (i < count) {
                    baos.write(reds[i]);
                    baos.write(greens[i]);
                    baos.write(blues[i]);
                } else if (_stateCounter == 0) {
                    // pad with black entries when the model has fewer colors
                    if (colorCount > colorsInTable) {
                        for (int j = 0; j < colorCount - count; ++j) {
                            baos.write(0);
                            baos.write(0);
                            baos.write(0);
                        }
                    }

                    colorTable = baos.toByteArray();
                    baos.close();
                    baos = null;
                    break;
                }
                ++i;
            }
        } catch (IOException e) {
            status = 1;
        }
        // The zero-filled array allocated at the start is returned only if the try block throws
        // before it is replaced.
        return colorTable;
    }


    /**
     * Writes marker byte 12 and then a 256-entry, 768-byte palette straight to imageStream,
     * bypassing run encoding.
     */
    public void writeColorTable(CountingDataOutputStream output, RasterDecoder image) {
        byte[] paddedColorTable= new byte[256 * 3];
        byte[] unpaddedColorTable;
        int tableLength = 256;

        unpaddedColorTable =
                buildColorTable((IndexColorModel)image.getColorModel(), tableLength);

        try {
            output.write(12);
            output.write(unpaddedColorTable, 0, unpaddedColorTable.length);
        } catch (IOException e) {
            status = 1;
        }
    }

    /**
     * Writes bytes 10, screenDepth, 1 and bitsPerPixel; the window corners and the image size as
     * shorts; then, while the counter is zero, a 16-entry palette (or 48 zero bytes for direct
     * colour), a zero byte, colorFlag, width and frameDelay; and finally the default screen size
     * and 54 zero bytes.
     */
    public void writeHeader(CountingDataOutputStream output, RasterDecoder image) {
        byte[] extensionBlock  = new byte[54];
        byte[] controlBlock = new byte[48];
        byte[] paddedColorTable = new byte[0x2];

        byte[] colorTable;

        int posX = 0;
        int posY = 0;
        int width = image.getWidth();
        int height = image.getHeight();
        // Corners are inclusive, so a 100 x 50 image gives right 99 and bottom 49.
        int rightX = posX + width - 1;
        int bottomY = posY + height - 1;


        try {
            output.write(10);
            output.write((byte)screenDepth);

            output.write(0x1);

            output.write((byte)bitsPerPixel);

            // Top left ( x = 0, y = 0 )
            output.writeShort(0);
            output.writeShort(0);

            // bottom right
            output.writeShort(rightX);
            output.writeShort(bottomY);

            // image-width & image-height
            output.writeShort(width);
            output.writeShort(height);

            int _stateCounter = RleOutputStream.stateCounter;
            if (_stateCounter == 0) {
                if (directColor == 0) {
                    colorTable = buildColorTable((IndexColorModel)image.getColorModel(), 16);
                } else {
                    colorTable = controlBlock;
                }
                output.write(colorTable);

                output.write(0);

                output.write((byte)colorFlag);

                output.writeShort(width);
                output.writeShort(frameDelay);
            }

            // screen size
            Toolkit tk = Toolkit.getDefaultToolkit();
            output.writeShort(tk.getScreenSize().width);
            output.writeShort(tk.getScreenSize().height);

            output.write(extensionBlock);
            output.flush();
        } catch (IOException e) {
            status = 1;
        }
    }

    /**
     * For rows 0 to height-1, fills the row buffer with putRow and sends it through rleStream,
     * once for indexed images and three times for direct colour, with first arguments 16, 8 and 0
     * in that order.
     */
    public void writeImageData(RleOutputStream output, RasterDecoder dataSource)
            throws EncoderException {
        int _stateCounter = RleOutputStream.stateCounter;

        int width = dataSource.getWidth( );
        int height = dataSource.getHeight( );
        // The buffer is one byte wider than the image, so a 100-pixel row sends 101 bytes on each
        // write.
        rowBytes = width + 1;
        byte[] bytes = new byte[rowBytes];

        try {
            boolean bl = _stateCounter == 0;
            int i = 0;
            while (true) {
                if (bl) {
                    if (i >= height) {
                        if (_stateCounter == 0)
                            return;
                        output.write(bytes);
                        reportProgress(i * 100 / height);
                        ++i;
                        continue;
                    }
                    bl = false;
                    continue;
                }
                if (directColor == 0) {
                    dataSource.putRow(0, i, bytes, 0);
                    output.write(bytes);
                }
                // direct color rows are written as three planes
                if (directColor != 0 || _stateCounter != 0) {
                    dataSource.setLocked(true);
                    dataSource.putRow(16, i, bytes, 0);
                    output.write(bytes);
                    dataSource.putRow(8, i, bytes, 0);
                    output.write(bytes);
                    dataSource.putRow(0, i, bytes, 0);
                    output.write(bytes);
                }
                // Integer percentage after row i: row 50 of 200 reports 25.
                reportProgress(i * 100 / height);
                ++i;
                bl = true;
            }
        } catch (IOException e) {
            status = 1;
        }
    }
}
