/*
 * Writes a raster to a DataOutputStream as a series of big-endian shorts and ints. writeHeaders
 * emits a fixed leading block. writeImage then emits a tag, a mode-specific header, an optional
 * palette, a region record, the pixel rows and an end marker. writeImage chooses one of three
 * modes from the source's color model, which fixes bitsPerPixel and bytesPerRow. Every header and
 * row writer reads those fields, along with width, height and compression, so writeImage must set
 * them first. Each row goes through writeRow, which either PackBits-packs it behind a length count
 * or writes it unchanged, and keeps a byte total that padRow evens out.
 */
package com.sun.bmp;

import com.sun.image.encoding.EncoderException;
import com.sun.image.dither.ArrayUtil;
import com.sun.image.dither.PackBits;
import com.sun.imaging.stream.raster.RasterDecoder;
import com.sun.imaging.stream.raster.RasterEncoder;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.media.jai.ld;


class BmpEncoder
{
    /**
     * Tag shorts written by writeImage. TAG_RLE_LONG marks the 32-bit mode, TAG_RLE_SHORT marks
     * packed rows and TAG_DEFAULT marks unpacked rows; END_MARKER closes every image.
     */
    public static final int TAG_RLE_SHORT = 0x98;
    public static final int TAG_RLE_LONG = 0x9a;
    public static final int END_MARKER = 0xff;
    public static final int FLAG_ENABLED = 0x01;
    public static final int TAG_DEFAULT = 0x90;

    /**
     * Modes chosen in writeImage. Each one selects a row-size rule and its own sequence of header,
     * palette and row writers.
     */
    static final int MODE_DIRECT = 1;
    static final int MODE_INDEXED = 2;
    static final int MODE_TRUECOLOR = 3;

    RasterDecoder source;
    DataOutputStream output;
    /**
     * Image size, narrowed from the source's int size only after writeImage has checked that both
     * values fit in a short.
     */
    short width;
    short height;
    /**
     * Equals the color model's pixel size in the direct and indexed modes, and 32 in the
     * true-color mode.
     */
    short bitsPerPixel;
    /**
     * Length of one unpacked row, rounded up to whole bytes. It also decides whether writeRow's
     * count takes one byte or two.
     */
    short bytesPerRow;
    /**
     * Written into the compression slot of the headers: 0 in the palette modes and 4 in
     * true-color. The one-bit direct path never sets it, since it writes no such header.
     */
    short compression;
    /**
     * When true, writeRow PackBits-packs every row and writes its packed length in front of it.
     */
    boolean padded;
    RasterEncoder progress;
    /**
     * Running total of bytes emitted by writeRow, counts included; padRow looks only at its low
     * bit.
     */
    int bytesWritten;
    /**
     * Packing buffer, created on the first packed row and reused for each later row, which all
     * have the same length.
     */
    byte[] rowBuffer;


    /**
     * Message carried by the EncoderException that writeImage throws for oversized sources.
     */
    private static String errorMessage;

    // XOR-decodes the stored message
    static
    {
        char[] data = "".toCharArray();
        int index = 0;
        while (index < data.length)
        {
            // Each character is XORed with one of five keys chosen by its index modulo 5, so the
            // key pattern repeats every five characters.
            switch (index % 5)
            {
                case 0:
                    data[index++] ^= 118;
                    break;
                case 1:
                    data[index++] ^= 63;
                    break;
                case 2:
                    data[index++] ^= 63;
                    break;
                case 3:
                    data[index++] ^= 10;
                    break;
                default:
                    data[index++] ^= 46;
                    break;
            }
        }
        errorMessage = String.valueOf(data).intern();
    }

    BmpEncoder(RasterEncoder encoder, RasterDecoder source,
        DataOutputStream output) throws EncoderException
    {
        this.source = source;
        this.output = output;
        this.progress = encoder;
    }

    /**
     * When padded, the row is packed into rowBuffer and written after its packed length. The
     * length is a short when bytesPerRow exceeds 250 and a single byte otherwise, so a reader must
     * use the same threshold. When not padded, the row is written as is with no count.
     */
    void writeRow(byte row[]) throws IOException
    {
        if (padded)
        {
            byte buffer[] = rowBuffer;
            if (buffer == null)
            {
                // Leaves room for packed output longer than its input: a 300-byte row gets 300 + 1
                // + 300/8 = 338 bytes.
                rowBuffer = new byte[row.length + 1 + row.length / 8];
                buffer = rowBuffer;
            }
            int bytesPacked = PackBits.encode(row, buffer);
            // The width of the count depends on the unpacked row size, not on the packed length.
            // With bytesPerRow 300, even a 5-byte packed row gets a two-byte count.
            if (bytesPerRow > 250)
            {
                output.writeShort(bytesPacked);
            }
            else
            {
                output.writeByte(bytesPacked);
            }
            output.write(buffer, 0, bytesPacked);
            bytesWritten += bytesPacked + (bytesPerRow > 250 ? 2 : 1); // the count, then the row
        }
        else
        {
            output.write(row);
            bytesWritten += row.length;
        }
    }

