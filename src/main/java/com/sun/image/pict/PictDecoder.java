/*
 * Decodes a PICT picture from a byte stream into a RasterDecoder sink, one step for each call to
 * decode. setInput wraps the stream and sets state to 1. The first decode call reads the
 * PictHeader, and each later call reads one opcode and passes it to handleOpcode. Bitmap and
 * pixmap opcodes either go through decodeRows, or through readPixmapHeader and then decodePixels;
 * these set the sink's size and color model, then push rows and report progress. Other opcodes are
 * skipped by their operand size, so the next read starts at the next opcode.
 */
package com.sun.image.pict;

import com.sun.imaging.io.ByteSource;
import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.DecoderBase;
import com.sun.imaging.stream.raster.RasterDecoder;
import com.sun.image.dither.ArrayUtil;
import com.sun.image.dither.PackBits;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PictDecoder extends DecoderBase {

    private RasterDecoder sink;
    private InputStream input;
    private ByteSource byteSource;
    private DataInputStream data;
    /**
     * Bit flags that getFlags returns: FLAG_ERROR, FLAG_HEADER_READ, and 4, which is set when
     * OP_END is reached. setInput clears them to 0.
     */
    private int status;

    /**
     * Set by the first decode call. Its version1 flag selects one-byte opcodes, and it also stops
     * decodeRectOp from checking the pixmap bit of rowBytes.
     */
    PictHeader header;
    
    public static final int OP_CLIP = 0x0001;
    public static final int OP_BITS_RECT = 0x0090;
    public static final int OP_BITS_RGN = 0x0091;
    public static final int OP_PACK_BITS_RECT = 0x0098;
    public static final int OP_PACK_BITS_RGN = 0x0099;
    public static final int OP_DIRECT_BITS_RECT = 0x009a;
    public static final int PIXMAP_MASK = 0x0c00;
    public static final int OP_END = 0x00ff;
    public static final int OP_LONG_COMMENT = 0x00a1;

    /**
     * Shared by decodeRectOp, decodeRows, readPixmapHeader and decodePixels. When read from the
     * stream, its top two bits are flags, so readers mask it with 0x3fff before using it as a byte
     * count.
     */
    int rowBytes;

    static final int FLAG_ERROR = 0x01;
    static final int FLAG_HEADER_READ = 0x02;

    // 1 = header not read yet, 2 = reading opcodes
    int state;

    /**
     * Returns false only after OP_END has been handled, so callers loop until false. setInput must
     * come first. If state is neither 1 nor 2, it returns true without reading.
     */
    public boolean decode() throws EncoderException {
        
        switch (state) {
	    case 1:
            try {
                header = new PictHeader(data);
            } catch (IOException ix) {
                // A header that cannot be read leaves state at 1, so the next call retries the
                // header.
                throw new EncoderException(errorMessages[1]);
            }
            state = 2;
            status |= FLAG_HEADER_READ;
            return true;

	    case 2:
            try {
                int op;

                if (header.version1) {
                    op = data.readUnsignedByte();
                } else {
                    // two-byte opcodes start on an even offset
                    if ((byteSource.getPosition() & 0x01) != 0) data.readByte();
                    // data reads straight through byteSource, so getPosition counts the bytes
                    // consumed so far. At position 5, one pad byte is read and the opcode is taken
                    // from 6 and 7.
                    op = data.readUnsignedShort();
                }
                return handleOpcode(op);
            } catch (IOException ix) {
                status |= FLAG_ERROR;
                throw new EncoderException(errorMessages[2]);
            } catch (EncoderException jex) {
                status |= FLAG_ERROR;
                throw jex;
            }
        }
        return true;
    }

    /**
     * Returns true if there is another opcode to process.
     */
    boolean handleOpcode(int op) throws EncoderException, IOException {
        switch (op) {
            case OP_END: {
                    // end of picture reached
                    status |= 4;
                    return false;
                }

            case OP_CLIP: {
                    // The clip region starts with a size word that counts its own two bytes.
                    skipShortData();
                    break;
                }

            case OP_LONG_COMMENT: {
                    // A long comment has a two-byte kind, then a length word and that many data
                    // bytes.
                    skipRegion();
                    break;
                }

            case OP_BITS_RECT:
            case OP_BITS_RGN:
            case OP_PACK_BITS_RECT:
            case OP_PACK_BITS_RGN:
            case OP_DIRECT_BITS_RECT: {
                    // All five pixel opcodes share decodeRectOp, which tells them apart by op.
                    decodeRectOp(op);
                    break;
                }


            default: {
                    skipOperands(op);
                    break;
                }
        }
        return true;
    }

    // operand bytes of the opcodes 0x00 to 0x23; the pixel patterns (0x12 to 0x14) are not sized
    static final byte[] OPERAND_SIZES = { 0, 0, 8, 2, 1, 2, 4, 4, 2, 8, 8, 4, 4, 2, 4, 4, 8, 1, 0, 0, 0, 2, 2, 0, 0, 0, 6, 6, 0, 6, 0, 6, 8, 4, 6, 2 };

    /**
     * Skips the operands of an opcode that is not decoded, as the PICT format sizes them.
     */
    void skipOperands(int op) throws IOException {
        // The table is indexed by opcode, so op 0x02 skips 8 bytes and op 0x04 skips 1.
        if (op < OPERAND_SIZES.length) {
            data.skipBytes(OPERAND_SIZES[op]);
        } else if (op == 0x28) {            // long text: a point, then counted text
            skipPixmapOp();
        } else if (op == 0x29 || op == 0x2A) {
            // A one-byte offset, then a count byte and that many text bytes.
            skipByteAndCounted();
        } else if (op == 0x2B) {
            // A two-byte offset in total: one byte here and one in skipByteAndCounted, then the
            // counted text.
            data.skipBytes(1);
            skipByteAndCounted();
        } else if (op == 0xA0) {            // short comment: its kind
            data.skipBytes(2);
        } else if (op < 0x30 || (op >= 0x92 && op < 0xB0)) {
            // This covers 0x24 to 0x2F and the 0x92 to 0xAF range not handled earlier. For op 0x2E
            // with a length word of 6, six more bytes are skipped.
            data.skipBytes(data.readUnsignedShort());   // a data length, then the data
        } else if (op < 0x70) {             // rectangles, ovals and arcs, or their "same" forms
            // Bit 3 marks the "same" forms, which reuse the last shape. Op 0x30 skips an 8-byte
            // rectangle, 0x38 skips nothing, 0x61 skips 12 (a rectangle plus two angle words), and
            // 0x69 skips 4.
            data.skipBytes((op & 0x08) == 0 ? (op < 0x60 ? 8 : 12) : (op < 0x60 ? 0 : 4));
        } else if (op < 0x90) {             // polygons and regions give their own size
            if ((op & 0x08) == 0) skipShortData();
        } else if ((op >= 0xD0 && op < 0x100) || op >= 0x8100) {
            // These opcodes carry a 32-bit length. 0xFF never gets here, because handleOpcode
            // treats it as OP_END.
            data.skipBytes(data.readInt());
        } else if (op >= 0x100 && op < 0x8000) {
            // The high byte gives the operand size in words, so 0x0300 skips 6 bytes. Opcodes
            // matching no branch, such as 0xB0 to 0xCF, skip nothing.
            data.skipBytes((op >> 8) * 2);
        }
    }

    void onIgnoredOp(int op) {
    }

    /**
     * This clears the stream, the sink and the state, so setInput must be called again before the
     * next decode.
     */
    public void release() throws EncoderException {
        input = null;
        data = null;
        state = 1;
        sink = null;
    }

    public RasterDecoder getSink() {
        return sink;
    }

    public int getFlags() {
        return status;
    }

    void decodeRows(int op) throws IOException, EncoderException {
        // Removes the two flag bits; for example, 0x8010 becomes 16.
        rowBytes &= 0x3fff;

        // Rows are inverted before unpacking, so a stored 1 bit becomes pixel 0 and a stored 0
        // becomes pixel 1, which this one-bit model maps to every mask set.
        ColorModel colorModel = new DirectColorModel(1, 1, 1, 1);

        PictRect bounds = new PictRect(data);
        // The region forms carry a mask region after the bounds, and its size word lets it be
        // skipped whole.
        if (op == OP_PACK_BITS_RGN || op == OP_BITS_RGN) {
            skipShortData();
        }
        int w = bounds.rect.right - bounds.rect.left;
        int h = bounds.rect.bottom - bounds.rect.top;
        // The size and color model must be set, and finish called, before any putPixels.
        sink.setSize(w, h);
        sink.setColorModel(colorModel);
        sink.finish();

        // Room for the worst-case PackBits length, which is one count byte per 128 bytes plus one.
        // A rowBytes of 200 gives 202.
        byte[] cbuf = new byte[rowBytes + 1 + rowBytes / 128];
        byte[] rows = new byte[rowBytes];
        byte[] bits = new byte[w];

        for (int y = 0; y < h; y++) {
            int bytes;

            if (rowBytes < 8) {
                // short rows are stored unpacked
                data.readFully(cbuf, 0, rowBytes);
                for (int i = cbuf.length; --i >= 0;) {
                    cbuf[i] = (byte) ~cbuf[i];
                }
                ArrayUtil.unpackPixels(1, cbuf, bits, bits.length);
            } else {
                // Rows wider than 250 bytes store their packed length in a word; narrower rows use
                // one byte.
                if (rowBytes > 250) {
                    bytes = data.readUnsignedShort();
                } else {
                    bytes = data.readUnsignedByte();
                }

                // Checked before readFully, so a bad count cannot overrun cbuf.
                if (bytes > cbuf.length) {
                    throw new EncoderException(new StringBuffer(
                            errorMessages[5]).append(bytes).append(errorMessages[4]).append(rowBytes).toString());
                }
                data.readFully(cbuf, 0, bytes);
                try {
                    // An index overrun while unpacking is reported as an EncoderException.
                    PackBits.decodeWithLimit(cbuf, bytes, rows);
                } catch (ArrayIndexOutOfBoundsException aiox) {
                    throw new EncoderException(errorMessages[3]);
                }

                for (int i = rows.length; --i >= 0;) {
                    rows[i] = (byte) ~rows[i];
                }
                ArrayUtil.unpackPixels(1, rows, bits, bits.length);
            }

            sink.putPixels(0, y, bits);

            // Math.max keeps a one-row image from dividing by zero. With h of 101, the last row
            // y=100 reports 100.
            setProgress(y * 100 / Math.max(h - 1, 1));
        }
    }

    //  Called for the bitmap and pixmap opcodes, at the start of the
    //    actual image data.
    void decodeRectOp(int op) throws IOException, EncoderException {
        
        // DirectBitsRect goes straight to readPixmapHeader, which reads a PictPixmapHeader in
        // place of the rowBytes word read below.
        if (op == OP_DIRECT_BITS_RECT) {
            readPixmapHeader(op);
            sink.flush();
            return;
        }

        rowBytes = data.readUnsignedShort();

        boolean pixmapFlag = header.version1;

        // In version 2 pictures, the high bit of rowBytes marks a pixmap, which carries its own
        // header and color table.
        if (!pixmapFlag) {
            if ((rowBytes & 0x8000) != 0) {
                readPixmapHeader(op);
                sink.flush();
                return;
            }
        }

        decodeRows(op);
        sink.flush();
    }

    void onEmpty() throws IOException {
    }

    void readPixmapHeader(int op) throws IOException, EncoderException {

        ColorModel colorModel = null;
        int w = 0;
        int h = 0;
        short bpp = 0;
        short cmpCount = 0;

        if (op == OP_DIRECT_BITS_RECT) {
            PictPixmapHeader pix = new PictPixmapHeader(data);

            w = pix.bounds.right - pix.bounds.left;
            h = pix.bounds.bottom - pix.bounds.top;
            bpp = pix.pixelSize;
            cmpCount = pix.componentCount;

            switch (bpp) {
                case 16: {
                        // Five bits each of red, green and blue in one big-endian word; a width of
                        // 100 gives 200 bytes.
                        rowBytes = w * 2;
                        colorModel = new DirectColorModel(16, 0x7c00, 0x03e0, 0x001f);
                        break;
                    }

                case 32: {
                        // Components are stored as separate runs of w bytes, so w=100 with 3
                        // components gives 300.
                        rowBytes = w * pix.componentCount;
                        colorModel = new DirectColorModel(24, 0xff0000, 0xff00, 0xff);
                        break;
                    }

                default: {
                        // Direct pixmaps of any other depth are rejected.
                        throw new EncoderException(new StringBuffer(errorMessages[0]).append(bpp).toString());
                    }
            }

        } else {
            rowBytes &= 0x3fff;

            PictBitmapHeader bm = new PictBitmapHeader(data);

            // The color table follows the bitmap header in the stream, so it must be read here, in
            // this order.
            colorModel = (new ColorModelFactory(data)).createColorModel(bm);

            w = bm.bounds.right - bm.bounds.left;
            h = bm.bounds.bottom - bm.bounds.top;
            bpp = bm.pixelSize;
            cmpCount = bm.componentCount;
        }

        // These values are not used, but they must be read to reach the pixel data.
        new Rect(data);         // source rect
        new Rect(data);         // destination rect
        data.readShort();       // skip mode

        if (op == OP_PACK_BITS_RGN || op == OP_BITS_RGN) {
            skipShortData();
        }

        sink.setSize(w, h);
        sink.setColorModel(colorModel);
        sink.finish();

        // Called only after the region has been skipped, so the stream sits at the first row.
        decodePixels(sink, rowBytes, bpp, cmpCount);
    }

    private void decodePixels(RasterDecoder sink, int rb, int bpp, short cmpCount) throws IOException, EncoderException {

        // Rows of 8 or more bytes are packed, each with a byte count in front. 32-bit rows are
        // always treated as packed.
        boolean isShorts = rb >= 8 ? true : bpp == 32;

        int rowBytes = rb;
        byte[] rgb = null;                    // raw or unpacked byte rows
        byte[] gray = null;                  // one byte per pixel for depths below 8
        int[] pixels = null;        // 16-bit rows

        int w = sink.getWidth();
        int h = sink.getHeight();

        //      allocate row buffers
        switch (bpp) {
            case 16:
                pixels = new int[w];
                break;

            case 32:
                if (!isShorts) {
                    pixels = new int[w];
                } else {
                    rgb = new byte[rowBytes];
                }
                break;

            case 8:
                rgb = new byte[rowBytes];
                break;

            // Depths below 8 are unpacked into gray, one byte per pixel, from the raw row in rgb.
            default: {
                    gray = new byte[w];
                    rgb = new byte[rowBytes];
                }

        }

        // Unpacked rows hold exactly rb bytes each and have no count in front.
        if (!isShorts) {
            byte[] firstPlane = new byte[rowBytes];
            for (int y = 0; y < h; y++) {
                data.readFully(firstPlane, 0, rb);

                switch (bpp) {
                    case 8:
                        sink.putPixels(0, y, firstPlane);
                        break;

                    case 16: {
                            for (int i = 0; i < w; i++) {
                                // Bytes 0x7C and 0x00 combine to 0x7C00, which is full red under
                                // the 5-5-5 masks.
                                pixels[i] = ((firstPlane[2 * i] & 0xff) << 8) + (firstPlane[2 * i + 1] & 0xff);
                            }
                            sink.putIntPixels(y, pixels);
                            break;
                        }

                    default:
                        ArrayUtil.unpackPixels(bpp, firstPlane, gray, gray.length);
                        sink.putPixels(0, y, gray);
                        break;
                }


                // Here the last row reports less than 100; for example, h=10 gives 90.
                setProgress(y * 100 / h);
            }

            return;
        }

//  Packed rows, each preceded by its byte count
        byte cbuf[] = new byte[rowBytes + 1 + (rowBytes / 128)];
        int y;
        for (y = 0; y < h; y++) {

            // The same rule as in decodeRows: a word count above 250 bytes, otherwise a byte
            // count.
            int n = rowBytes > 250 ? data.readUnsignedShort() : data.readUnsignedByte();

            if (n > cbuf.length) {
                throw new EncoderException(new StringBuffer(
                        errorMessages[5]).append(n).append(errorMessages[4]).append(rowBytes).toString());
            }
            data.readFully(cbuf, 0, n);

            if (bpp == 16) {
                // 16-bit data is unpacked as whole words straight into int pixels.
                PackBits.decodeShorts(cbuf, pixels);
                sink.putIntPixels(y, pixels);
                continue;
            }

            try {
                PackBits.decodeWithLimit(cbuf, n, rgb);

            } catch (ArrayIndexOutOfBoundsException aiox) {
                throw new EncoderException(errorMessages[3]);
            }
            
            if (bpp < 8) {
                ArrayUtil.unpackPixels(bpp, rgb, gray, gray.length);
                sink.putPixels(0, y, gray);
                continue;
            }
            
            if (bpp == 8) {
                sink.putPixels(0, y, rgb);
                continue;
            }

            if (bpp == 24 || bpp == 32) {
                int gg = 0;
                
                // Each component is a run of w bytes. With 4 components and w=100, the runs start
                // at 0, 100, 200 and 300, and go to shifts 24, 16, 8 and 0.
                if(cmpCount == 4) {
                    sink.putPixelsRange(24, y, rgb, gg, w);
                    gg += w;
                }
                
                sink.putPixelsRange(16, y, rgb, gg, w);
                gg += w;
                
                sink.putPixelsRange(8, y, rgb, gg, w);
                gg += w;

                sink.putPixelsRange(0, y, rgb, gg, w);
            }
        }

        // After the loop y equals h, so this reports 100.
        setProgress(y * 100 / h);
    }

    public boolean prefersIntImage() {
        return true;
    }

    /**
     * DataInputStream reads directly through the ByteSource, so the ByteSource's position stays in
     * step with every opcode read.
     */
    public void setInput(InputStream in, RasterDecoder raster) throws EncoderException {
        input = in;
        byteSource = new ByteSource(new BufferedInputStream(in));
        data = new DataInputStream(byteSource);
        sink = raster;
        status = 0;
        state = 1;
    }
//-------------------------------------------------------
    // Skip opcodes

    void skipShortData() throws IOException {
        // The length includes its own two bytes, so a value of 10 skips 8 more.
        short len = data.readShort();
        data.skip(len - 2);
    }

    /**
     * Used for long text: a 4-byte point, then a count byte and that many text bytes.
     */
    void skipPixmapOp() throws IOException {
        data.skip(4);
        skipCountedBytes();
    }

    void skipCountedBytes() throws IOException {
        int count = data.readUnsignedByte();
        data.skip(count);
    }

    void skipByteAndCounted() throws IOException {
        data.skip(1);
        skipCountedBytes();
    }

    void skipRegion() throws IOException {
        data.skip(2);
        int count = data.readUnsignedShort();
        data.skip(count);
    }

    /**
     * Indices 0 to 5 serve, in order: unsupported depth, header read failure, opcode read failure,
     * unpack overrun, and two pieces placed around the byte count and rowBytes.
     */
    private static String[] errorMessages;
    static {
        errorMessages = new String[]{
                unscramble(""),
                unscramble(""),
                unscramble(""),
                unscramble(""),
                unscramble(""),
                unscramble("")
        };
    }

    // XOR each character with a repeating five-value key
    private static String unscramble(String m) {
        // XORs each character with one of five key values, chosen by its index mod 5, and returns
        // the interned result.
        char[] chars = m.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


}
