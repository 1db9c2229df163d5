/*
 * Decodes a GIF stream one image at a time, drawing each frame onto a canvas the size of the
 * logical screen and copying that canvas to an output sink. setInput resets the state; decode or
 * advance then reads the screen header once and calls parseBlocks. parseBlocks keeps extension
 * data (graphic control, comment, loop count) in fields and stops after one image, at the next
 * separator or at the trailer. Each image is LZW-decoded into a temporary sink by readFrameData
 * and then drawn by decodeFrame, which first applies the previous frame's disposal. Frame
 * geometry, disposal method and saved pixels carry over between calls, so frames must be decoded
 * in stream order.
 */
package com.sun.a.b.b.gif;

import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.DecoderBase;
import com.sun.imaging.stream.raster.RasterDecoder;
import com.sun.image.dither.DataReader;
import com.sun.a.b.c.lzw.LzwDecoder;
import com.sun.imaging.codec.metadata.ImageMetadata;

import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;

public class GifImageDecoder extends DecoderBase {
  /**
   * Block introducer and label bytes from the GIF format; the negative labels are the signed byte
   * values of 0xF9, 0xFE and 0xFF, so they compare directly with bytes read from the stream.
   */
  static final byte        imageSeparatorCode = 44;

  static final byte        extensionIntroducerCode = 33;

  static final byte        graphicControlLabel = -7;

  static final byte        commentLabel = -2;

  static final byte        applicationExtensionLabel = -1;

  static final byte        plainTextLabel = 1;

  static final byte        trailerCode = 59;

  private RasterDecoder outputSink;

  private InputStream              inputStream;

  private DataReader               dataReader;

  /**
   * Status bits returned by getFlags: setInput sets 8, the trailer or an error clears 8, and a
   * completed decode adds 2 and 4.
   */
  private volatile int                    decoderStatus;

  ScreenDescriptor                 header;

  GraphicControl                   graphicControl;

  /**
   * Stays 1 unless an application extension with a loop-count sub-block sets it.
   */
  protected int                           loopCount = 1;

  /**
   * Set when parseBlocks stopped on the separator of the next image, so the next call starts that
   * image without reading a byte.
   */
  boolean                          endOfData;

  String                           comment;

  /**
   * Screen-sized canvas holding all frames drawn so far; null until the first frame is drawn.
   */
  RasterDecoder                     imageSink;

  ImageDescriptor                  frameDescriptor;

  /**
   * The disposal method and frame rectangle describe the last drawn frame until decodeFrame
   * replaces them, which lets emitPixelRows undo that frame.
   */
  int                              disposalMethod = 0;

  int                              frameLeft = 0;

  int                              frameTop = 0;

  int                              frameWidth = 0;

  int                              frameHeight = 0;

  /**
   * Canvas pixels under the frame rectangle, saved for disposal method 3, stored row by row with
   * frameWidth bytes per row.
   */
  byte[]                           pixels;

  int                              delayTime = 0;

  void decodeFrame(ImageDescriptor image, RasterDecoder pixelSource, RasterDecoder pixelSink) throws EncoderException {
    writeMetadata(pixelSink);
    // The first frame creates the canvas and skips the transparency path, since nothing lies
    // beneath it yet.
    boolean createImageSink = (imageSink == null);

    if (imageSink == null) {
      imageSink = createSink(header.width, header.height, pixelSource.getColorModel());

      writeMetadata(imageSink);
      imageSink.finish();

      // Screen flag bit 0x80 marks a global color table; only then is the canvas filled with the
      // background index.
      if ((header.flags & 128) != 0) {
        imageSink.setValue(header.backgroundIndex);
      }

      imageSink.flush();
    }

    // apply the disposal method of the previous frame before drawing over it
    emitPixelRows();

    if (graphicControl != null) {
      // Disposal is bits 2 to 4 of the flags; for example, flags 0x09 gives 0x08 >> 2 = 2, restore
      // to background.
      disposalMethod = (graphicControl.flags & 0x1c) >> 2;
      delayTime = graphicControl.delayTime;
    }

    frameLeft = image.left;
    frameTop = image.top;
    frameWidth = image.width;
    frameHeight = image.height;

    // save the area the new frame will cover
    copyPixelsToBuffer();

    byte bufRow[] = new byte[frameWidth];
    int target = frameTop;

    for (int src = 0; src < frameHeight; src++) {
      pixelSource.putRow(0, src, bufRow, 0);

      // Transparency applies only when flag bit 0 is set; otherwise the whole row overwrites the
      // canvas.
      if (!createImageSink && (graphicControl != null) && (graphicControl.flags & 1) != 0) {
        // draw only the runs of opaque pixels over the existing image
        int transparent = graphicControl.transparentIndex;
        int t = 0;
        boolean syncPipeline = false;

        // With transparent index 0 and row {0,5,5,0,7}: a run starts at 1 and ends at 3, writing 2
        // pixels; a run starts at 4 and ends at the row end, writing 1 pixel.
        for (int j = 0; j < bufRow.length; j++) {
          boolean opaque = (bufRow[j] & 0xff) != transparent;

          if (opaque && !syncPipeline) {
            // start of a run of opaque pixels
            syncPipeline = true;
            t = j;
          }

          if (syncPipeline && (!opaque || j == bufRow.length - 1)) {
            // a transparent pixel or the end of the scan line ends the run
            int end = opaque ? j + 1 : j;
            imageSink.putBlock(0, frameLeft + t, target, (end - t), 1, bufRow, t, 0);
            syncPipeline = false;
          }
        }
      } else {
        imageSink.putBlock(0, frameLeft, target, frameWidth, 1, bufRow, 0, 0);
      }

      target++;
    }

    imageSink.setColorModel(pixelSource.getColorModel());

    if (comment != null) {
      comment = null;
    }

    // The whole canvas, not just the frame, is copied out, so pixelSink gets a screen-sized image.
    bufRow = new byte[imageSink.getWidth()];
    pixelSink.setSize(imageSink.getWidth(), imageSink.getHeight());
    pixelSink.setColorModel(imageSink.getColorModel());

    writeMetadata(pixelSink);
    pixelSink.finish();

    for (int si = 0; si < imageSink.getHeight(); si++) {
      // copy all the pixels to the real pixelSink.
      imageSink.putRow(0, si, bufRow, 0);
      pixelSink.putPixels(0, si, bufRow);
    }
  }

