/*
 * Decodes PackBits run-length rows. Each header byte is read through the fill-order table and then
 * either introduces a run of literal bytes or repeats a single byte. 1- and 8-bit rows are decoded
 * straight into the row. 4-bit rows go through a packed buffer and are then unpacked. The inverted
 * variant applies a bitwise NOT to every data byte, but not to the header bytes.
 */
package com.sun.media.imageio.plugins.tiff.decode;

import com.sun.image.encoding.EncoderException;
import com.sun.image.dither.ArrayUtil;

// Referenced classes of package com.sun.imaging.core.decoders.tiff:
//            Decompressor, ByteReader

class PackBitsDecompressor extends Decompressor {

    int predictor;
    byte buffer[];

    PackBitsDecompressor(ByteReader reader, int fillOrder, int predictor) {
        super(reader, fillOrder);
        buffer = null;
        this.predictor = predictor;
    }

    public void begin() {
    }

    public void end() {
    }

    public void decodeRow(byte row[], int width)
            throws EncoderException {
        // The predictor value is used here as the sample depth: 1 and 8 decode in place, 4
        // unpacks, and any other value leaves the row untouched.
        switch (predictor) {
        case 1:
        case 8:
            if (inverted) {
                decodeInvertedPackBits(row);
                return;
            }

            decodePackBits(row);
            return;

        case 4:
            if (buffer == null) {
                // The buffer is allocated once from the first width and reused after that; width 5
                // gives 3 bytes.
                buffer = new byte[(width + 1) / 2];
            }

            if (inverted) {
                decodeInvertedPackBits(buffer);
            } else {
                decodePackBits(buffer);
            }

            ArrayUtil.unpackPixels(predictor, buffer, row, width);
            return;

        default:
            return;
        }
    }

    /**
     * Fills out exactly, reading runs until pos reaches out.length; bytes of a run that extend
     * past the end are read and dropped.
     */
    public void decodePackBits(byte out[]) {
        int pos = 0;
        while (pos < out.length) {
            int header = readByte();
            if (header >= 0) {
                // copy the next header + 1 bytes literally
                header++;
                // A header of 2 copies the next 3 bytes; pos may then pass out.length, which ends
                // the loop.
                for (int n = 0; n < header; n++) {
                    byte value = readByte();
                    if (pos + n < out.length) {
                        out[pos + n] = value;
                    }
                }

                pos += header;
                continue;
            }

            // A header of -128 is skipped without reading a data byte.
            if (header == -128) {
                continue;
            }

            // repeat the next byte 1 - header times
            byte value = readByte();
            // A header of -3 repeats the next byte 4 times (pos + 3 + 1), cut off at out.length.
            int end = Math.min(pos - header + 1, out.length);
            while (pos < end) {
                out[pos] = value;
                pos++;
            }
        }
    }

    /**
     * Follows the same run rules as decodePackBits, but each literal byte and each run byte is
     * stored bitwise inverted.
     */
    public void decodeInvertedPackBits(byte out[]) {
        int pos = 0;
        while (pos < out.length) {
            int header = readByte();
            if (header >= 0) {
                header++;
                for (int n = 0; n < header; n++) {
                    byte value = (byte) ~readByte();
                    if (pos + n < out.length) {
                        out[pos + n] = value;
                    }
                }

                pos += header;
                continue;
            }

            if (header == -128) {
                continue;
            }

            byte value = readByte();
            int end = Math.min(pos - header + 1, out.length);
            byte inverse = (byte) ~value;
            while (pos < end) {
                out[pos] = inverse;
                pos++;
            }
        }
    }
}
