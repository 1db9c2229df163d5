package com.sun.image.encoding.formats.pcx;

import com.sun.image.encoding.EncoderException;
import com.sun.image.dither.DataReader;
import com.sun.imaging.stream.raster.DecoderBase;
import com.sun.imaging.stream.raster.RasterDecoder;

import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
  * A decoder for PCX formatted data. It supports 8-bit images with a
  * 256-color palette and 4-bit images with a 16-color palette.
  *
  */
public class PcxReader extends DecoderBase {

  private DataReader stream;
  private ColorModel colorModel;
  private byte[] buffer;
  private RasterDecoder listener;
  private InputStream input;
  private PcxHeader header;
  private ImageInfo imageInfo;
  private int dataLength;
  private int status;




  /**
    * decodeImage decodes the image from the specified stream.
     *
     * @return always false
     * @exception EncoderException Signals an error when decoding the
      * image data.
    */
    public boolean decode()
            throws EncoderException {
        try {
            header = new PcxHeader(stream, dataLength);
            status |= 2;
            imageInfo = new ImageInfo(stream, header);
            decodeRows();
            listener.flush();
        } catch (IOException e) {
            status |= 1;
            throw new EncoderException(messages[0]);
        } catch (EncoderException e) {
            status |= 1;
            throw e;
        }
        return false;
    }





  /**
    * Drops the references to the input and the listener.
    */
  public void release() throws EncoderException {
      input = null;
      stream = null;
      listener = null;
  }





  /**
    * Returns the listener that receives the decoded data.
   *
    */
  public RasterDecoder getListener() {
    return listener;
  }





  /**
    * Returns the status of reading the stream.
   *
   */
  public int getFlags() {
      return status;
  }





  /**
    * Reads the whole input stream into memory for use by decodeImage()
     *
     * @param in InputStream to setup.
     * @param out A listener to receive the decoded data.
     */
    public void setInput(InputStream in, RasterDecoder out)
            throws EncoderException {
        boolean flag = PcxHeader.enabled;
        input = in;
        int length = 0;
        BufferedInputStream inb =
                new BufferedInputStream(in, 2048);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] rdata = new byte[1024];
        int read;
        try {
            while (true) {
                if ((read = inb.read(rdata)) == -1) {
                    if (!flag)
                        break;
                } else {
                    length += read;
                    bos.write(rdata, 0, read);
                }
            }
        } catch (IOException e) {
            status |= 1;
            throw new EncoderException(messages[0]);
        }
        stream = new DataReader(new ByteArrayInputStream(bos.toByteArray()));
        dataLength = length;
        listener = out;
        status = 0;
    }

  private void sendImageInfo(ImageInfo info)
      throws EncoderException
  {
    listener.setSize(info.getWidth(), info.getHeight());
    listener.setColorModel(header.getColorModel());
    listener.finish();
  }




  /**
    * Sends the image info to the listener, then passes it every row
    * and reports the progress.
    */
  protected void decodeRows() throws EncoderException {
      boolean flag = PcxHeader.enabled;
      try {
          sendImageInfo(imageInfo);


          int position = 0;
          listener.setValue(0L);
                  for (int i = 0; (flag && i == 0) || i < imageInfo.getHeight(); i++) {

              position = (i * imageInfo.getWidth());
              listener.putPixelsRange(0, i, imageInfo.getRowBytes(), position, imageInfo.getWidth());
              setProgress((i * 100) / imageInfo.getHeight());
          }
          status |= 4;
      } catch (IndexOutOfBoundsException e) {
                 status |= 1;
                 throw new
                         EncoderException(messages[1]);
      } catch (EncoderException e) {
          status |= 1;
          throw e;
      }
  }

    private static String messages[];
    static {
        messages = new String[2];
        messages[0] = decodeString("".toCharArray());
        messages[1] = decodeString("".toCharArray());
    }

private static String decodeString(char chars[]) {
    int j,k;
    for(j = 0,k =chars.length; j < k; j++)
        chars[j] = (char)(chars[j] ^ "\u001cM\u001bx\u0010"
        .charAt(j % 5));
        return new String(chars).intern();
}

}
