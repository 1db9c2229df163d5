/*
 * Holds per-component settings read by the encoders: quantization and Huffman table indices, and
 * the number of 8x8 blocks per MCU across and down.
 */
package com.sun.jpeg.encode;

public final class ComponentInfo
{
    short componentId;
    short hSampleFactor;
    short vSampleFactor;
    short mcuWidth;
    short quantTableIndex;
    short dcTableIndex;
    short acTableIndex;
    int dcPredictor;
    int bitOffset;
    short blocksWide;
    short blocksHigh;
    short mcuCount;
    int byteOffset;
    int pixelOffset;
    public static boolean enabled;
}
