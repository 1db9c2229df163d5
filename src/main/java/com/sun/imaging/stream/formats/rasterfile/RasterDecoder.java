/*
 * Decodes a raster image file from a byte stream and pushes its size, color model and pixel rows
 * into a sink. setInput must be called first to set the stream and sink and clear the state flags.
 * The first decode call then reads the header and any palette and sends the color model. The
 * second decode call reads every row, either through decodeRows for type 2 files or through the
 * depth-specific loops in decodePixels. The flags field records which stages have finished and
 * whether one failed.
 */
package com.sun.imaging.stream.formats.rasterfile;

import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.DecoderBase;

import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps a per-stream state machine in flags: 0 means nothing has been read yet, bit 2 means the
 * header and color model have been sent, bit 4 means the pixels have been decoded, and bit 1 means
 * a decode step threw.
 */
public class RasterDecoder extends DecoderBase
{

    DataInputStream input;
    com.sun.imaging.stream.raster.RasterDecoder sink;
    Header header;
    Palette palette;
    /**
     * Bit set described on the class; setInput resets it to 0, and decode only adds bits.
     */
    int flags;
    private static final int bufferSize = 128;
    public static boolean debugMode;
    private static String strings[];

    protected void decodeRows()
        throws IOException, EncoderException
    {
        // Type 2 rows are read through an InputWrapper around the raw input, while the other types
        // read from input directly.
        DataInputStream stream = new DataInputStream(new InputWrapper(input));
        // 8-bit rows hold indexes; 24- and 32-bit rows hold blue, green, red (32-bit: after a pad byte)
        int bytesPerPixel = header.depth / 8;
        byte row[] = new byte[header.width * bytesPerPixel];
        int rowPixels[] = bytesPerPixel > 1 ? new int[header.width] : null;
        // Rows of odd length carry one padding byte
        boolean padded = row.length % 2 == 1;
        for(int y = 0; y < header.height; y++)
        {
            // a truncated file ends in EOFException
            stream.readFully(row);
            if(padded)
                stream.read();
            // When bytesPerPixel is 1, rowPixels is null and the index bytes are forwarded
            // unchanged.
            if(rowPixels == null)
            {
                writeRow(row, sink, y);
                continue;
            }
            // p starts at bytesPerPixel minus 3, so it is 0 for 24-bit rows and 1 for 32-bit rows,
            // which steps over the leading pad byte of each pixel.
            for(int x = 0, p = bytesPerPixel - 3; x < rowPixels.length; x++, p += bytesPerPixel)
                rowPixels[x] = (row[p + 2] & 0xff) << 16 | (row[p + 1] & 0xff) << 8 | row[p] & 0xff;
            sink.putIntPixels(y, rowPixels);
        }

    }