  /**
   * Reads the LZW minimum code size byte, then decodes image.height rows of image.width pixels,
   * one flushPending call per row.
   */
  private void readFrameData(DataReader stream, ImageDescriptor image, RasterDecoder pixelSink) throws EncoderException, IOException {
    byte lzwcode = stream.readByte();
    LzwDecoder lzwdecoder = new LzwDecoder(stream, lzwcode, false);

    byte pixelRow[] = new byte[image.width];
    int ii = 0, row;

    // Interlaced rows come in four passes: every 8th row from 0, every 8th from 4, every 4th from
    // 2, then the odd rows; for height 10 that is 0,8 / 4 / 2,6 / 1,3,5,7,9.
    if (image.interlaced) {
      pixelSink.setPriority(22);

      for (row = 0; row < image.height; row += 8) {
        lzwdecoder.flushPending(pixelRow);
        pixelSink.putPixels(0, row, pixelRow);
        // ii counts rows across all passes, so progress rises steadily even though row jumps
        // around.
        reportProgress(ii++ * 100 / image.height);
      }

      for (row = 4; row < image.height; row += 8) {
        lzwdecoder.flushPending(pixelRow);
        pixelSink.putPixels(0, row, pixelRow);
        reportProgress(ii++ * 100 / image.height);
      }

      for (row = 2; row < image.height; row += 4) {
        lzwdecoder.flushPending(pixelRow);
        pixelSink.putPixels(0, row, pixelRow);
        reportProgress(ii++ * 100 / image.height);
      }

      for (row = 1; row < image.height; row += 2) {
        lzwdecoder.flushPending(pixelRow);
        pixelSink.putPixels(0, row, pixelRow);
        reportProgress(ii++ * 100 / image.height);
      }

      reportProgress(100);
    } else {
      for (row = 0; row < image.height; row++) {
        lzwdecoder.flushPending(pixelRow);
        pixelSink.putPixels(0, row, pixelRow);
        reportProgress(row * 100 / image.height);
      }
    }

    lzwdecoder.finish();
  }

  /**
   * Runs before the new frame's fields replace the old ones, so it acts on the previous frame: 3
   * restores the saved pixels, 2 falls through to clearing the rectangle, and any other value
   * leaves the canvas as is.
   */
  void emitPixelRows() throws EncoderException {
    switch (disposalMethod) {
      case 2:
        break;

      case 3:
        // restore the area saved before the previous frame was drawn
        if (pixels == null) {
          throw new RuntimeException(strings[0]);
        }

        imageSink.putBlock(0, frameLeft, frameTop, frameWidth, frameHeight, pixels, 0, frameWidth);
        return;

      default:
        return;
    }

    // restore to background: clear the area of the previous frame
    int rowLen = frameWidth;
    byte fillRow[] = new byte[rowLen];

    // The transparent index takes precedence over the background index; with neither set, the row
    // stays zero, which is index 0.
    boolean transparent = (graphicControl != null) && (graphicControl.flags & 1) != 0;

    if (transparent) {
      for (int i = 0; i < fillRow.length; i++) {
        fillRow[i] = (byte) graphicControl.transparentIndex;
      }
    }

    if ((header.flags & 128) != 0 && !transparent) {
      for (int i = rowLen; --i >= 0;) {
        fillRow[i] = header.backgroundIndex;
      }
    }

    for (int i = frameTop; i < (frameTop + frameHeight); i++) {
      imageSink.putBlock(0, frameLeft, i, frameWidth, 1, fillRow, 0, 0);
    }
  }

