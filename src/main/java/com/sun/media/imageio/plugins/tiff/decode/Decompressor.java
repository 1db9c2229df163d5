/*
 * Base row decoder for uncompressed samples. It reads bytes from a ByteReader and maps each one
 * through a fill-order table that either keeps or reverses its bit order. It can invert the bytes
 * and stores rows of 1-, 4- or 8-bit samples. Subclasses override decodeRow and reuse readByte,
 * bitsPerSample and the inverted flag.
 */
package com.sun.media.imageio.plugins.tiff.decode;

import com.sun.image.encoding.EncoderException;
import com.sun.image.dither.ArrayUtil;

// Referenced classes of package com.sun.imaging.core.decoders.tiff:
//            ByteReader

class Decompressor {

    public static final int FILL_ORDER_MSB = 1;
    public static final int FILL_ORDER_LSB = 2;
    private static final byte REVERSE_TABLES[][] = new byte[2][256];
    private byte fillTable[];
    int bitsPerSample;
    private ByteReader source;
    protected boolean inverted;

    Decompressor(ByteReader reader, int fillOrder) {
        this(reader, fillOrder, 1);
    }

    Decompressor(ByteReader reader, int fillOrder, int bits) {
        inverted = false;
        // A fill order of 1 selects the identity table and 2 selects the bit-reversal table; any
        // other value indexes outside the two tables.
        fillTable = REVERSE_TABLES[fillOrder - 1];
        source = reader;
        bitsPerSample = bits;
    }

    public void begin() {
    }

    public void end() {
    }

    public void decodeRow(byte row[], int width) throws EncoderException {
        int count;
        switch (bitsPerSample) {
        case 1:
            // Samples stay packed eight to a byte, so width 10 copies 2 bytes.
            count = width + 7 >> 3;
            break;

        case 4:
            // two samples per byte are read packed and then spread out
            int packedCount = width + 1 >> 1;
            byte packed[] = new byte[packedCount];
            if (inverted) {
                for (int j = 0; j < packedCount; j++) {
                    packed[j] = (byte) ~readByte();
                }
            } else {
                for (int j = 0; j < packedCount; j++) {
                    packed[j] = readByte();
                }
            }

            ArrayUtil.unpackPixels(bitsPerSample, packed, row, width);
            return;

        case 8:
            count = width;
            break;

        // Other depths leave the row untouched.
        default:
            return;
        }

        if (inverted) {
            for (int j = 0; j < count; j++) {
                row[j] = (byte) ~readByte();
            }
            return;
        }

        for (int j = 0; j < count; j++) {
            row[j] = readByte();
        }
    }

    public byte readByte() {
        // The & 0xff turns the signed byte into a table index from 0 to 255.
        return fillTable[source.readByte() & 0xff];
    }

    public void setInverted(boolean flag) {
        inverted = flag;
    }

    public void setLimit(int limit) {
    }

    static {
        // table 0 keeps bytes as they are, table 1 reverses their bit order
        for (int i = 0; i < 256; i++) {
            REVERSE_TABLES[0][i] = (byte) i;

            // Each bit moves to its mirrored position: 0x01 becomes 0x80, and 0x06 becomes 0x60.
            REVERSE_TABLES[1][i] = (byte) ((i & 1) << 7 | (i & 2) << 5 | (i & 4) << 3 | (i & 8) << 1 | (i & 0x10) >>> 1 | (i & 0x20) >>> 3 | (i & 0x40) >>> 5 | (i & 0x80) >>> 7);
        }

    }
}