    private boolean decodePixels()
        throws IOException, EncoderException
    {
decode:
        {
            if(header.type == 2)
            {
                decodeRows();
                break decode;
            }
            // Each row is padded to a multiple of 16 bits
            int rowBits = header.width * header.depth;
            // Rounds the row bit count up to a whole number of 16-bit words. For example, width 5
            // at depth 4 gives 20 bits, rounded to 32 bits, which is 4 bytes.
            int rowBytes = rowBits % 16 == 0 ? rowBits : rowBits + (16 - rowBits % 16);
            rowBytes /= 8;
            if(header.depth == 8)
            {
                byte row[] = new byte[header.width];
                for(int y = 0; y < header.height; y++)
                {
                    input.readFully(row, 0, header.width);
                    // Skips the padding after the data bytes; with width 3 at depth 8 the row
                    // holds 4 bytes, so 1 byte is skipped.
                    input.skipBytes(rowBytes - row.length);
                    sink.putPixels(0, y, row);
                    // The percentage runs from 0 up to (height-1)*100/height, so it is reported
                    // before each row is sent rather than after.
                    reportProgress((y * 100) / header.height);
                }

                break decode;
            }
            if(header.depth == 4)
            {
                byte row[] = new byte[header.width];
                for(int y = 0; y < header.height; y++)
                {
                    // Each input byte holds two pixels. With an odd width, the last byte fills
                    // only the final even index and its low four bits are left unused.
                    for(int x = 0; x < row.length; x += 2)
                    {
                        byte packed = input.readByte();
                        row[x] = (byte)(packed >> 4);
                        if(x + 1 < row.length)
                            row[x + 1] = (byte)(packed & 0xf);
                    }

                    // (width+1)/2 is the number of packed bytes actually read; with width 5 that
                    // is 3 of the 4 row bytes, leaving 1 to skip.
                    input.skipBytes(rowBytes - (row.length + 1) / 2);
                    sink.putPixels(0, y, row);
                    reportProgress((y * 100) / header.height);
                }

                break decode;
            }
            if(header.depth >= 8)
                if(header.depth == 16)
                {
                    int rowPixels[] = new int[header.width];
                    for(int y = 0; y < header.height; y++)
                    {
                        for(int x = 0; x < rowPixels.length; x++)
                            rowPixels[x] = input.readUnsignedShort();

                        input.skipBytes(rowBytes - rowPixels.length * 2);
                        sink.putIntPixels(y, rowPixels);
                        reportProgress((y * 100) / header.height);
                    }

                    break decode;
                }
                if(header.depth >= 16)
                    if(header.depth == 24)
                    {
                        int rowPixels[] = new int[header.width];
                        for(int y = 0; y < header.height; y++)
                        {
                            // Type 3 stores each pixel as red, green, blue; every other type
                            // reaches the else branch, which stores blue, green, red. Both produce
                            // 0xRRGGBB.
                            if(header.type == 3)
                            {
                                for(int x = 0; x < rowPixels.length; x++)
                                    rowPixels[x] = input.readUnsignedByte() << 16 | input.readUnsignedByte() << 8 | input.readUnsignedByte();

                            } else
                            {
                                for(int x = 0; x < rowPixels.length; x++)
                                {
                                    int blue = input.readUnsignedByte();
                                    int green = input.readUnsignedByte();
                                    rowPixels[x] = input.readUnsignedByte() << 16 | green << 8 | blue;
                                }

                            }
                            input.skipBytes(rowBytes - rowPixels.length * 3);
                            sink.putIntPixels(y, rowPixels);
                            reportProgress((y * 100) / header.height);
                        }

                        break decode;
                    }
            if(header.depth == 32)
            {
                int rowPixels[] = new int[header.width];
                for(int y = 0; y < header.height; y++)
                {
                    if(header.type == 3)
                    {
                        for(int x = 0; x < rowPixels.length; x++)
                        {
                            // The first byte of each 32-bit pixel is read and discarded before the
                            // three color bytes.
                            input.readByte();
                            rowPixels[x] = input.readUnsignedByte() << 16 | input.readUnsignedByte() << 8 | input.readUnsignedByte();
                        }

                    } else
                    {
                        for(int x = 0; x < rowPixels.length; x++)
                        {
                            input.readByte();
                            int blue = input.readUnsignedByte();
                            int green = input.readUnsignedByte();
                            rowPixels[x] = input.readUnsignedByte() << 16 | green << 8 | blue;
                        }

                    }
                    input.skipBytes(rowBytes - rowPixels.length * 4);
                    sink.putIntPixels(y, rowPixels);
                    reportProgress((y * 100) / header.height);
                }

            }
        }
        flags |= 4;
        return true;
    }

    public boolean decode()
        throws EncoderException
    {
        try
        {
            // Reads the sink set by setInput back through getSink.
            sink = getSink();
            // The first call after setInput only handles the header and returns true. A later call
            // decodes the pixels, flushes the sink and returns false.
            if(flags == 0)
            {
                header = new Header(input);
                // Only negative sizes are rejected; a zero width or height passes and makes the
                // row loops read nothing.
                if(header.width < 0 || header.height < 0)
                    throw new EncoderException("Invalid image dimensions");
                if(header.mapType != 0)
                {
                    // The palette is read right after the header from the same stream, so the
                    // pixel data that follows starts where it ends.
                    palette = new Palette(input, header);
                    sendColorModel();
                    flags |= 2;
                    return true;
                }
                if(header.mapType == 2)
                    throw new EncoderException(strings[1]);
                sendColorModel();
                flags |= 2;
                return true;
            }
            boolean decoded = decodePixels();
            if(decoded)
                flags |= 4;
            // flush runs only after every row has been sent, on the pixel-decoding call.
            sink.flush();
        }
        catch(EncoderException e)
        {
            // Any failure sets bit 1 before the exception propagates, so getFlags can report it
            // afterwards.
            flags |= 1;
            throw e;
        }
        catch(IOException e)
        {
            flags |= 1;
            // I/O errors, including EOFException from a short file, are rethrown as
            // EncoderException whose message is strings[2] followed by the original exception
            // text.
            throw new EncoderException((new StringBuffer()).append(strings[2]).append(e.toString()).toString());
        }
        return false;
    }