  /**
   * Decodes one image, flushes outputSink and returns false; IO and encoder errors clear status
   * bit 8 and are rethrown as EncoderException carrying only the message.
   */
  public synchronized boolean decode() throws EncoderException {
    try {
      if (header == null) {
        header = new ScreenDescriptor(dataReader);
      }

      parseBlocks(dataReader, outputSink);

      outputSink.flush();

      decoderStatus |= 6;

      return false;
    } catch (IOException e) {
      decoderStatus &= ~8;

      throw new EncoderException(e.getMessage());
    } catch (EncoderException e) {
      decoderStatus &= ~8;

      throw new EncoderException(e.getMessage());
    }
  }

  /**
   * Drops the stream and sink references; setInput must be called again before decoding.
   */
  public void release() throws EncoderException {
    inputStream = null;
    dataReader = null;
    outputSink = null;
  }

  public int getNumBands() {
    return 1;
  }
  public RasterDecoder getOutput()
  {
    return outputSink;
  }
  /**
   * Reads blocks until a second image separator or the trailer, so each call decodes at most one
   * image.
   */
  public void parseBlocks(DataReader stream, RasterDecoder pixelSink) throws EncoderException, java.io.IOException {
    byte block;
    boolean seenFirstImage = false;
    RasterDecoder tempSink = createOutput();
    while (true) {
      if (endOfData) {
        // the separator of this image was already read by the previous call
        block = imageSeparatorCode;
      }
      else {
        block = stream.readByte();
      }

      switch (block) {
        case imageSeparatorCode:
          if (seenFirstImage) {
            endOfData = true;
            return;
          }

          frameDescriptor = new ImageDescriptor(stream);

          setColorModel(frameDescriptor, tempSink);
          readFrameData(stream, frameDescriptor, tempSink);

          tempSink.flush();

          decodeFrame(frameDescriptor, tempSink, outputSink);

          // A graphic control block applies only to the image that follows it, so it is cleared
          // once that image is drawn.
          graphicControl = null;

          seenFirstImage = true;

          endOfData = false;

          continue;

        case trailerCode:
          decoderStatus &= ~8;

          endOfData = false;

          graphicControl = null;
          return;

        case extensionIntroducerCode:
          break;

        // Unknown bytes between blocks are skipped one at a time.
        default:
          continue;
      }

      // After an extension introducer, the next byte is the label that selects how the body is
      // read.
      block = dataReader.readByte();

      switch (block) {
        case graphicControlLabel:
          graphicControl = new GraphicControl(stream);

          break;

        case commentLabel: {
          int dataSize;

          // Sub-blocks are a length byte followed by that many bytes, ended by a zero length; the
          // text is collected only when no comment is held, and otherwise it is skipped.
          if (comment == null) {
            while ((dataSize = stream.readUnsignedByte()) != 0) {
              byte buf[] = new byte[dataSize];
              stream.readFully(buf);
              comment += new String(buf, 0);
            }
          }
          else {
            while ((dataSize = stream.readUnsignedByte()) != 0) {
              stream.skip(dataSize);
            }
          }
          break;
        }

        case applicationExtensionLabel:
        case plainTextLabel: {
          // The first sub-block is an identifier; only when it matches strings[1] is a loop count
          // looked for.
          byte buf[] = new byte[stream.readUnsignedByte()];
          stream.readFully(buf);
          String magicString = new String(buf);

          if (magicString.equals(strings[1])) {
            int size = stream.readUnsignedByte();
            byte[] xdata = new byte[size];

            for (int ii = 0; ii < xdata.length; ii++) {
              xdata[ii] = (byte) stream.read();
            }

            // a 3-byte sub-block with id 1 holds the loop count
            if (size == 3 && xdata[0] == 1) {
              // The count is stored low byte first: bytes {1, 0x03, 0x00} give 3, which is raised
              // to 4; a stored 0 stays 0.
              loopCount = ((xdata[2] & 0xff) << 8);
              loopCount |= (xdata[1] & 0xff);

              if (loopCount != 0) {
                loopCount++;
              }
            }
          }

          // skip the remaining data sub-blocks
          int dataSize;

          while ((dataSize = stream.readUnsignedByte()) != 0) {
            stream.skip(dataSize);
          }
          break;
        }

        default:
          break;
      }
    }
  }

