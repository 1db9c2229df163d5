/*
 * Turns planes of image samples into quantized DCT coefficients one minimum coded unit (MCU) at a
 * time, and passes each MCU's blocks to the Huffman encoder reached through the owner. encodeMcus
 * walks MCUs row by row; within each MCU it visits components in order and each component's blocks
 * top to bottom, left to right. forwardDct level-shifts one 8x8 block, transforms it and quantizes
 * it into zigzag order. dctBuffer and blockCoefficients are reused for every block and every MCU.
 */
package com.sun.jpeg.encode;

public class FdctEncoder {
    EncoderComponents owner;

    static final short blockSize = 8;
    static final short levelOffset = 128;
    static final short maxComponents = 10;
    // Zigzag scan order of the 8x8 coefficients
    static final short[] zigzagOrder = new short[64];
    /**
     * Scratch space for one 8x8 block in row-major order: it holds the level-shifted samples, then
     * the transform output, and is overwritten for each block.
     */
    int[] dctBuffer = new int[64];
    /**
     * One row of 64 coefficients per block of the current MCU, so an MCU can hold at most 10
     * blocks; the row index is the block's position in MCU order across all components.
     */
    int[][] blockCoefficients = new int[10][64];

    public FdctEncoder(EncoderComponents owner)
    {
        this.owner = owner;
    }

    /**
     * samples[i] is the plane of component i, indexed [row][column]. The block counter restarts at
     * zero for each MCU, so block order must agree with output.blockIndices, which encodeBlocks
     * uses to find each block's component.
     */
    void encodeMcus(JpegOutput output, short[][][] samples, int mcuRows)
    {
        int[][] blocks = this.blockCoefficients;

        for (int row = 0; row < mcuRows; row++)
        {
            for (int column = 0; column < output.mcusPerRow; column++)
            {
                short block = 0;
                for (short i = 0; i < output.numComponents; i = (short)(i + 1))
                {
                    short[][] componentSamples = samples[i];

                    ComponentInfo component = output.components[i];

                    short[] quantTable = output.quantTables[component.quantTableIndex];

                    for (short k = 0; k < component.blocksHigh; k = (short)(k + 1))
                    {
                        for (short s2 = 0; s2 < component.blocksWide; s2 = (short)(s2 + 1))
                        {
                            // Example: with blocksHigh 2 and blocksWide 2, MCU row 1, column 3,
                            // k=1, s2=0 starts at sample row (1*2+1)*8 = 24 and column (3*2+0)*8 =
                            // 48.
                            forwardDct(componentSamples, (row * component.blocksHigh + k) * 8, (column * component.blocksWide + s2) * 8, blocks[block], quantTable);
                            block++;
                        }
                    }
                }
                // Each MCU is entropy-coded as soon as its blocks are filled, because the next MCU
                // overwrites blocks.
                this.owner.huffmanEncoder.encodeBlocks(output, blocks);
            }
        }
    }

    /**
     * Reads the 8x8 region starting at (firstRow, firstColumn), so the plane must reach 8 samples
     * past both. coefficients receives quantized values by zigzag position, and quantTable is
     * indexed by the same zigzag position.
     */
    void forwardDct(short[][] samples, int firstRow, int firstColumn, int[] coefficients, short[] quantTable)
    {
        int[] buffer = this.dctBuffer;

        int i = 0;

        // The eight samples of each row are copied unrolled, shifted down by 128 so that a
        // mid-grey 128 becomes 0.
        for (int k = 8; --k >= 0; )
        {
            int j = firstColumn;

            short[] line = samples[firstRow++];
            buffer[i++] = line[j++] - 128;
            buffer[i++] = line[j++] - 128;
            buffer[i++] = line[j++] - 128;
            buffer[i++] = line[j++] - 128;
            buffer[i++] = line[j++] - 128;
            buffer[i++] = line[j++] - 128;
            buffer[i++] = line[j++] - 128;
            buffer[i++] = line[j++] - 128;
        }

        DctTransform.forwardDct(buffer);

        // Quantize with rounding to nearest, symmetric around zero
        for (int j = 64; --j >= 0; )
        {
            // zigzagOrder[j] is the row-major index of the j-th coefficient in zigzag order, so
            // the output is written in zigzag sequence.
            int value = buffer[zigzagOrder[j]];

            if (value < 0)
            {
                // Example: with quantTable[j] = 10, -37 gives -((37+5)/10) = -4 and 37 gives 4.
                // Rounding the magnitude avoids Java's truncation toward zero. A zero table entry
                // throws ArithmeticException.
                value = -((-value + (quantTable[j] >> 1)) / quantTable[j]);
            }
            else
            {
                value = (value + (quantTable[j] >> 1)) / quantTable[j];
            }
            coefficients[j] = value;
        }
    }

    /**
     * Entry 0 keeps its default 0, the DC position. Each later entry is the row-major position
     * visited at that step; for example, step 2 is 8, which is row 1, column 0.
     */
    static
    {
        zigzagOrder[1] = 1;
        zigzagOrder[2] = 8;
        zigzagOrder[3] = 16;
        zigzagOrder[4] = 9;
        zigzagOrder[5] = 2;
        zigzagOrder[6] = 3;
        zigzagOrder[7] = 10;
        zigzagOrder[8] = 17;
        zigzagOrder[9] = 24;
        zigzagOrder[10] = 32;
        zigzagOrder[11] = 25;
        zigzagOrder[12] = 18;
        zigzagOrder[13] = 11;
        zigzagOrder[14] = 4;
        zigzagOrder[15] = 5;
        zigzagOrder[16] = 12;
        zigzagOrder[17] = 19;
        zigzagOrder[18] = 26;
        zigzagOrder[19] = 33;
        zigzagOrder[20] = 40;
        zigzagOrder[21] = 48;
        zigzagOrder[22] = 41;
        zigzagOrder[23] = 34;
        zigzagOrder[24] = 27;
        zigzagOrder[25] = 20;
        zigzagOrder[26] = 13;
        zigzagOrder[27] = 6;
        zigzagOrder[28] = 7;
        zigzagOrder[29] = 14;
        zigzagOrder[30] = 21;
        zigzagOrder[31] = 28;
        zigzagOrder[32] = 35;
        zigzagOrder[33] = 42;
        zigzagOrder[34] = 49;
        zigzagOrder[35] = 56;
        zigzagOrder[36] = 57;
        zigzagOrder[37] = 50;
        zigzagOrder[38] = 43;
        zigzagOrder[39] = 36;
        zigzagOrder[40] = 29;
        zigzagOrder[41] = 22;
        zigzagOrder[42] = 15;
        zigzagOrder[43] = 23;
        zigzagOrder[44] = 30;
        zigzagOrder[45] = 37;
        zigzagOrder[46] = 44;
        zigzagOrder[47] = 51;
        zigzagOrder[48] = 58;
        zigzagOrder[49] = 59;
        zigzagOrder[50] = 52;
        zigzagOrder[51] = 45;
        zigzagOrder[52] = 38;
        zigzagOrder[53] = 31;
        zigzagOrder[54] = 39;
        zigzagOrder[55] = 46;
        zigzagOrder[56] = 53;
        zigzagOrder[57] = 60;
        zigzagOrder[58] = 61;
        zigzagOrder[59] = 54;
        zigzagOrder[60] = 47;
        zigzagOrder[61] = 55;
        zigzagOrder[62] = 62;
        zigzagOrder[63] = 63;
    }
}
