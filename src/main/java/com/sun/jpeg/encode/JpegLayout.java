package com.sun.jpeg.encode;

/**
 * JpegLayout provides selected JPEG constants and
 * support methods for determining component sampling factors,
 * MCU block data usage, and sizing of the output stream.
 */

public class JpegLayout {

    // Maximum sampling factor supported
    public static final short MAX_SAMPLING_FACTOR = 4;

    // Dimensions of standard blocks for the DCT coder
    public static final short BLOCK_DIM = 8;

    // A component can have multiple blocks per MCU
    //
    public static final short MAX_BLOCKS_PER_MCU = 10;

    // Bits per sample in the data streams
    public static final short BITS_PER_SAMPLE = 8;

    // This is one per color component
    public static final short MAX_SCAN_COMPONENTS = 4;

    public static final byte KIND_0 = 0;
    public static final byte KIND_1 = 1;
    public static final byte KIND_2 = 2;
    public static final byte KIND_3 = 3;

    private static String[] messages;

    static {

    String[] strings = new String[3];

    midp_fixStrings(strings);
    }

    // Decodes the error messages with a repeating five-character XOR key.
    private static void midp_fixStrings(String[] strings) {
        char[] chars = "".toCharArray();
    int i = 0;
        int l = chars.length;
    while (i < l) {
        char c = chars[i];
        switch(i % 5) {
        case 0:
        c ^= '[';
        break;
        case 1 :
        c ^= '=';
        break;
        case 2:
        c ^= 'c';
        break;
        case 3:
        c ^= '\u0007';
        break;
        default :
        c ^= '.';
        }
        chars[i] = (char) c;
        i++;
        l = chars.length;
    }
        String orig = new String(chars);
    strings[0] = orig.intern();
        chars = "".toCharArray();
    i = 0;
        l = chars.length;
    while (i < l) {
        char c = chars[i];
        switch(i % 5) {
        case 0:
        c ^= '[';
        break;
        case 1 :
        c ^= '=';
        break;
        case 2:
        c ^= 'c';
        break;
        case 3:
        c ^= '\u0007';
        break;
        default :
        c ^= '.';
        }
        chars[i] = (char) c;
        i++;
        l = chars.length;
    }
        orig = new String(chars);
    strings[1] = orig.intern();
        chars = "".toCharArray();
    i = 0;
        l = chars.length;
    while (i < l) {
        char c = chars[i];
        switch(i % 5) {
        case 0:
        c ^= '[';
        break;
        case 1 :
        c ^= '=';
        break;
        case 2:
        c ^= 'c';
        break;
        case 3:
        c ^= '\u0007';
        break;
        default :
        c ^= '.';
        }
        chars[i] = (char) c;
        i++;
        l = chars.length;
    }
        orig = new String(chars);
    strings[2] = orig.intern();
        messages = strings;
    }

    public JpegLayout() {
    super();
    }

    /**
     * Compute the sampling factors to be used for the components.
     * We need to know max horiz factor and max vertical factor
     * across components and the corresponding size of the
     * subsampled component data.
     *
     * @param jpeg The encoder state.
     */
    public static void computeSampling(JpegOutput jpeg) {
    jpeg.maxHSampling = 1;
    jpeg.maxVSampling = 1;

    // Gather max values
    short index = 0;
    while (index < jpeg.scanComponents) {
        ComponentInfo info = jpeg.components[index];
        if (info.vSampleFactor <= 0 || info.vSampleFactor > JpegLayout.MAX_SAMPLING_FACTOR) {
        ErrorUtil.error(messages[2]);
        } else if (info.mcuWidth <= 0 || info.mcuWidth > JpegLayout.MAX_SAMPLING_FACTOR) {
        ErrorUtil.error(messages[2]);
        }
        // Check max horizontal factor
        jpeg.maxHSampling = (short)Math.max(jpeg.maxHSampling, info.vSampleFactor);
        // Check max vertical factor
        jpeg.maxVSampling = (short)Math.max(jpeg.maxVSampling, info.mcuWidth);
        index++;
    }

    // Compute output subsample sizes
    index = 0;
    while (index < jpeg.scanComponents) {
        ComponentInfo info = jpeg.components[index];
        // Subsampled width of this component, rounded up.
        info.dcPredictor = (jpeg.imageWidth * info.vSampleFactor +
                            jpeg.maxHSampling - 1) / jpeg.maxHSampling;
        // Same for vertical
        info.pixelOffset = (jpeg.imageHeight * info.mcuWidth +
                            jpeg.maxVSampling - 1) / jpeg.maxVSampling;
        index++;
    }
    }

