/*
 * Encodes a raster as a Windows BMP by picking a BitmapWriter for each image and handing it the
 * raster and a counting data stream. open must run first, because it builds that stream over the
 * caller's OutputStream and clears the flags. writeImage() then writes the image, sets a flag bit,
 * flushes and closes the stream. reset drops both stream references before the superclass reset.
 */
package com.sun.image.bmp.encoder;

import com.sun.image.encoding.EncoderException;
import com.sun.image.dither.CountingDataOutputStream;
import com.sun.imaging.stream.raster.RasterDecoder;
import com.sun.imaging.stream.raster.RasterEncoder;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.OutputStream;

public class BmpEncoder extends RasterEncoder implements BitmapWriter {

 /*********************************************************
  **** Start of data members
  *********************************************************/

  private OutputStream output;
  private CountingDataOutputStream dataOut;
  private int flags;
  /**
   * Shared by every encoder instance. While it is zero, 8-bit indexed rasters get the palette
   * writer, and any other value forces 24-bit output; Bitmap24Writer may increment it after
   * writing.
   */
  public static int mode;

  private static String errorMessage = decode("");

 /*********************************************************
  **** End of data members
  *********************************************************/


 /*********************************************************
  **** Start of protected methods
  *********************************************************/

  protected  BitmapWriter selectWriter(RasterDecoder ras) {

    ColorModel cm = ras.getColorModel();
    boolean isIndexed = (cm instanceof IndexColorModel);

    // Only 8-bit indexed images get a palette; everything else is written as 24-bit
    if (mode==0 && isIndexed) {
      // getPixelSize gives bits per pixel, so a 4-bit IndexColorModel falls through to the 24-bit
      // writer.
      int bitsPerPixel = cm.getPixelSize();
      if (bitsPerPixel == 8) {
        return new Bitmap8Writer();
      }
    };

    return new Bitmap24Writer();
  }


 /*********************************************************
  **** End of protected methods
  *********************************************************/


 /*********************************************************
  **** Start of public ImageEncoder implementation
  *********************************************************/

  public boolean writeImage() throws EncoderException {
    // Goes through the BitmapWriter overload below, so a fresh writer is chosen for this raster;
    // dataOut is null unless open was called first.
    writeImage(this, getRaster(), dataOut);
    // Bit 0x2 is set only after the pixel data was written without exception; open resets flags to
    // 0.
    flags |= 2;

    try {
      dataOut.flush();
      dataOut.close();
    } catch (IOException e) {
      throw(new EncoderException(errorMessage));
    }

    return false;
  }


  public void writeImage(BmpEncoder e,
                         RasterDecoder ras,
                         CountingDataOutputStream dataOut)
    throws EncoderException {

    // The encoder argument is ignored and this instance is passed instead, so the writer reports
    // progress through it.
    BitmapWriter writer = selectWriter(ras);
    writer.writeImage(this,ras,dataOut);
  }


  public void reset() throws EncoderException {
    this.output = null;
    dataOut = null;
    super.reset();
  }


  public int getFlags() {
    return flags;
  }


  public void open(OutputStream os, RasterDecoder ras)
    throws EncoderException {
    this.output = os;
    dataOut = new CountingDataOutputStream(os);
    flags=0;
  }

 /*********************************************************
  **** End of public ImageEncoder implementation
  *********************************************************/


  // Strings are stored XOR-masked with a five-value repeating key
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    // The key position is index mod 5, so index 7 uses mask 16.
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 5) {
      case 0: mask = 102; break;
      case 1: mask = 27; break;
      case 2: mask = 16; break;
      case 3: mask = 110; break;
      default: mask = 106;
      }
      chars[index] = (char)(chars[index] ^ mask);
    }
    return new String(chars).intern();
  }

}
