package com.sun.jpeg.encode;

import com.sun.imaging.stream.raster.RasterDecoder;

import java.io.DataOutputStream;

public final class JpegOutput {

    // Fixed allocation sizes for the encoder state.
    //
    final short DC_TABLE_COUNT = 4;
    final short AC_TABLE_COUNT = 4;
    final short QUANT_TABLE_LENGTH = 16;    // times four gives the 64 quantization entries
    final short MAX_SCAN_COMPONENTS = 4;
    final short MAX_TABLE_COUNT = 4;        // number of quantization tables
    final short MAX_BLOCKS_PER_MCU = 10;    // six for the default color layout
    final short MAX_HUFF_SYMBOLS = 8;

    public RasterDecoder    source;             // flattened input data

    // Output fields
    //
    public DataOutputStream output;             // compressed data
    public int              imageWidth;
    public int              imageHeight;
    public short            bufferRows;
    public short            samplePrecision;

    // Scan fields
    //
    public short    scanCount;
    public short    frameComponents;
    public short    scanComponents;

    public ComponentInfo    []components;

    // Quantization and entropy table info
    //
    public short [][]quantTables;
    public HuffmanTable []dcTables;
    public HuffmanTable []acTables;
    public boolean  optimized;

    // MCU fields
    //
    public short maxHSampling;
    public short maxVSampling;
    public short numComponents;
    public ComponentInfo []mcuComponents;
    public int mcusPerRow;
    public int mcusPerColumn;
    public short blockCount;
    public short []blockIndices;
    public int []dcPredictions;

    /**
     * Define default layout and quantization conditions for the
     * output stream, given a particular compression quality.
     * Use standard Q-tables based on the given quality level.
     */

    public JpegOutput( int quality ) {
        super();
        samplePrecision = 8;
        mcuComponents = new ComponentInfo[MAX_SCAN_COMPONENTS];
        blockIndices = new short[MAX_BLOCKS_PER_MCU];

        dcPredictions = new int[MAX_SCAN_COMPONENTS];
        StandardTables stdTables = new StandardTables( quality );
        // Init quant tables
        quantTables = new short[MAX_TABLE_COUNT][QUANT_TABLE_LENGTH*4];
        stdTables.fillLuminanceTable(quantTables[0]);
        stdTables.fillChrominanceTable(quantTables[1]);
        quantTables[2] = null;
        quantTables[3] = null;
        // Init DC Huffman tables
        dcTables = new HuffmanTable[DC_TABLE_COUNT];
        dcTables[0] = new HuffmanTable( StandardTables.DC_LUMINANCE_BITS,
                                        StandardTables.DC_LUMINANCE_VALUES );
        dcTables[1] = new HuffmanTable( StandardTables.DC_CHROMINANCE_BITS,
                                        StandardTables.DC_CHROMINANCE_VALUES );
        dcTables[2] = null;
        dcTables[3] = null;
        // Init AC Huffman tables
        acTables = new HuffmanTable[AC_TABLE_COUNT];
        acTables[0] = new HuffmanTable( StandardTables.AC_LUMINANCE_BITS,
                                        StandardTables.AC_LUMINANCE_VALUES );
        acTables[1] = new HuffmanTable( StandardTables.AC_CHROMINANCE_BITS,
                                        StandardTables.AC_CHROMINANCE_VALUES );
        acTables[2] = null;
        acTables[3] = null;
    }
}
