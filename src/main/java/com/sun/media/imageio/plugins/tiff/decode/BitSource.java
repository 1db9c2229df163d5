package com.sun.media.imageio.plugins.tiff.decode;

/**
 * A decompressor that reads its source bit by bit: the offset into the current byte and the bits
 * left of it.
 */
class BitSource extends Decompressor {

    /**
     * Both start at zero, and this class sets neither of them.
     */
    int bitOffset;
    int bitBuffer;

    BitSource(ByteReader reader, int fillOrder) {
        super(reader, fillOrder);
    }
}