    /**
     * Called once after the last row so that the row data totals an even number of bytes. For
     * example, three raw 5-byte rows total 15, so one zero byte is added.
     */
    void padRow() throws IOException
    {
        if ((bytesWritten & 1) != 0)
        {
            output.writeByte((byte)0);
        }
    }

    /**
     * Writes two zeros, then height, then width, in the same order used by the bounds inside
     * writeBitmapHeader and writeRegion.
     */
    void writeBounds() throws IOException
    {
        output.writeShort(0);
        output.writeShort(0);
        output.writeShort(height);
        output.writeShort(width);
    }

    /**
     * Used only for one-bit direct images. Each row arrives from the source one byte per pixel and
     * is packed at 1 bit per pixel into bytesPerRow bytes. When indexInverted is false, every bit
     * is flipped before writeRow. The only call passes false, so these rows are always inverted.
     */
    void writeIndexedRows(boolean indexInverted) throws EncoderException,
        IOException
    {
        byte[] rowBuf1 = new byte[width];
        byte[] rowBuf = new byte[bytesPerRow];

        for (int y = 0; y < height; y++)
        {
            source.putRow(0, y, rowBuf1, 0);
            ArrayUtil.packPixels(1, rowBuf1, rowBuf);

            if (!indexInverted)
            {
                for (int i = rowBuf.length; --i >= 0;)
                    rowBuf[i] ^= 255;
            }
            writeRow(rowBuf);
            // Reports a whole percentage of the rows finished before this one. With height 200,
            // row 100 reports 50; the last row reports 99, so 100 is never reached here.
            progress.reportProgress((y * 100) / height);
        }
        padRow();
    }

    /**
     * Writes an int 0, a short 0 and the highest index, then one record per entry: the index
     * followed by three 16-bit color components.
     */
    void writePalette(ColorModel cm) throws IOException
    {
        if (cm instanceof IndexColorModel)
        {
            IndexColorModel icm = (IndexColorModel)cm;
            int colorCount = icm.getMapSize();

            output.writeInt(0);
            output.writeShort(0);
            // The cast applies before the subtraction, so this is int arithmetic; writeShort keeps
            // the low 16 bits, and 256 entries give 255.
            output.writeShort((short)colorCount - 1);

            byte[] reds = new byte[colorCount];
            byte[] greens = new byte[colorCount];
            byte[] blues = new byte[colorCount];
            icm.getReds(reds);
            icm.getGreens(greens);
            icm.getBlues(blues);

            for (int i = 0; i < colorCount; i++)
            {
                output.writeShort(i);
                // Widens each 8-bit component to 16 bits by repeating the byte, so 0xAB becomes
                // 0xABAB. The & 0xff stops sign extension of byte values above 127.
                output.writeShort((short)(((int)reds[i] & 0xff) << 8 |
                    ((int)reds[i] & 0xff)));
                output.writeShort((short)(((int)greens[i] & 0xff) << 8 |
                    ((int)greens[i] & 0xff)));
                output.writeShort((short)(((int)blues[i] & 0xff) << 8 |
                    ((int)blues[i] & 0xff)));
            }
        }
        else
        {
            // A non-indexed model gets one entry for every possible pixel value, 2 to the pixel
            // size, so 4 bits gives 16 entries. Each color comes from the model's own getters.
            int bitsPerPixel = cm.getPixelSize();
            int colorCount = 1 << bitsPerPixel;

            output.writeInt(0);
            output.writeShort(0);
            output.writeShort((short)colorCount - 1);

            for (int i = 0; i < colorCount; i++)
            {
                output.writeShort(i);
                int r = cm.getRed(i);
                int g = cm.getGreen(i);
                int b = cm.getBlue(i);
                output.writeShort((short)(r << 8 | r));
                output.writeShort((short)(g << 8 | g));
                output.writeShort((short)(b << 8 | b));
            }
        }
    }

    /**
     * Each row holds 3 * width bytes and is filled by three putRow calls whose first arguments are
     * 16, 8 and 0. The calls write at offsets 0, width and 2 * width. The row then goes through
     * writeRow and is always packed, because this mode sets bitsPerPixel to 32.
     */
    void writeRgbRows() throws EncoderException, IOException
    {
        byte[] row = new byte[bytesPerRow];

        for (int y = 0; y < height; y++)
        {
            int channel = 0;
            source.putRow(16, y, row, channel);
            channel += width;
            source.putRow(8, y, row, channel);
            channel += width;
            source.putRow(0, y, row, channel);
            writeRow(row);
            progress.reportProgress((y * 100) / height);
        }
        padRow();
    }

