/*
 * Entropy-codes quantized blocks with Huffman tables and packs the bits into bytes on
 * output.output. buildTables must run first: it expands each component's DC and AC tables into
 * per-symbol codes and lengths, and zeroes the DC predictions. encodeBlocks replaces each block's
 * DC with its difference from the component's previous DC. It then calls encodeBlock, which emits
 * the DC size category and bits, then AC run/size symbols and an end-of-block. writeBits keeps
 * leftover bits in bitBuffer and bitCount between calls; encodeScan pads the last byte with ones
 * and flushes.
 */
package com.sun.jpeg.encode;

import java.io.IOException;

public class HuffmanEncoder {
    static final short BLOCK_SIZE = 8;
    /**
     * Holds up to 7 pending bits, left-aligned at bit 23; bits above 23 are ignored. bitCount says
     * how many of these bits are valid.
     */
    int bitBuffer;
    int bitCount;
    byte[] buffer;
    int pending;
    /**
     * writeBits reports index 0 when asked for a zero length, and buildTables reports index 1 when
     * a component's table is missing.
     */
    private static String[] errorMessages;

    static
    {
        String[] messages = new String[2];
        messages[0] = decode("");
        messages[1] = decode("");
        errorMessages = messages;
    }

    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    void encodeBlock(JpegOutput output, int[] coefficients, HuffmanTable dcTable, HuffmanTable acTable)
    {
        // The size category is the bit count of the magnitude. A negative value is sent as
        // value-1, whose low bits are the one's complement; for example, -5 has category 3 and
        // sends -6 masked to 3 bits, 010.
        int value = coefficients[0];
        int magnitude = value;
        if (magnitude < 0) {
            magnitude = -magnitude;
            value -= 1;
        }
        int bits = 0;
        while (magnitude != 0) {
            bits += 1;
            magnitude >>= 1;
        }
        // A category absent from the table has length 0, so writeBits reports errorMessages[0].
        writeBits(output, dcTable.codes[bits], dcTable.codeLengths[bits]);

        if (bits != 0) {
            writeBits(output, (short)value, bits);
        }

        int run = 0;
        // run counts the zeros since the last nonzero coefficient.
        for (int m = 1; m < 64; m += 1)
        {
            int coefficient = coefficients[m];
            if (coefficient == 0) {
                ++run;
                continue;
            }
            // Each full run of 16 zeros is written as the ZRL symbol
            for (; run > 15; run -= 16) {
                writeBits(output, acTable.codes[240], acTable.codeLengths[240]);
            }

            int acValue = coefficient;
            int acMagnitude = coefficient;
            if (acMagnitude < 0) {
                acMagnitude = -acMagnitude;
                acValue -= 1;
            }
            // Starts at 1 because the coefficient is nonzero. For example, 1 needs 1 bit and 6
            // needs 3 bits.
            int acBits = 1;
            while ((acMagnitude >>= 1) != 0) {
                acBits += 1;
            }
            // The run goes in the high nibble and the size in the low nibble; for example, 3 zeros
            // before 6 give (3<<4)+3 = 51. The run is at most 15 here.
            int symbol = (run << 4) + acBits;
            writeBits(output, acTable.codes[symbol], acTable.codeLengths[symbol]);
            writeBits(output, (short)acValue, acBits);

            run = 0;
        }

        // Trailing zeros end with the end-of-block symbol
        if (run > 0) {
            writeBits(output, acTable.codes[0], acTable.codeLengths[0]);
        }
    }

    /**
     * Fills the partial byte with one bits. writeBits emits only complete bytes, so at most 7 pad
     * bits go out and the rest are dropped by the reset.
     */
    void padBits(JpegOutput output)
    {
        writeBits(output, 127, 7);
        this.bitBuffer = 0;
        this.bitCount = 0;
    }

    void flushOutput(JpegOutput output)
    {
        try {
            output.output.flush();
        }
        catch (IOException exception)
        {
        }
    }

