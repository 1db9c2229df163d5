package com.sun.gif.encoder;

import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.AttributeHolder;
import com.sun.imaging.stream.raster.RasterDecoder;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@SuppressWarnings("WeakerAccess")
public class GifEncoder extends com.sun.imaging.stream.raster.RasterEncoder implements ChunkWriter {

  private OutputStream outputStream;
  private BufferedOutputStream bufferedStream;
  private DataOutputStream dataStream;
  private int flags;

  Boolean extensionEnabled = null;

  byte colorDepth = 0;
  int disposalMethod = 0;

  public static int stopFlag;
  private static String errorMessage;

  // The message is stored xor-encoded and decoded at class load
  static {
    char[] chars = "".toCharArray();
    int offset = 0;
    while (offset < chars.length) {
      chars[offset] ^= switch (offset % 5) {
        case 0 -> (char) 123;
        case 1 -> (char) 9;
        case 2 -> (char) 50;
        case 3 -> (char) 40;
        default -> (char) 45;
      };
      offset++;
    }
    errorMessage = new String(chars).intern();
  }


  /**
   * Writes an image.
   *
   * @return always false.
   * @throws EncoderException if any problem during encoding occurs.
   */
  public boolean writeImage() throws EncoderException {
    writeFrames(getRaster(), dataStream);
    flags |= 0x02;
    try {
      dataStream.flush();
    } catch (IOException ex) {
      throw new EncoderException(errorMessage);
    }

    return false;
  }

  /**
   * Writes out the chunks of the image.
   *
   * @param writer      the raster,
   *
   * @param dataStream  the data output stream
   *
   * @throws EncoderException if any problem during encoding occurs.
   */
  private void writeFrames(RasterDecoder writer, DataOutputStream dataStream) throws EncoderException {
    try {
      CrcHelper crcHelper = new CrcHelper();

      HeaderChunk headerChunk = new HeaderChunk(writer, crcHelper, this);
      PaletteChunk paletteChunk = new PaletteChunk(writer, crcHelper, this);
      TransparencyChunk transparencyChunk = (extensionEnabled != Boolean.FALSE ?
              new TransparencyChunk(writer, crcHelper, this) : null);

      IdatWriter idatWriter = new IdatWriter(writer, headerChunk, 8192, crcHelper, this);

      idatWriter.writeEnd(dataStream);
      headerChunk.write(dataStream);
      paletteChunk.write(dataStream);

      if (stopFlag == 0) {
        if (extensionEnabled != Boolean.FALSE) {
          transparencyChunk.write(dataStream);
        }
        idatWriter.writeColorChunk(dataStream);
        idatWriter.writeImage(dataStream);
        idatWriter.writeEmptyChunk(dataStream);
      }
    } catch (IOException ex) {
      throw new EncoderException(errorMessage);
    }
  }

  /**
   * Frees memory resources.
   *
   * @throws EncoderException if any problem during encoding occurs.
   */
  public void reset() throws EncoderException {
    outputStream = null;
    bufferedStream = null;
    super.reset();
  }

  Boolean getExtensionEnabled() {
    return extensionEnabled;
  }

  int getDisposalMethod() {
    return disposalMethod;
  }

  byte getInitialFlags() {
    return 0;
  }

  byte getColorDepth() {
    return colorDepth;
  }

  /**
   * Returns a state holder.
   *
   * @return an {@linkplain AttributeHolder}
   */
  @SuppressWarnings("WeakerAccess")
  public AttributeHolder createState() {
    return new EncoderState(this);
  }

  /**
   * Returns encoding status flags.
   *
   * @return an int value consisting of OR'd flags
   */
  public int getStatus() {
    return flags;
  }

  /**
   * Initializes the encoder with the given output stream.
   *
   * @param outputStream  the output stream.
   * @param raster        the raster decoder
   * @throws EncoderException if any problem during encoding occurs.
   */
  public void open(OutputStream outputStream, RasterDecoder raster) throws EncoderException {
    int stopFlag = GifEncoder.stopFlag;
    this.outputStream = outputStream;
    bufferedStream = new BufferedOutputStream(this.outputStream);
    dataStream = new DataOutputStream(bufferedStream);
    if (stopFlag == 0) {
      flags = 0;
      if (raster.getPalette() instanceof com.sun.image.encoding.palette.PaletteInfo) {
        switch (((com.sun.image.encoding.palette.PaletteInfo) raster.getPalette()).getType()) {
          case 0:
            setDisposalMethod(0);
            return;
          case 2:
            setDisposalMethod(1);
            return;
          case 3:
            setDisposalMethod(9);
            return;
          default:
            setDisposalMethod(-1);
            return;
        }
      }

      setDisposalMethod(-1);
    } else {
      setDisposalMethod(0);
    }
  }


  public void setExtensionEnabled(Boolean extensionEnabled) {
    this.extensionEnabled = extensionEnabled;
  }

  void setDisposalMethod(int method) {
    disposalMethod = method;
  }

  void setReserved(byte reserved) {
  }

  void setColorDepth(byte depth) {
    colorDepth = depth;
  }
}