  public int getIndex() {
    return -1;
  }

  public int getFlags() {
    return decoderStatus;
  }

  /**
   * Resets the per-stream state so that decode or advance starts from the screen header; it must
   * be called before either.
   */
  public void setInput(InputStream stream, RasterDecoder dataSink) throws EncoderException {
    inputStream = stream;
    dataReader = new DataReader(inputStream);
    outputSink = dataSink;
    decoderStatus = 8;
    header = null;
    graphicControl = null;
    endOfData = false;
    imageSink = null;
  }

  /**
   * Uses the local table when frame flag 0x80 is set, else the global one; the table length sets
   * the map size, and the transparent index is added when flag bit 0 of the graphic control is
   * set. The sink is sized to the frame and finished before readFrameData writes rows.
   */
  private void setColorModel(ImageDescriptor frame, RasterDecoder pixelSink) throws EncoderException {
    final int bits;

    ColorTable ct;

    if ((frame.flags & 0x80) == 0) {
      ct = header.colorTable;
      bits = header.colorResolution;
    }
    else {
      ct = frame.colorTable;
      bits = frame.paletteBits;
    }

    IndexColorModel cm;

    if ((graphicControl != null) && (graphicControl.flags & 1) != 0) {
      cm = new IndexColorModel(8, ct.red.length, ct.red, ct.green, ct.blue, graphicControl.transparentIndex);
    }
    else {
      cm = new IndexColorModel(8, ct.red.length, ct.red, ct.green, ct.blue);
    }

    pixelSink.setColorModel(cm);
    pixelSink.setSize(frame.width, frame.height);
    writeMetadata(pixelSink);
    pixelSink.finish();
  }

  public boolean prefersIntImage() {
    return true;
  }

  /**
   * Both entries are produced once, when the class loads.
   */
  private static String[] strings = { decode(""), decode("") };

  // strings are stored XOR-encoded with a five-value key
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int i = 0;

    while (i < chars.length) {
      int key;

      // The key repeats every five characters, so character 5 uses the same key as character 0;
      // applying XOR with the same key again gives back the input.
      switch (i % 5) {
        case 0:
          key = 56;
          break;

        case 1:
          key = 79;
          break;

        case 2:
          key = 78;
          break;

        case 3:
          key = 33;
          break;

        default:
          key = 27;
          break;
      }

      chars[i] ^= key;
      i++;
    }

    return new String(chars).intern();
  }

  /**
   * Saves the canvas under the new frame's rectangle only when the new frame's disposal method is
   * 3; emitPixelRows writes it back before the next frame is drawn.
   */
  void copyPixelsToBuffer() throws EncoderException {
    int bufRowLen;

    switch (disposalMethod) {
      case 3:
        pixels = new byte[frameWidth * frameHeight];
        bufRowLen = 0;

        break;

      default:
        return;
    }

    byte bufRow[] = new byte[imageSink.getWidth()];

    for (int row = frameTop; row < (frameTop + frameHeight); row++) {
      imageSink.putRow(0, row, bufRow, 0);
      // Each canvas row is read whole and only its slice is kept; for example, frameLeft 10 and
      // frameWidth 4 copy columns 10 to 13.
      System.arraycopy(bufRow, frameLeft, pixels, bufRowLen, frameWidth);
      bufRowLen += frameWidth;
    }
  }

  public void setOutput(RasterDecoder output) {
    outputSink = output;
  }

  /**
   * Needs frameDescriptor to be set, since its interlace flag and flags are read; the local-table
   * flag is recorded only when a graphic control is present.
   */
  void writeMetadata(RasterDecoder sink) throws EncoderException {
    ImageMetadata md = new ImageMetadata();
    md.setInterlaced(frameDescriptor.interlaced);
    md.setLoopCount(loopCount);

    if (graphicControl != null) {
      md.setDelayTime(graphicControl.delayTime);

      if ((graphicControl.flags & 1) != 0) {
        md.setTransparentIndex(graphicControl.transparentIndex);
      }

      if ((frameDescriptor.flags & 0x80) != 0) {
        md.setLocalColorTable(true);
      }
    }

    sink.setImageData(md);
  }

  /**
   * Decodes the next image like decode, but without flushing outputSink or changing the status;
   * IOException is rethrown as EncoderException.
   */
  public void advance() throws EncoderException {
    RasterDecoder tempSink = createOutput();

    try {
      if (header == null) {
        header = new ScreenDescriptor(dataReader);
      }

      parseBlocks(dataReader, tempSink);
    } catch (java.io.IOException e) {
      throw new EncoderException(e.getMessage());
    }
  }

  public boolean isFlipped()
  {
    return true;
  }
}
