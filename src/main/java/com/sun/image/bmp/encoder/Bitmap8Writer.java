package com.sun.image.bmp.encoder;

import com.sun.image.encoding.EncoderException;
import com.sun.image.dither.CountingDataOutputStream;
import com.sun.imaging.stream.raster.RasterDecoder;

import java.awt.image.IndexColorModel;
import java.io.IOException;

/*
 * Outputter for 8-bit palletized Windows BMP files.
 *
 */


public class  Bitmap8Writer implements BitmapWriter {

  private static String messages[] = {
    decode(""),
    decode(""),
  };

 /*********************************************************
  **** Start of public BitmapWriter interface implementation
  *********************************************************/




  public void writeImage(BmpEncoder e,
                         RasterDecoder ras,
                         CountingDataOutputStream dataOut)
    throws EncoderException {


    try {

      // Write out file header

      int rowSize = (ras.getWidth()*8+31)/32*4; // Rows are padded to 32-bit boundaries.
      int dataOffset = 1078;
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
      dataOut.writeShort(8);                   // 8-bits per pixel
      dataOut.writeInt(0);                     // Compression (0=none)
      dataOut.writeInt(rowSize*ras.getHeight());       // Size of pixel data
      dataOut.writeInt(0);                     // X pixels per meter
      dataOut.writeInt(0);                     // Y pixels per meter
      dataOut.writeInt(0);                     // Unused
      dataOut.writeInt(0);                     // Important colors (0=all)

      // Write out the color palette
      IndexColorModel icm;

      try {
        icm = (IndexColorModel)ras.getColorModel();
      } catch (ClassCastException el) {
        throw(new EncoderException(messages[0]));
      }

      int numEntries = Math.max(256, icm.getMapSize());
      byte[] reds = new byte[numEntries];
      byte[] greens = new byte[numEntries];
      byte[] blues = new byte[numEntries];

      icm.getReds(reds);
      icm.getGreens(greens);
      icm.getBlues(blues);

      for (int i = 0; i < 256; i++) {
        if (i < numEntries) {
          dataOut.writeByte(blues[i]);
          dataOut.writeByte(greens[i]);
          dataOut.writeByte(reds[i]);
          dataOut.writeByte(0);
        } else {
          dataOut.writeInt(0);
        }
      }

      // Write out the pixel data, bottom row first
      int width = ras.getWidth();
      int lastRow = ras.getHeight()-1;
      byte[] outputRow = new byte[width];
      int y = lastRow;
      int rowPadding = rowSize - width;

      while (y >= 0) {
        ras.putRow(0, y, outputRow, 0);
        dataOut.write(outputRow);


        int i = 0;
        while (i < rowPadding) {
              dataOut.write(0);
              i++;
        }

        int percentDone = lastRow == 0 ? 100 : (lastRow-y)*100/lastRow;
        e.reportProgress(percentDone);
        y--;
      }

      return;

    } catch (IOException ex) {
      throw(new EncoderException(messages[1]));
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
      case 0: mask = 54; break;
      case 1: mask = 79; break;
      case 2: mask = 25; break;
      case 3: mask = 17; break;
      default: mask = 37;
      }
      chars[index] = (char)(chars[index] ^ mask);
    }
    return new String(chars).intern();
  }

}
