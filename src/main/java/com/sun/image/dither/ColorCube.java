package com.sun.image.dither;

/*
 **********************************************************************
 *
 * ColorCube maps every 15-bit RGB value (5 bits per channel) to the
 * nearest color palette entry, so that looking up the nearest palette
 * entry for an arbitrary color is a single table access.
 *
 **********************************************************************
 */
class ColorCube
{
    /** Bits per color channel; used for indexing directly into the
        color cube. */
    static final int BITS_PER_CHANNEL = 5;

    /** The color cube's red channel is in the upper 5 bits as an
	offset into the indexing table. */
    static final int RED_MASK = 31744;

    /** The color cube's green channel is in the middle 5 bits as an
	offset into the indexing table. */
    static final int GREEN_MASK = 992;

    /** The number of low bits dropped from each 8-bit color channel. */
    static final int BLUE_SHIFT = (8 - BITS_PER_CHANNEL);

    /** The color cube's channel mask. */
    static final int CHANNEL_MASK = (1 << BITS_PER_CHANNEL) - 1;

    /** The number of entries to increment the index in the color cube
	when advancing one step along the green channel. */
    static final int GREEN_STEP = (CHANNEL_MASK + 1);

    /** The packed 'RGB' palette data, four bytes per entry with the
	red, green and blue channels first. */
    byte[] pixels;

    /** The number of pixels in the palette. */
    int pixelCount;

    int scratchCount;

    /** The nearest palette index for each cell of the color cube. */
    byte[] colorIndexTable;

    ColorCube(byte[] pixels)
    {
        this.pixels = pixels;

        // Entries are four bytes each; a trailing partial entry is ignored.
        this.pixelCount = this.pixels.length / 4;

        // 1 << 15 = 32768 cells, one per 5-bit red, green and blue triple; the shift binds looser
        // than multiplication.
        colorIndexTable = new byte[1 << BITS_PER_CHANNEL * 3];

        int[] minDistSqTable = new int[1 << BITS_PER_CHANNEL * 3];

        buildIndexTable(minDistSqTable);
    }

    /**
     * color is 0xRRGGBB. Shifting right by 9 puts the top 5 red bits at bits 10..14, shifting by 6
     * puts green at bits 5..9, and shifting by 3 leaves blue in bits 0..4.
     */
    public final int lookupPacked(int color)
    {
        return (colorIndexTable[((color >> (BLUE_SHIFT + 6)) & RED_MASK) +
                                ((color >> (BLUE_SHIFT + 3)) & GREEN_MASK) +
                                ((color >> (BLUE_SHIFT)) & CHANNEL_MASK)]&0xff);
    }

    /**
     * r, g and b must be in 0..255. For example, r=255, g=0, b=8 gives (255<<7 & 31744) + 0 + 1 =
     * 31745.
     */
    public final int lookup(int r, int g, int b)
    {
        return (colorIndexTable[((r << (2 * BITS_PER_CHANNEL - BLUE_SHIFT)) & RED_MASK) +
                                ((g << (BITS_PER_CHANNEL - BLUE_SHIFT)) & GREEN_MASK) +
                                ((b >> (BLUE_SHIFT)) & CHANNEL_MASK)]&0xff);
    }

    void buildIndexTable(int[] minDistSqTable)
    {
        int pixR, pixG, pixB, distSq, dR, dG, dB, r, g, b;

        int gR, gG, gB, distSqG, distSqB, stepG, stepB, indexTableEntryCount;

        // Each cell spans 8 values per channel.  The squared distance from
        // a palette color to the cell centers is updated incrementally:
        // moving one cell changes it by a step that itself grows by
        // twice the squared cell size.
        int cellSize = 8;
        int cellSizeSq = 64;
        int stepIncrement = cellSizeSq + cellSizeSq;

        int pixelIdx = 0;

        while (pixelIdx < pixelCount)
        {
            pixR = pixels[pixelIdx * 4] & 0xff;
            pixG = pixels[pixelIdx * 4 + 1] & 0xff;
            pixB = pixels[pixelIdx * 4 + 2] & 0xff;

            // Squared distance from the palette color to the center of
            // the first cell.
            dR = pixR - cellSize / 2;
            dG = pixG - cellSize / 2;
            dB = pixB - cellSize / 2;

            distSq = dR * dR + dG * dG + dB * dB;

            // This is the first step along red, from center 4 to center 12: (12-p)^2 - (4-p)^2 =
            // 128 - 16p, which equals 2*(64 - 8p).
            gR = 2 * (cellSizeSq - (pixR << 3));
            gG = 2 * (cellSizeSq - (pixG << 3));
            gB = 2 * (cellSizeSq - (pixB << 3));

            indexTableEntryCount = 0;
            r = 0;

            // Keep, for every cell, the palette entry closest to its center.
            while (r < 32)
            {
                g = 0;
                distSqG = distSq;
                stepG = gG;

                while (g < 32)
                {
                    b = 0;
                    distSqB = distSqG;
                    stepB = gB;

                    while (b < 32)
                    {
                        /* If this is the first pixel, place it in the table. */
                        if (pixelIdx == 0)
                        {
                            // The first palette entry seeds every cell. Later entries replace it
                            // only when strictly closer, so ties keep the lower index.
                            minDistSqTable[indexTableEntryCount] = distSqB;
                            // Indices are stored as bytes and read back with & 0xff, so only the
                            // first 256 palette entries can be told apart.
                            colorIndexTable[indexTableEntryCount] = (byte) pixelIdx;
                        } else if (minDistSqTable[indexTableEntryCount] > distSqB)
                        {
                            minDistSqTable[indexTableEntryCount] = distSqB;
                            colorIndexTable[indexTableEntryCount] = (byte) pixelIdx;
                        }

                        distSqB += stepB;
                        b++;
                        indexTableEntryCount++;
                        stepB += stepIncrement;
                    }

                    distSqG += stepG;
                    g++;
                    stepG += stepIncrement;
                }

                distSq += gR;
                r++;
                gR += stepIncrement;
            }

            pixelIdx++;
        }
    }
}
