/*
 * Row decoder for deflate-compressed data. It takes its bytes from an InflateReader over the given
 * stream instead of from the base class's ByteReader. It fills 1- and 8-bit rows directly and
 * unpacks 4-bit rows from a packed buffer. Like the base class, it inverts the bytes when the
 * inverted flag is set. Inflation errors are turned into EncoderExceptions.
 */
package com.sun.media.imageio.plugins.tiff.decode;

import com.sun.image.encoding.EncoderException;
import com.sun.image.dither.ArrayUtil;
import com.sun.imaging.core.util.compress.InflateReader;

import java.io.IOException;
import java.io.InputStream;

// Referenced classes of package com.sun.imaging.core.decoders.tiff:
//            Decompressor, ByteReader

class DeflateDecompressor extends Decompressor {

    /**
     * Selects how decodeRow fills a row; it is passed to the base class as bitsPerSample too.
     */
    int sampleDepth;
    byte buffer[] = null;
    InputStream input;
    InflateReader inflater;
    int predictor;
    private static String errorPrefix;

    static {
        // the message text is stored XOR-ed with a repeating five-value key
        char[] chars = "".toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        errorPrefix = new String(chars).intern();
    }

    DeflateDecompressor(InputStream inputstream, int fillOrder, int sampleDepth, int predictor) {
        // The one-byte ByteReader only satisfies the base constructor, since decodeRow reads
        // through the inflater.
        super(new ByteReader(new byte[1]), fillOrder, sampleDepth);
        input = inputstream;
        this.sampleDepth = sampleDepth;
        this.predictor = predictor;
        inflater = new InflateReader(input, 8, true);
    }

    public void begin() {
    }

    public void end() {
    }

    public void decodeRow(byte row[], int width)
            throws EncoderException {
        // Gives other threads a chance to run between rows.
        Thread.yield();
        try {
            switch (sampleDepth) {
            case 1:
            case 8:
                // readFully fills the whole array, so the row's length, not width, sets how many
                // bytes are inflated.
                inflater.readFully(row);
                if (!inverted) {
                    return;
                }

                for (int n = row.length; --n >= 0; ) {
                    // The compound assignment narrows back to byte, so every one of the 8 bits is
                    // flipped.
                    row[n] ^= 0xffffffff;
                }
                return;

            case 4:
                // The buffer is sized from the first call's width and reused after that; width 7
                // gives 4 bytes.
                if (buffer == null) {
                    buffer = new byte[width + 1 >> 1];
                }

                inflater.readFully(buffer);
                if (inverted) {
                    for (int n = buffer.length; --n >= 0; ) {
                        buffer[n] = (byte) ~buffer[n];
                    }
                }

                ArrayUtil.unpackPixels(sampleDepth, buffer, row, width);
                return;

            default:
                return;
            }
        } catch (IOException ioexception) {
            // The message is errorPrefix followed by the IOException's own text.
            throw new EncoderException((new StringBuffer(errorPrefix)).append(
                    ioexception).toString());
        }
    }

    /**
     * Only the inflater is given the new stream; the input field still refers to the constructor's
     * stream.
     */
    public void setInput(InputStream inputstream) {
        inflater.setInput(inputstream);
    }

}
