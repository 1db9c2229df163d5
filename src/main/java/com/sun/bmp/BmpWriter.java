/*
 * Connects BmpEncoder to the RasterEncoder lifecycle. open wraps the output in a DataOutputStream
 * and clears flags. writeImage encodes the current raster, then flushes and closes that stream.
 * reset drops the stream, so open must be called again before the next writeImage. byteOrderFlag
 * is a static field shared by every encoder in the process.
 */
package com.sun.bmp;

import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.RasterDecoder;
import com.sun.imaging.stream.raster.RasterEncoder;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BmpWriter extends RasterEncoder
{
    public static boolean byteOrderFlag;
    private OutputStream out;

    private DataOutputStream stream;

    private int flags;

    public BmpWriter()
    {
        super();
    }

    public boolean writeImage() throws EncoderException
    {
        RasterDecoder source = getRaster();
        DataOutputStream huh = stream;


        try
        {
            this.encode(source, huh);
            // Set only after encoding finishes without an exception, and reported by getFlags.
            flags |= 2;
            huh.flush();
            huh.close();
        }
        catch (IOException e)
        {
            // Rethrows I/O failures as an EncoderException that carries only the original message.
            throw new EncoderException(e.getMessage());
        }
        return false;
    }

    public void encode(RasterDecoder source, DataOutputStream huh)
        throws EncoderException, IOException
    {
        BmpEncoder enc = new BmpEncoder(this, source, huh);
        enc.writeHeaders();
        enc.writeImage();
    }

    public void reset() throws EncoderException
    {
        getRaster();
        out = null;
        stream = null;
        super.reset();
    }

    public int getFlags()
    {
        return flags;
    }

    public void open(OutputStream output, RasterDecoder input)
        throws EncoderException
    {
        this.out = output;
        this.stream = new DataOutputStream(output);
        this.flags = 0;
    }
}
