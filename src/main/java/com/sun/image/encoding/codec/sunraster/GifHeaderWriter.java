/*
 * Writes the fixed header of a Sun raster file, followed by its colour map. The header is eight
 * big-endian 32-bit words: magic number, width, height, flags (the depth word of that layout),
 * offset (the data length), version (the type word), map type and map length. Width and height
 * come from the raster decoder at construction. Image writers must set flags, version, the colour
 * model and offset before calling writeHeader, since it writes whatever those fields hold at that
 * moment.
 */
package com.sun.image.encoding.codec.sunraster;

import com.sun.imaging.stream.raster.RasterDecoder;

import java.awt.image.IndexColorModel;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GifHeaderWriter
{

    // Sun raster file magic number
    protected static final int MAGIC_NUMBER = 0x59a66a95;
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int FLAG_0 = 0;
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int MAX_UNSIGNED_SHORT = 65535;
    protected static final int LEVEL_LOW = 0;
    protected static final int LEVEL_MID = 1;
    protected static final int LEVEL_HIGH = 2;
    protected RasterDecoder source;
    protected int width;
    protected int height;
    protected IndexColorModel colorModel;
    protected int flags;
    protected int padding;
    protected int version;
    /**
     * Byte length of the image data that follows the header; it stays 0 unless a writer assigns it
     * before writeHeader.
     */
    protected int offset;
    protected int extra;

    /**
     * Leaves width and height at 0, so a header written from this instance describes an empty
     * image.
     */
    public GifHeaderWriter()
    {
        version = 1;
        offset = 0;
    }

    public GifHeaderWriter(RasterDecoder rasterdecoder)
    {
        width = rasterdecoder.getWidth();
        height = rasterdecoder.getHeight();
        version = 1;
        offset = 0;
    }

    public int getFlags()
    {
        return flags;
    }

    public IndexColorModel getColorModel()
    {
        return colorModel;
    }

    public int getVersion()
    {
        return version;
    }

    public void setFlags(int i)
    {
        flags = i;
    }

    public void setColorModel(IndexColorModel indexcolormodel)
    {
        colorModel = indexcolormodel;
    }

    public void setVersion(int i)
    {
        version = i;
    }

    /**
     * With no colour model, writes map type 0 and map length 0 and nothing more. Otherwise it
     * writes type 1 and a length of three bytes per entry, then all the reds, all the greens and
     * all the blues as separate planes. A 256-entry map therefore writes 768 bytes after the two
     * words.
     */
    protected void writeColorTable(DataOutputStream dataoutputstream)
        throws IOException
    {
        int flag = ImageEncoderBase.switchFlag;
        if(flag == 0)
        {
            if(colorModel == null)
            {
                dataoutputstream.writeInt(0);
                dataoutputstream.writeInt(0);
                if(flag == 0)
                    return;
            }
        }
        // One buffer, sized to the map, is reused for all three colour planes.
        byte table[] = new byte[colorModel.getMapSize()];
        dataoutputstream.writeInt(1);
        dataoutputstream.writeInt(table.length * 3);
        colorModel.getReds(table);
        dataoutputstream.write(table);
        colorModel.getGreens(table);
        dataoutputstream.write(table);
        colorModel.getBlues(table);
        dataoutputstream.write(table);
    }

    public void writeHeader(OutputStream outputstream)
        throws IOException
    {
        DataOutputStream dataoutputstream = new DataOutputStream(outputstream);
        dataoutputstream.writeInt(0x59a66a95);
        dataoutputstream.writeInt(width);
        dataoutputstream.writeInt(height);
        dataoutputstream.writeInt(flags);
        // the length of the image data, which its writer sets
        dataoutputstream.writeInt(offset);
        dataoutputstream.writeInt(version);
        writeColorTable(dataoutputstream);
        // Pushes everything through to the given stream without closing it, so the caller can go
        // on writing image data after the header.
        dataoutputstream.flush();
    }
}
