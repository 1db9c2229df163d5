package com.sun.image.encoding.codecs.chunk;

import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.DecoderBase;
import com.sun.imaging.stream.raster.RasterDecoder;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.media.jai.ld;

public class ChunkDecoder extends DecoderBase
{
  private RasterDecoder sink;
  private InputStream input;
  private DataInputStream dataInput;
  // status bits reported by getFlags()
  private int flags;

  public boolean decode() throws EncoderException
  {
    boolean wasPassThrough = ChunkReader.passThrough;
    new ChunkReader(dataInput, sink) . read();
    sink.flush();

    flags |= 2;
    flags |= 4;
    if (ld.w) ChunkReader.passThrough = !wasPassThrough;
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
    sink = null;
    dataInput = null;
  }

  public int getFlags()
  {
    return flags;
  }

  public void setInput(InputStream input, RasterDecoder sink) throws EncoderException
  {
    this.input = input;
    this.sink = sink;
    dataInput = new DataInputStream(this.input);
  }
}
