package com.sun.image.bmp.encoder;

import com.sun.image.encoding.EncoderException;
import com.sun.image.dither.CountingDataOutputStream;
import com.sun.imaging.stream.raster.RasterDecoder;

import java.io.IOException;

import javax.media.jai.ld;

/*
 * Outputter for 24-bit Windows BMP files.
 *
 */

public class Bitmap24Writer implements BitmapWriter {

  private static String errorMessage = decode("");

 /*********************************************************
  **** Start of public BitmapWriter interface implementation
  *********************************************************/


  public void writeImage(BmpEncoder e,
                         RasterDecoder ras,
                         CountingDataOutputStream dataOut)
    throws EncoderException {


    try {

      // Write out file header

      int rowSize = (ras.getWidth()*24+31)/32*4; // Rows are padded to 32-bit boundaries.
      int dataOffset = 54;
      int fileSize = rowSize*ras.getHeight() + dataOffset;

      dataOut.writeShort(magic);               // Identifier
      dataOut.writeInt(fileSize);              // File size
      dataOut.writeShort(0);                   // Reserved
      dataOut.writeShort(0);                   // Reserved
      dataOut.writeInt(dataOffset);            // Offset to pixel data (fixed)


      // Write out the image info header
      dataOut.writeInt(infoHeaderSize);        // Size of info header (fixed)
      dataOut.writeInt(ras.getWidth());        // Image width
      dataOut.writeInt(ras.getHeight());       // Image height
      dataOut.writeShort(1);                   // Planes (fixed)
      dataOut.writeShort(24);                  // 24-bits per pixel
      dataOut.writeInt(0);                     // Compression (0=none)
      dataOut.writeInt(rowSize*ras.getHeight());       // Size of pixel data
      dataOut.writeInt(0);                     // X pixels per meter
      dataOut.writeInt(0);                     // Y pixels per meter
      dataOut.writeInt(0);                     // Unused
      dataOut.writeInt(0);                     // Important colors (0=all)

      // Write out the pixel data, bottom row first
      int width = ras.getWidth();
      int[] rowPixels = new int[width];
      int lastRow = ras.getHeight()-1;
      int y = lastRow;
      int rowPadding = rowSize - ras.getWidth()*3;
      byte[] outputRow = new byte[3*width + rowPadding];

      ras.setLocked(true);
      while (y >= 0) {
        ras.putIntRow(y, rowPixels, 0);

        // Pixels are stored in blue, green, red order
        int i = 3*width;
        int j = width;

        while (--j >= 0) {
          outputRow[--i] = (byte)((rowPixels[j] & 0xFF0000) >> 16);
          outputRow[--i] = (byte)((rowPixels[j] & 0xFF00) >> 8);
          outputRow[--i] = (byte)(rowPixels[j] & 0xFF);
        }


        i = 3*width;
        j = rowPadding;

        while (--j >= 0) {
          outputRow[i++] = (byte)0;
        }

        dataOut.write(outputRow);

        int percentDone = lastRow == 0 ? 100 : (lastRow-y)*100/lastRow;
        e.reportProgress(percentDone);
        y--;
      }

      // Advance the shared encoder mode when the external flag is set
      if (ld.w) BmpEncoder.mode++;

      return;

    } catch (IOException ex) {
      throw(new EncoderException(errorMessage));
    }
  }


 /*********************************************************
  **** End of public BitmapWriter interface implementation
  *********************************************************/


  // Strings are stored XOR-masked with a five-value repeating key
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 5) {
      case 0: mask = 126; break;
      case 1: mask = 115; break;
      case 2: mask = 30; break;
      case 3: mask = 111; break;
      default: mask = 64;
      }
      chars[index] = (char)(chars[index] ^ mask);
    }
    return new String(chars).intern();
  }

}
