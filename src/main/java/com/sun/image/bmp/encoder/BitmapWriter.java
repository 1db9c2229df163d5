package com.sun.image.bmp.encoder;

import com.sun.image.encoding.EncoderException;
import com.sun.image.dither.CountingDataOutputStream;
import com.sun.imaging.stream.raster.RasterDecoder;

/*
 * Internal BitmapWriter interface, used for helper classes.
 *
 */


public interface BitmapWriter {

  int magic          = 0x4d42; // File type identifier
  int fileHeaderSize = 14;     // Size of the file header
  int infoHeaderSize = 40;     // Size of the info header

  void writeImage(BmpEncoder e,
                  RasterDecoder ras,
                  CountingDataOutputStream dataOut)
    throws EncoderException;

}
