/*
 * Writes an 8-bit indexed raster. With switchFlag zero it sets flags to 8, and version to 2 with
 * run-length encoding or 1 without, and attaches the raster's colour model. It then collects all
 * rows in memory, through DataBlockOutputStream when run-length encoding is on. Only then does it
 * write the header, with the collected length, followed by the data.
 */
package com.sun.image.encoding.codec.sunraster;

import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.RasterDecoder;

import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.media.jai.ControlFlag;

public class IndexedImageWriter extends ImageEncoderBase
{

    /**
     * Off by default; GifImageWriter copies its own setting here before setup.
     */
    protected boolean rleEnabled;

    public IndexedImageWriter()
    {
        rleEnabled = false;
    }

    /**
     * Any IOException is rethrown as an EncoderException that carries the exception's text.
     */
    public void encode()
        throws EncoderException
    {
        RasterDecoder rasterdecoder = getImageSource();
        try
        {
            writeBody();
        }
        catch(IOException ioexception)
        {
            throw new EncoderException(ioexception.toString());
        }
    }

    public void setRleEnabled(boolean flag)
    {
        rleEnabled = flag;
    }

    protected void writeBody()
        throws IOException, EncoderException
    {
        int flag = ImageEncoderBase.switchFlag;
        RasterDecoder rasterdecoder = getImageSource();
        GifHeaderWriter gifheaderwriter = getHeaderWriter();
        if(flag == 0)
        {
            gifheaderwriter.setFlags(8);
            if(rleEnabled)
            {
                gifheaderwriter.setVersion(2);
                if(flag != 0)
                {
                    ControlFlag.enabled = !ControlFlag.enabled;
                    gifheaderwriter.setVersion(1);
                }
            } else
            {
                gifheaderwriter.setVersion(1);
            }
        } else
        {
            gifheaderwriter.setVersion(8);
        }
        // The cast holds because createEncoder only picks this writer for an IndexColorModel.
        gifheaderwriter.setColorModel((IndexColorModel)rasterdecoder.getColorModel());
        // the header gives the length of the data, so the header is written once the data is made
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        OutputStream outputstream = body;
        // Holds whether run-length encoding is on only long enough to choose the stream, then is
        // replaced by the number of rows.
        int rows = rleEnabled ? 1 : 0;
        if(flag == 0)
        {
            if(rows != 0)
                outputstream = new DataBlockOutputStream(outputstream);
            rows = rasterdecoder.getHeight();
        }
        int width = rasterdecoder.getWidth();
        // A width of 5 gives a 6-byte row buffer, while a width of 4 stays 4.
        int bufferSize = width % 2;
        if(flag == 0)
        {
            // rows are padded to an even number of bytes
            if(bufferSize != 0)
                width++;
            bufferSize = width;
        }
        byte rowBuffer[] = new byte[bufferSize];
        int row = 0;
        if(flag != 0)
        {
            rasterdecoder.putRow(0, row, rowBuffer, 0);
            outputstream.write(rowBuffer);
            row++;
        }
        do
        {
            for(; row < rows; row++)
            {
                rasterdecoder.putRow(0, row, rowBuffer, 0);
                outputstream.write(rowBuffer);
            }

            // For the run-length stream, flush writes the last pending run; without it the final
            // run would be missing from both the data and the length.
            outputstream.flush();
            // The length is the encoded size, not width times height; for a 5 by 2 image without
            // run-length encoding it is 6 × 2 = 12.
            gifheaderwriter.offset = body.size();
            writeHeader();
            body.writeTo(getOutput());
            getOutput().flush();
            if(flag == 0)
                return;
            row++;
        } while(true);
    }
}