    /**
     * Writes eight 64-byte zero blocks (512 bytes), three zero shorts, the height and width, and
     * two fixed shorts.
     */
    void writeFileHeader() throws IOException
    {
        byte[] buffer = new byte[64];
        for (int i = 8; --i >= 0;)
            output.write(buffer);

        output.writeShort(0);
        output.writeShort(0);
        output.writeShort(0);
        // Reads the size from source rather than from the width and height fields, because
        // writeHeaders runs before writeImage sets those fields.
        output.writeShort(source.getHeight());
        output.writeShort(source.getWidth());
        output.writeShort(17);
        output.writeShort(767);
    }

    /**
     * Must run before writeImage, which writes nothing of this leading block.
     */
    void writeHeaders() throws IOException
    {
        writeFileHeader();
        writeFooter();
    }

    void writeImage() throws EncoderException, IOException
    {
        ColorModel cm = source.getColorModel();
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        // The short fields and header slots cannot hold sizes above 32767, so such sources are
        // rejected before the tag is written.
        if (sourceWidth > Short.MAX_VALUE || sourceHeight > Short.MAX_VALUE)
        {
            throw new EncoderException(errorMessage);
        }
        width = (short)sourceWidth;
        height = (short)sourceHeight;

        int mode = -1;
        // A direct model qualifies for MODE_DIRECT only with at most 8 bits and identical red,
        // green and blue masks. Anything else that is not an IndexColorModel ends in
        // MODE_TRUECOLOR, including direct models that fail this test.
        boolean direct = (cm instanceof DirectColorModel);
        if (direct)
        {
            int bitCount = cm.getPixelSize();
            DirectColorModel dcm = (DirectColorModel)cm;
            int red = dcm.getRedMask();
            int green = dcm.getGreenMask();
            int blue = dcm.getBlueMask();
            if (bitCount > 8 || red != green || green != blue)
            {
                direct = false;
            }
            else
            {
                mode = MODE_DIRECT;
                bitsPerPixel = (short)bitCount;
            }
        }
        if (!direct)
        {
            if (cm instanceof IndexColorModel)
            {
                mode = MODE_INDEXED;
                bitsPerPixel = (short)cm.getPixelSize();
            }
        }
        if (mode == -1)
        {
            mode = MODE_TRUECOLOR;
            source.setLocked(true);
            // Rows in this mode take three bytes per pixel, but 32 is the value written to the
            // info header, and it forces packing.
            bitsPerPixel = 32;
        }
        switch (mode)
        {
            case MODE_INDEXED:
                // Rounds width * bitsPerPixel up to whole bytes: width 10 at 3 bits gives 30 / 8 =
                // 3, plus 1 for the remainder, which is 4 bytes.
                bytesPerRow = (short)((width * bitsPerPixel) / 8 +
                    ((((sourceWidth * bitsPerPixel) % 8) != 0) ? 1 : 0));
                break;
            case MODE_DIRECT:
                if (bitsPerPixel == 1)
                {
                    // Same rounding at one bit per pixel: width 10 gives 10 / 8 = 1, plus 1, which
                    // is 2 bytes.
                    bytesPerRow = (short)(width / 8 +
                        (((sourceWidth % 8) != 0) ? 1 : 0));
                    break;
                }
                bytesPerRow = (short)((width * bitsPerPixel) / 8 +
                    ((((sourceWidth * bitsPerPixel) % 8) != 0) ? 1 : 0));
                break;
            case MODE_TRUECOLOR:
                bytesPerRow = (short)(3 * width);
                break;
        }


        // Rows shorter than 8 bytes are written unpacked unless the mode is 32-bit. For example, a
        // 1-bit image 40 pixels wide has 5-byte rows and is not packed, while one 64 pixels wide
        // has 8-byte rows and is.
        padded = bytesPerRow >= 8 || bitsPerPixel == 32;

        {
            if (mode == MODE_TRUECOLOR)
            {
                output.writeShort(TAG_RLE_LONG);

            }
            else
            {
                if (padded)
                    output.writeShort(TAG_RLE_SHORT);
                else
                    output.writeShort(TAG_DEFAULT);
            }
        }

        switch (mode)
        {
            case MODE_INDEXED:
                compression = 0;
                // Written with the top bit set, so 5 becomes 0x8005. The one-bit direct path
                // writes the row size without that bit.
                output.writeShort((short)(bytesPerRow | 0x8000));
                writeBitmapHeader();
                writePalette(cm);
                writeRegion();
                writeRawRows();
                break;
            case MODE_DIRECT:
                if (bitsPerPixel == 1)
                {
                    // one-bit rows are written without a palette
                    output.writeShort(bytesPerRow);
                    // On this path the plain bounds take the place of writeBitmapHeader, and no
                    // palette is written.
                    writeBounds();
                    writeRegion();
                    writeIndexedRows(false);
                    break;
                }
                compression = 0;
                output.writeShort((short)(bytesPerRow | 0x8000));
                writeBitmapHeader();
                writePalette(cm);
                writeRegion();
                writeRawRows();
                break;

            case MODE_TRUECOLOR:
                // Only this mode uses writeInfoHeader, which stores 4 in its compression slot.
                compression = 4;
                writeInfoHeader();
                writeRegion();
                writeRgbRows();
                break;
        }

        // Every mode ends with this marker, after the row data and its padding byte.
        output.writeShort(END_MARKER);
    }