    private static void writeRow(byte row[], com.sun.imaging.stream.raster.RasterDecoder imageSink, int y)
        throws EncoderException
    {
        // Sends a whole row of palette indexes starting at column 0.
        imageSink.putPixels(0, y, row);
    }

    public void release()
        throws EncoderException
    {
        // Drops the stream and sink references; setInput must be called again before another
        // decode.
        input = null;
        sink = null;
        header = null;
        palette = null;
    }

    public com.sun.imaging.stream.raster.RasterDecoder getSink()
    {
        return sink;
    }

    public int getFlags()
    {
        return flags;
    }

    public void setInput(InputStream stream, com.sun.imaging.stream.raster.RasterDecoder imageSink)
        throws EncoderException
    {
        // Both arguments are required; a null in either throws IllegalArgumentException with
        // strings[0] as the message.
        if(stream == null || imageSink == null)
        {
            throw new IllegalArgumentException(strings[0]);
        } else
        {
            input = new DataInputStream(stream);
            sink = imageSink;
            // Resetting flags to 0 makes the next decode read a fresh header from this stream.
            flags = 0;
            return;
        }
    }

    private void sendColorModel()
        throws EncoderException
    {
        try
        {
            // The size is always sent before the color model, and finish is called after the model
            // in every branch.
            sink.setSize(header.width, header.height);
            if(palette == null)
            {
                int mask = 0;
                for(int k = header.depth / 3; k > 0; k--)
                {
                    mask <<= 1;
                    mask++;
                }
                // Without a palette, pixels are treated as 24-bit packed RGB, with red in bits 16
                // to 23, green in 8 to 15 and blue in 0 to 7.
                sink.setColorModel(new DirectColorModel(24, 16711680, 65280, 255));
                sink.finish();
                return;
            }
            if(palette.separateChannels)
            {
                sink.setColorModel(new IndexColorModel(8, palette.size, palette.reds, palette.greens, palette.blues));
                sink.finish();
                return;
            }
            sink.setColorModel(new IndexColorModel(8, palette.size, palette.map, 0, false));
            sink.finish();
        }
        catch(EncoderException e)
        {
            throw e;
        }
    }

    public boolean prefersIntImage()
    {
        // Always reports true to the caller.
        return true;
    }

    // Decodes the message strings
    static 
    {
        char chars[] = "".toCharArray();
        for (int i = 0; i < chars.length; i++){
            switch (i % 5)
            {
                case 0:    chars[i] ^= 86;   break; 
                case 1:    chars[i] ^= 40;   break; 
                case 2:    chars[i] ^= 3;   break; 
                case 3:    chars[i] ^= 81;   break; 
                default:   chars[i] ^= 35;   break; 
            }
        }
        String decoded[] = new String[] {
            new String(chars).intern(), null, null
        };
        chars = "".toCharArray();
        for (int j = 0; j < chars.length; j++){
            switch (j % 5)
            {
                case 0:    chars[j] ^= 86;   break; 
                case 1:    chars[j] ^= 40;   break; 
                case 2:    chars[j] ^= 3;   break; 
                case 3:    chars[j] ^= 81;   break; 
                default:   chars[j] ^= 35;   break; 
            }
        }
        decoded[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int k = 0; k < chars.length; k++){
            switch (k % 5)
            {
                case 0:    chars[k] ^= 86;   break; 
                case 1:    chars[k] ^= 40;   break; 
                case 2:    chars[k] ^= 3;   break; 
                case 3:    chars[k] ^= 81;   break; 
                default:   chars[k] ^= 35;   break; 
            }
        }
        decoded[2] = new String(chars).intern();
        // strings holds three messages: index 0 is used by setInput, index 1 by decode's map type
        // check, and index 2 as the prefix for wrapped I/O errors.
        strings = decoded;
    }
}
