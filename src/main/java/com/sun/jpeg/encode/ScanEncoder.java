package com.sun.jpeg.encode;

import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.RasterDecoder;

/**
 * ScanEncoder reads raster rows and converts them into the
 * component sample planes used for JPEG encoding.
 */

public class ScanEncoder {

    protected EncoderComponents   context;
    short [][] samples;
    int [] rgbRow;
    byte [] byteRow;

    // Usual JPEG planes and other inits
    static final short PLANE_0 = 0;
    static final short PLANE_1 = 1;
    static final short PLANE_2 = 2;
    static final short PLANE_3 = 3;
    static final short BATCH_ROWS = 16;

    // RGB/YCbCr
    static final int HALF_ROUNDING = 0x8000;
    static final short CHANNEL_STRIDE = 256;
    int [] colorTable;
    // Base offsets for table indices
    static final int Y_R_BASE = 0;
    static final int Y_G_BASE = CHANNEL_STRIDE;
    static final int Y_B_BASE = CHANNEL_STRIDE * 2;
    static final int CB_R_BASE = CHANNEL_STRIDE * 3;
    static final int CB_G_BASE = CHANNEL_STRIDE * 4;
    static final int CB_B_BASE = CHANNEL_STRIDE * 5;
    static final int CR_R_BASE = CHANNEL_STRIDE * 5;
    static final int CR_G_BASE = CHANNEL_STRIDE * 6;
    static final int CR_B_BASE = CHANNEL_STRIDE * 7;
    static final int TABLE_LENGTH = CHANNEL_STRIDE * 8;

    int rowsDone;               // overall

    /**
     * Create a new runtime encoder to encode a full JPEG stream.
     *
     * @param sc The encoder components.
     */

    public ScanEncoder( EncoderComponents sc ) {
    super();
    context = sc;
    }

    /**
     * Read a pixel sample row of data from the input stream.
     * Translates from 8-bit to short values.
     *
     * @param jpeg The encoder state.
     * @param rowBuffer The destination row buffer.
     * @exception EncoderException if I/O errors during read.
     */
    void readRow(JpegOutput jpeg, short rowBuffer[])
    throws EncoderException {
    // Read raster data, maps directly to gray samples
    if (byteRow == null) {
        byteRow = new byte[jpeg.imageWidth];
    }
    jpeg.source.putRow( 0, rowsDone, byteRow, 0);
    rowsDone++;

    int index = 0;
    while (index < jpeg.imageWidth) {
        // Store values as unsigned samples
        rowBuffer[index] = (short)(byteRow[index] & 0xff);
        index++;
    }
    }

    /**
     * Read a series of luminance sample rows into the first plane.
     *
     * @param jpeg The encoder state.
     * @param rowCount How many rows to read.
     * @param dctBlockArray Where to store the sample values.
     * @exception EncoderException if I/O error or no data.
     */
    public void readRows(JpegOutput jpeg,
                               int rowCount,
                               short dctBlockArray[][][])
    throws EncoderException {
    int lineNum = 0;
    while (lineNum < rowCount) {
        // Get one row's worth of gray data
        readRow(jpeg, samples[0]);
        int count = 0;
        while (count < jpeg.imageWidth) {
        dctBlockArray[PLANE_0][lineNum][count] = samples[0][count];
        count++;
        }
        lineNum++;
    }
    }

    /**
     * Read a series of RGB sample rows and convert them to
     * the Y, Cb and Cr planes.
     *
     * @param jpeg The encoder state.
     * @param rowCount How many rows to process.
     * @param dctBlockArray Where to store the sample values.
     * @exception EncoderException if I/O error or no data.
     */
    public void convertRows(JpegOutput jpeg,
                                  int rowCount,
                                  short dctBlockArray[][][])
    throws EncoderException {
    RasterDecoder in = jpeg.source;
    int pixelRow = rowsDone + rowCount;
    int pixelRowWidth = jpeg.imageWidth;
    int [] rgb = rgbRow;
    int [] calcTable = colorTable;
    int rowNum = rowsDone;

    int lineNum = 0;
    while (lineNum < rowCount) {
        // Get one row's worth of packed RGB data
        in.putIntRow( rowNum, rgb, 0);
        int count = 0;
        while (count < pixelRowWidth) {
        int rgbVal = rgb[count];
        int r = (rgbVal >> 16) & 0xFF;
        int g = (rgbVal >> 8) & 0xFF;
        int b = (rgbVal) & 0xFF;

        // YCbCr conversion through the fixed-point lookup tables.
        int yTemp = (calcTable[r+Y_R_BASE] +
                     calcTable[g+Y_G_BASE] +
                     calcTable[b+Y_B_BASE]);
        int cbTemp = (calcTable[r+CB_R_BASE] +
                      calcTable[g+CB_G_BASE] +
                      calcTable[b+CB_B_BASE]);
        int crTemp = (calcTable[r+CR_R_BASE] +
                      calcTable[g+CR_G_BASE] +
                      calcTable[b+CR_B_BASE]);

        // Assign into proper channel position, dropping the fraction bits.
        dctBlockArray[PLANE_0][lineNum][count] = (short)(yTemp >> 16);
        dctBlockArray[PLANE_1][lineNum][count] = (short)(cbTemp >> 16);
        dctBlockArray[PLANE_2][lineNum][count] = (short)(crTemp >> 16);

        count++;
        }
        rowNum++;
        lineNum++;
    }
    rowsDone += rowCount;
    }

    /**
     * Allocate the row buffers and set up the RGB lookup
     * table that drives subsequent color conversion.
     *
     * @param jpeg The encoder state.
     */
    public void initTables(JpegOutput jpeg) {
    // Allocate the sample row buffers.
    samples = new short[jpeg.bufferRows][jpeg.imageWidth];

    // Allocate the color table
    colorTable = new int[TABLE_LENGTH];

    // Fixed-point (16.16) products of each color level with the
    // YCbCr coefficients. The Cb blue and Cr red entries share
    // one range since both coefficients are 0.5.
    int colorLevel = 0;
    while (colorLevel < CHANNEL_STRIDE) {
        colorTable[colorLevel+Y_R_BASE] = toFixed( 0.299 ) * colorLevel;
        colorTable[colorLevel+Y_G_BASE] = toFixed( 0.587 ) * colorLevel;
        colorTable[colorLevel+Y_B_BASE] = toFixed( 0.114 ) * colorLevel + HALF_ROUNDING;

        colorTable[colorLevel+CB_R_BASE] = -toFixed( 0.16874 ) * colorLevel;
        colorTable[colorLevel+CB_G_BASE] = -toFixed( 0.33126 ) * colorLevel ;
        colorTable[colorLevel+CB_B_BASE] = (toFixed( 0.5 ) * colorLevel + 128 * 65536);  // adds the 128 chroma offset

        colorTable[colorLevel+CR_G_BASE] = -toFixed( 0.41869 ) * colorLevel ;
        colorTable[colorLevel+CR_B_BASE] = -toFixed( 0.08131 ) * colorLevel;

        colorLevel++;
    }

    rowsDone = 0;

    rgbRow = new int[jpeg.imageWidth];
    }

    /**
     * Convert real-number value to 16.16 fixed point number.
     *
     * @param n A double value.
     * @return The integral equivalent.
     */
    public static int toFixed( double n ) {

    return (int) (n * 65536.5);
    }
}