    /**
     * Shared by the indexed path and the multi-bit direct path. Each row is read one byte per
     * pixel and packed at bitsPerPixel bits into bytesPerRow bytes, with no inversion. Padding is
     * written once, after the last row.
     */
    void writeRawRows() throws EncoderException, IOException
    {
        byte[] rowBuf1 = new byte[width];
        byte[] rowBuf = new byte[bytesPerRow];

        for (int y = 0; y < height; y++)
        {
            source.putRow(0, y, rowBuf1, 0);
            ArrayUtil.packPixels(bitsPerPixel, rowBuf1, rowBuf);
            writeRow(rowBuf);
            progress.reportProgress((y * 100) / height);
        }
        padRow();
    }

    /**
     * Writes the bounds, a zero short, the compression value and an int 0. Then come the pair 72,
     * 0 twice, the shorts 0, bitsPerPixel, 1 and bitsPerPixel, and twelve zero bytes.
     */
    void writeBitmapHeader() throws IOException
    {
        // The value is captured before writing. The field is static and writeInfoHeader also reads
        // it, so header writes by different encoders in one process affect each other.
        boolean flag = BmpWriter.byteOrderFlag;
        output.writeShort(0);
        output.writeShort(0);
        output.writeShort(height);
        output.writeShort(width);

        output.writeShort(0);
        output.writeShort(compression);

        output.writeInt(0);

        output.writeShort(72);
        output.writeShort(0);
        output.writeShort(72);
        output.writeShort(0);

        output.writeShort(0);
        output.writeShort(bitsPerPixel);
        output.writeShort(1);
        output.writeShort(bitsPerPixel);
        output.writeInt(0);
        output.writeInt(0);
        output.writeInt(0);
        // flips the shared flag when ld.w is set
        if (ld.w)
        {
            BmpWriter.byteOrderFlag = !flag;
        }
    }

    /**
     * Puts an int 255 and a short 33568 in front of the same layout as writeBitmapHeader. The
     * difference is the four shorts after the resolution pairs: here they are 16, bitsPerPixel, 3
     * and 8.
     */
    void writeInfoHeader() throws IOException
    {
        boolean flag = BmpWriter.byteOrderFlag;
        output.writeInt(255);
        output.writeShort(33568);
        output.writeShort(0);
        output.writeShort(0);
        output.writeShort(height);
        output.writeShort(width);

        output.writeShort(0);
        output.writeShort(compression);

        output.writeInt(0);

        output.writeShort(72);
        output.writeShort(0);
        output.writeShort(72);
        output.writeShort(0);

        output.writeShort(16);
        output.writeShort(bitsPerPixel);
        output.writeShort(3);
        output.writeShort(8);
        output.writeInt(0);
        output.writeInt(0);
        output.writeInt(0);
        // flips ld.w when the shared flag is set
        if (flag)
        {
            ld.w = !ld.w;
        }
    }

    /**
     * Writes the bounds twice and then a zero short, 18 bytes in all. Every mode writes this just
     * before its rows.
     */
    void writeRegion() throws IOException
    {
        output.writeShort(0);
        output.writeShort(0);
        output.writeShort(height);
        output.writeShort(width);
        output.writeShort(0);
        output.writeShort(0);
        output.writeShort(height);
        output.writeShort(width);
        output.writeShort(0);
    }

    /**
     * A fixed 26-byte block. writeHeaders places it directly after the file header, so it comes
     * before writeImage's tag.
     */
    void writeFooter() throws IOException
    {
        output.writeShort(3072);
        output.writeShort(65535);
        output.writeShort(0);
        output.writeInt(4718592);
        output.writeInt(4718592);
        output.writeShort(0);
        output.writeShort(0);
        output.writeShort(0);
        output.writeShort(0);
        output.writeInt(0);
    }
}
