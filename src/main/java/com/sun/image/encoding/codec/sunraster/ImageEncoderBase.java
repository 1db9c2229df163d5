/*
 * Base class for the image writers. setup stores the header writer, output stream and raster
 * source, which subclasses read through the getters inside encode; writeHeader sends the header to
 * that same output. setup must run before encode or writeHeader, because the fields start as null.
 */
package com.sun.image.encoding.codec.sunraster;

import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.RasterDecoder;

import java.io.IOException;
import java.io.OutputStream;

public abstract class ImageEncoderBase
{

    private GifHeaderWriter headerWriter;
    private OutputStream output;
    private RasterDecoder imageSource;
    /**
     * Static and shared by every class in the package: their branches test it against zero. It
     * starts at zero, and TrueColorImageWriter can raise it, after which every later instance
     * takes the other branches.
     */
    public static int switchFlag;

    public ImageEncoderBase()
    {
    }

    public abstract void encode()
        throws EncoderException;

    protected GifHeaderWriter getHeaderWriter()
    {
        return headerWriter;
    }

    protected RasterDecoder getImageSource()
    {
        return imageSource;
    }

    protected OutputStream getOutput()
    {
        return output;
    }

    public void setup(GifHeaderWriter gifheaderwriter, OutputStream outputstream, RasterDecoder rasterdecoder)
    {
        headerWriter = gifheaderwriter;
        output = outputstream;
        imageSource = rasterdecoder;
    }

    protected void writeHeader()
        throws IOException
    {
        getHeaderWriter().writeHeader(getOutput());
    }
}