    /**
     * Compute the MCU layout for this stream as a whole, i.e., how
     * many MCUs cover the image and which component each DCT block
     * of an MCU belongs to.
     *
     * @param jpeg The encoder state.
     */
    static void computeMcuLayout(JpegOutput jpeg) {
    // Assumes the maxima have been computed.

    // The MCU counts are rounded up so that partial
    // MCUs at the right and bottom edges are covered.
    if (jpeg.numComponents > 4) {
        ErrorUtil.error(messages[0]);
    }
    // Compute how many MCUs we need
    jpeg.mcusPerRow = ((jpeg.imageWidth + (jpeg.maxHSampling * JpegLayout.BLOCK_DIM) - 1) /
                       (jpeg.maxHSampling * JpegLayout.BLOCK_DIM));
    jpeg.mcusPerColumn = ((jpeg.imageHeight + (jpeg.maxVSampling * JpegLayout.BLOCK_DIM) - 1) /
                          (jpeg.maxVSampling * JpegLayout.BLOCK_DIM));
    jpeg.blockCount = 0;

    short index = 0;
    while (index < jpeg.numComponents) {
        ComponentInfo info = jpeg.mcuComponents[index];
        info.blocksWide = info.vSampleFactor;
        info.blocksHigh = info.mcuWidth;
        info.mcuCount = (short)(info.blocksWide * info.blocksHigh);

        // Component size padded to whole blocks
        info.bitOffset = ErrorUtil.roundUp(info.dcPredictor, info.blocksWide * JpegLayout.BLOCK_DIM);
        info.byteOffset = ErrorUtil.roundUp(info.pixelOffset, info.blocksHigh * JpegLayout.BLOCK_DIM);

        // Check if the maximum number of blocks per MCU is exceeded
        if (jpeg.blockCount + info.mcuCount > JpegLayout.MAX_BLOCKS_PER_MCU) {
	    ErrorUtil.error(messages[1]);
        }

        // Assign each of this component's blocks in the MCU to it.
        short remaining = info.mcuCount;
        while (remaining > 0) {
            jpeg.blockIndices[jpeg.blockCount++] = index;
            remaining--;
        }
        index++;
    }
    }

    /**
     * A special case "one component scan" setup for
     * grayscale images. Note that we still use 8*8 blocks, but
     * each MCU holds a single block.
     *
     * @param jpeg The encoder state.
     */

    static void setupSingleComponent(JpegOutput jpeg) {
    ComponentInfo info = jpeg.mcuComponents[0];
    info.blocksWide = 1;
    info.blocksHigh = 1;
    info.mcuCount = 1;
    info.bitOffset = ErrorUtil.roundUp(info.dcPredictor, 1 * JpegLayout.BLOCK_DIM);
    info.byteOffset = ErrorUtil.roundUp(info.pixelOffset, 1 * JpegLayout.BLOCK_DIM);
    jpeg.mcusPerRow = (info.bitOffset / 8);
    jpeg.mcusPerColumn = (info.byteOffset / 8);

    // Allocate one block per MCU
    jpeg.blockCount = 1;
    jpeg.blockIndices[0] = 0;
    }

    /**
     * Initialize the scan layout with fixed values for a color
     * component scan:
     * <pre>
     * (1) Three components, with DC/AC Huffman
     *     table sets (0,0), (1,1), (1,1).
     * (2) Quantization tables (0,1,1).
     * (3) Y sampling (2,2). The others (1,1).
     * (4) Interleaved.
     * </pre>
     *
     * @param jpeg The encoder state.
     */
    public static void setupColorComponents(JpegOutput jpeg) {
    jpeg.components = null;
    jpeg.samplePrecision = JpegLayout.BITS_PER_SAMPLE;
    jpeg.frameComponents = 3;
    jpeg.scanComponents = 3;
    jpeg.numComponents = 3;
    jpeg.components = new ComponentInfo[3];

    jpeg.components[0] = new ComponentInfo();
    jpeg.components[0].hSampleFactor = 0;
    jpeg.components[0].componentId = 1;
    jpeg.components[0].vSampleFactor = 2;
    jpeg.components[0].mcuWidth = 2;
    jpeg.components[0].quantTableIndex = 0;
    jpeg.components[0].dcTableIndex = 0;
    jpeg.components[0].acTableIndex = 0;

    jpeg.components[1] = new ComponentInfo();
    jpeg.components[1].hSampleFactor = 1;
    jpeg.components[1].componentId = 2;
    jpeg.components[1].vSampleFactor = 1;
    jpeg.components[1].mcuWidth = 1;
    jpeg.components[1].quantTableIndex = 1;
    jpeg.components[1].dcTableIndex = 1;
    jpeg.components[1].acTableIndex = 1;

    jpeg.components[2] = new ComponentInfo();
    jpeg.components[2].hSampleFactor = 2;
    jpeg.components[2].componentId = 3;
    jpeg.components[2].vSampleFactor = 1;
    jpeg.components[2].mcuWidth = 1;
    jpeg.components[2].quantTableIndex = 1;
    jpeg.components[2].dcTableIndex = 1;
    jpeg.components[2].acTableIndex = 1;

    jpeg.mcuComponents = new ComponentInfo[4];
    jpeg.mcuComponents[0] = jpeg.components[0];
    jpeg.mcuComponents[1] = jpeg.components[1];
    jpeg.mcuComponents[2] = jpeg.components[2];

    jpeg.optimized = true;
    }

    /**
     * Reduce the scan layout to a single grayscale component:
     * <pre>
     * (1) One component.
     * (2) Y sampling (1,1).
     * (3) Non-interleaved.
     * </pre>
     *
     * @param jpeg The encoder state.
     */
    public static void setupGrayscale(JpegOutput jpeg) {
    jpeg.frameComponents = 1;
    jpeg.scanComponents = 1;

    jpeg.components[0].vSampleFactor = 1;
    jpeg.components[0].mcuWidth = 1;
    jpeg.numComponents = 1;

    jpeg.optimized = false;
    }
}
