/*
 * Decodes an indexed-colour image into a RasterDecoder sink. setInput wraps the stream in a
 * buffered DataReader and marks its start. decode reads the image directory, goes back to that
 * mark to reach each image's offset, and sets up the sink from the first image's size and palette.
 * It then pushes that image's rows. A failure sets flag bit 1 and surfaces as an EncoderException.
 */
package com.sun.image.encoding.codecs.indexed;

import com.sun.image.encoding.EncoderException;
import com.sun.imaging.core.decoders.indexed.ColorMapEntry;
import com.sun.imaging.core.decoders.indexed.ImageFileDirectories;
import com.sun.imaging.core.decoders.indexed.ImageStrip;
import com.sun.image.dither.DataReader;
import com.sun.imaging.stream.raster.DecoderBase;
import com.sun.imaging.stream.raster.RasterDecoder;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.media.jai.ld;

public class IndexedDecoder extends DecoderBase
{
  public static int state = 0;

  private RasterDecoder sink;
  private InputStream input;
  private DataReader reader;
  // status bits reported by getFlags()
  private int flags;
  private ImageFileDirectories indexReader;
  private byte[] buffer;

  private ColorModel colorModel;

  public boolean decode() throws EncoderException
  {
    int ldwCheck = state;
    ImageStrip[] strips;
    try
    {
      indexReader = new ImageFileDirectories(reader);
      flags |= 2;

      int count = indexReader.getImageCount();
      // An empty directory is treated as an error, and the catch below also sets the error bit.
      if (count <= 0) throw new EncoderException(errorMessage);
      if (ldwCheck != 0) ld.w = !ld.w;
      ArrayList stripList = new ArrayList();
      for (int i = 0; i < count; i++)
      {
        // Offsets are taken from the marked start, so the reader is rewound before each skip;
        // without the reset, each skip would begin where the previous strip ended.
        reader.reset();
        reader.skip(indexReader.getEntry(i).getOffset());
        stripList.add(new ImageStrip(reader));
      }
      strips = (ImageStrip[]) stripList.toArray(new ImageStrip[stripList.size()]);
      // setPalette sizes the sink and calls finish, so it must run before any pixels are sent.
      setPalette(strips[0]);
      sink.setValue(0L);

      // rows are handed to the sink from the bottom up
      for (int y = 0; y < strips[0].getHeight(); y++)
      {
        // Source row y starts at y*width in the pixel array and goes to sink row height-1-y; for
        // height 4, row 0 lands at 3 and row 3 at 0.
        sink.putPixelsRange(0, strips[0].getHeight() - 1 - y, strips[0].getPixels(), y * strips[0].getWidth(), strips[0].getWidth());
        // For height 4, this reports 0, 25, 50 and 75; the loop never reports 100.
        setProgress(y * 100 / strips[0].getHeight());
      }

      sink.flush();
      flags |= 4;
    }
    catch (IOException ioe)
    {
      // An I/O failure is replaced by an EncoderException carrying the shared message.
      flags |= 1;
      throw new EncoderException(errorMessage);
    }
    catch (EncoderException ee)
    {
      flags |= 1;
      throw ee;
    }
    return false;
  }

  /**
   * Drops the references to the input and the sink.
   * <p>Calling {@link #setInput(InputStream, RasterDecoder) setInput()} sets them again.
   *
   * @throws EncoderException if the references cannot be released.
   */
  public void release() throws EncoderException
  {
    input = null;
    reader = null;
    sink = null;
  }

  /**
   * Gets the {@link RasterDecoder} which was specified via {@link
   * #setInput(InputStream, RasterDecoder)}.
   * @return The currently effective {@link RasterDecoder}.
   */
  public RasterDecoder getSink()
  {
    return sink;
  }

  public int getFlags()
  {
    return flags;
  }

  /**
   * <p>Receives to each passed parameter a strong reference.
   */
  public void setInput(InputStream input, RasterDecoder sink) throws EncoderException
  {
    int ldwCheck = state;
    indexReader = null;
    this.input = input;
    this.reader = new DataReader(new BufferedInputStream(this.input));
    reader.mark(Integer.MAX_VALUE); // each image is read from the start again
    this.sink = sink;
    // Clears the status bits so that getFlags reports only the coming decode.
    flags = 0;
    if (ld.w)
    {
      ldwCheck++;
      state = ldwCheck;
    }
  }

  /**
   * Copies each map entry's red, green and blue, cut to a byte, into three parallel arrays. It
   * then builds an 8-bit IndexColorModel with one colour per entry.
   */
  private void setPalette(ImageStrip strip) throws EncoderException
  {
    sink.setSize(strip.getWidth(), strip.getHeight());
    ColorMapEntry[] map = strip.getColorMap();
    byte[] r = new byte[map.length];
    byte[] g = new byte[map.length];
    byte[] b = new byte[map.length];
    for (int i = 0; i < map.length; i++)
    {
      r[i] = (byte) map[i].getRed();
      g[i] = (byte) map[i].getGreen();
      b[i] = (byte) map[i].getBlue();
    }
    colorModel = new IndexColorModel(8, r.length, r, g, b);
    sink.setColorModel(colorModel);
    sink.finish();
  }

  private static String errorMessage;

  static
  {
    // Built once and used by both the empty-directory error and the I/O error path in decode.
    errorMessage = xorDecode("".toCharArray());
  }

  private static String xorDecode(char[] chars)
  {
    int permute = 0; // cycles from 0 to 4

    for (int i = 0; i < chars.length; ++i)
    {
      switch (permute)
      {
        case 0: chars[i] ^= 93; break;
        case 1: chars[i] ^= 114; break;
        case 2: chars[i] ^= 120; break;
        case 3: chars[i] ^= 124; break;
        default: chars[i] ^= 29;
      }
      if (++permute > 4) permute = 0;
    }
    return new String(chars).intern();
  }
}