    /**
     * dcPredictions keeps each component's last raw DC value across MCUs. Example: DC values 50
     * then 47 for one component send 50 (the first block after buildTables) and then -3.
     */
    void encodeBlocks(JpegOutput output, int[][] blocks)
    {
        for (short i = 0; i < output.blockCount; i++)
        {
            short j = output.blockIndices[i];
            ComponentInfo component = output.components[j];

            // The DC coefficient is coded as the difference to the previous block of the component
            int k = blocks[i][0];
            blocks[i][0] -= output.dcPredictions[j];
            output.dcPredictions[j] = k;

            encodeBlock(output, blocks[i], output.dcTables[component.dcTableIndex], output.acTables[component.acTableIndex]);
        }
    }

    /**
     * Must run before any block is encoded. A table shared by several components is rebuilt once
     * for each component that uses it.
     */
    void buildTables(JpegOutput output)
    {
        this.bitBuffer = 0;
        this.bitCount = 0;
        for (short i = 0; i < output.numComponents; i++)
        {
            ComponentInfo component = output.components[i];
            if (output.dcTables[component.dcTableIndex] == null || output.acTables[component.acTableIndex] == null) {
                ErrorUtil.fail(errorMessages[1]);
            }
            buildHuffmanTable(output.dcTables[component.dcTableIndex]);
            buildHuffmanTable(output.acTables[component.acTableIndex]);
            output.dcPredictions[i] = 0;
        }
    }

    public void encodeScan(JpegOutput output)
    {
        padBits(output);
        flushOutput(output);
    }

    /**
     * codeCounts[1..16] gives the number of codes of each bit length, and symbols lists the
     * symbols in code order; the results land in codes and codeLengths, indexed by symbol.
     * Example: two codes of length 2 and one of length 3 give 00, 01 and 100.
     */
    void buildHuffmanTable(HuffmanTable table)
    {
        byte[] sizes = new byte[257];
        short[] codes = new short[257];

        int i = 0;
        for (int j = 1; j <= 16; j += 1)
        {
            for (int k = 1; k <= table.codeCounts[j]; k += 1)
            {
                sizes[(i++)] = (byte)j;
            }
        }

        // A zero length ends the list, so sizes has one slot more than the 256 possible symbols.
        sizes[i] = 0;
        int count = i;
        short code = 0;
        int size = sizes[0];

        // Canonical code assignment: consecutive codes per length, shifted when the length grows
        int n = 0;
        while (sizes[n] != 0) {
            if (sizes[n] == size) {
                codes[(n++)] = code;
                code++;
            } else {
                code <<= 1;
                size++;
            }
        }

        // Lengths are cleared first so that a symbol not in the table keeps length 0, which
        // writeBits rejects.
        for (int j = 0; j < table.codeLengths.length; j += 1) {
            table.codeLengths[j] = 0;
        }
        for (int j = 0; j < count; j += 1)
        {
            table.codes[table.symbols[j]] = codes[j];
            table.codeLengths[table.symbols[j]] = (short)sizes[j];
        }
    }

    /**
     * Appends the low length bits of value, most significant bit first; length must be nonzero.
     * Example: with 3 bits pending, writing 5 bits makes 8, so one byte is emitted and nothing
     * remains pending.
     */
    void writeBits(JpegOutput output, int value, int length)
    {
        int count = this.bitCount;

        if (length == 0) {
            ErrorUtil.fail(errorMessages[0]);
        }
        int masked = value & (1 << length) - 1;
        count += length;

        // Bits are kept left-aligned below bit 24 of the buffer
        int m = masked << 24 - count | this.bitBuffer;
        while (count >= 8)
        {
            // Bits 23..16 are the oldest eight pending bits.
            int j = m >> 16 & 0xFF;
            writeByte(output, j);

            // A 0xFF byte is followed by a stuffed zero byte
            if (j == 255) {
                writeByte(output, 0);
            }
            // Shifting brings the next pending bits into 23..16; bits pushed above 23 are masked
            // off by later reads.
            m <<= 8;

            count -= 8;
        }

        this.bitBuffer = m;
        this.bitCount = count;
    }

    public void writeByte(JpegOutput output, int value)
    {
        try
        {
            output.output.writeByte(value);
        }
        catch (IOException exception)
        {
        }
    }
}
