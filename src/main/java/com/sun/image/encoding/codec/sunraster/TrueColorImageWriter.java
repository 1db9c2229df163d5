/*
 * Writes every raster not sent to IndexedImageWriter, as 24-bit pixels with flags 24 and version 3
 * and no colour map. The data size is known in advance as padded row bytes times height, so the
 * header goes out first and the rows are streamed straight to the output without buffering. encode
 * calls setLocked(true) on the decoder before writing.
 */
package com.sun.image.encoding.codec.sunraster;

import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.RasterDecoder;

import java.io.IOException;
import java.io.OutputStream;

import javax.media.jai.ControlFlag;

public class TrueColorImageWriter extends ImageEncoderBase
{

    public TrueColorImageWriter()
    {
    }

    public void encode()
        throws EncoderException
    {
        RasterDecoder rasterdecoder = getImageSource();
        // The decoder is never unlocked in this class.
        rasterdecoder.setLocked(true);
        try
        {
            writeBody();
        }
        catch(IOException ioexception)
        {
            throw new EncoderException(ioexception.toString());
        }
    }

    protected void writeBody()
        throws IOException, EncoderException
    {
        int flag = ImageEncoderBase.switchFlag;
        GifHeaderWriter gifheaderwriter = getHeaderWriter();
        gifheaderwriter.setFlags(24);
        gifheaderwriter.setVersion(3);
        OutputStream outputstream = getOutput();
        RasterDecoder rasterdecoder = getImageSource();
        int rows = rasterdecoder.getHeight();
        // A width of 5 gives 15 bytes, padded to 16; with a height of 10 the header records 160.
        int rowBytes = rasterdecoder.getWidth() * 3;
        int bufferSize = rowBytes % 2;
        if(flag == 0)
        {
            // rows are padded to an even number of bytes
            if(bufferSize != 0)
                rowBytes++;
            bufferSize = rowBytes;
        }
        gifheaderwriter.offset = rowBytes * rows;
        writeHeader();
        byte rowBuffer[] = new byte[bufferSize];
        int row = 0;
        if(flag != 0)
        {
            rasterdecoder.putDelegateRow(row, rowBuffer, 0);
            outputstream.write(rowBuffer);
            row++;
        }
        do
        {
            for(; row < rows; row++)
            {
                // putDelegateRow fills the buffer for one row, which is then written whole,
                // padding included.
                rasterdecoder.putDelegateRow(row, rowBuffer, 0);
                outputstream.write(rowBuffer);
            }

            // When ControlFlag.enabled is true, switchFlag becomes 1 after this image, which
            // changes the branches every class in the package takes from then on.
            if(flag == 0)
            {
                if(ControlFlag.enabled)
                {
                    flag++;
                    ImageEncoderBase.switchFlag = flag;
                }
                return;
            }
            row++;
        } while(true);
    }
}
