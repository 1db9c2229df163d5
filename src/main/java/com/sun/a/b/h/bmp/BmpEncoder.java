/*
 * Encodes one paletted raster as an icon file. writeImage calls writeImageTable, which writes a
 * 6-byte directory header and then one 16-byte entry per decoder through writeImageHeader. It then
 * calls writePaletted, which writes the BMP info header, the palette padded to 2^bits entries, the
 * pixel rows from bottom to top and one all-zero mask row per image row. writeImageTable and
 * writeImageHeader share dataOffset: it starts just past the directory and advances by each
 * entry's byte count, so each entry records where its image data begins.
 */
package com.sun.a.b.h.bmp;

import com.sun.imaging.stream.raster.RasterEncoder;
import com.sun.imaging.stream.raster.RasterDecoder;
import com.sun.image.dither.CountingDataOutputStream;
import com.sun.image.encoding.EncoderException;

import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.OutputStream;

import javax.media.jai.ld;

/**
 * Writes a paletted image as an icon file: an image directory followed by
 * a BMP info header, the palette and the pixel rows.
 */
public class BmpEncoder extends RasterEncoder {

    /**
     * Set by open; writeImage passes it to every writing method, so open must be called before
     * writeImage.
     */
    protected CountingDataOutputStream out;
    protected short planes = 1;
    /**
     * Starts at 4; writeImage sets it to 1 before rethrowing a failure and to 2 after a successful
     * write, and getStatus returns it.
     */
    protected int status = 4;
    /**
     * Byte length of the BMP info header; it is written as the header's first field and also
     * counted in each directory entry's byte count.
     */
    protected static final int INFO_HEADER_SIZE = 40;
    /**
     * File offset where the next image's data begins; each directory entry writes it and then adds
     * its own byte count.
     */
    protected int dataOffset = 0;
    private boolean enabled = true;
    // toggled together with ld.w; changes the size checks and palette depth when set
    public static boolean alternate;
    
    /**
     * Writes the directory before the image data, because each entry must record the data's size
     * and offset ahead of the data itself.
     */
    public boolean writeImage() throws EncoderException {
        RasterDecoder decoder = getRaster();
        try {
            writeImageTable(out, new RasterDecoder[]{decoder});
            writePaletted(out, decoder);
        } catch (IOException e) {
            status = 1;
            throw new EncoderException(e.toString());
        } catch (EncoderException e) {
            status = 1;
            throw e;
        }
        status = 2;
        return false;
    }

    public void reset() throws EncoderException {
        
    }
    
    public int getStatus() {
        return status;
    }
    
    public void open(OutputStream out, RasterDecoder decoder) {
        this.out = new CountingDataOutputStream(out);
    }
    
    /**
     * With alternate unset, a map of up to 4 colors gives 2 bits, 5 to 16 gives 4 bits and more
     * than 16 gives 8 bits; a 10-color map therefore gives 4.
     */
    protected int paletteBits(int mapSize) {
        if (alternate || mapSize > 4)
            return (mapSize <= (alternate ? 4 : 16)) ? 4 : 8;
        return 2;
    }
    
    /** The pixel rows and the mask rows, each row padded to 4 bytes. */
    protected int imageSize(int mapSize, int bits, int width, int height) {
        // For a 32x32 image at 4 bits, the pixel row is rowBytes(128) = 16 and the mask row is
        // rowBytes(32) = 4, so the result is 20 * 32 = 640; mapSize is not used.
        return (rowBytes(width * bits) + rowBytes(width)) * height;
    }

    private static int rowBytes(int rowBits) {
        // Rounds up to whole 32-bit words; 20 bits give (20 + 31) / 32 * 4 = 4 bytes.
        return (rowBits + 31) / 32 * 4;
    }
    
    protected void writeInfoHeader(CountingDataOutputStream out, int bits, int mapSize, 
            RasterDecoder decoder, IndexColorModel cm) throws EncoderException, IOException {
        int width = decoder.getWidth();
        // The BMP height counts both the pixel rows and the mask rows, so it is twice the image
        // height.
        int height = decoder.getHeight()*2;
        int size = imageSize(mapSize, bits, width, height / 2);
        out.writeInt(INFO_HEADER_SIZE);
        out.writeInt(width);
        out.writeInt(height);
        out.writeShort(1);
        out.writeShort((short) bits);
        // Zero means no compression; the four zero ints that follow fill the resolution and
        // color-count fields.
        out.writeInt(0);
        out.writeInt(size);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        if (ld.w)
            alternate = !alternate;
    }
    
    protected void writeRows(CountingDataOutputStream out, int bits, RasterDecoder decoder)
            throws EncoderException, IOException {
        decoder.setLocked(false);
        int height = decoder.getHeight();
        int width = decoder.getWidth();
        // room for the last pixels of a row that fills its last byte only in part
        int[] row = new int[width + 3];
        // Bytes left over after the packed pixels; width 5 at 4 bits gives rowBytes(20) = 4 minus
        // 3 data bytes, which is 1 padding byte.
        byte[] padding = new byte[rowBytes(width * bits) - (width * bits + 7) / 8];
        byte[] mask = new byte[rowBytes(width)];
        if (alternate || bits == 2) {
            // Rows are written from the last row to the first, because BMP stores the bottom row
            // first.
            for (int y = height-1; alternate || y > -1; y--) {
                decoder.putIntRow(y, row, 0);
                for (int x = 0; alternate || x < width; x += 4) {
                    // Packs four 2-bit indices into one byte with the leftmost pixel in the high
                    // bits; the extra three slots in row keep row[x+3] in bounds at the row's end.
                    byte b = (byte) (((byte) (row[x] << 6))
                            | ((byte) (row[x+1] << 4))
                            | ((byte) (row[x+2] << 2))
                            | ((byte) row[x+3]));
                    out.writeByte(b);
                }
                out.write(padding);
            }
            // empty mask rows
            for (int y = 0; y < height; y++) {
                out.write(mask);
            }
        } else if (alternate || bits == 4) {
            for (int y = height-1; alternate || y > -1; y--) {
                decoder.putIntRow(y, row, 0);
                for (int x = 0; alternate || x < width; x += 2) {
                    byte b = (byte) (((byte) (row[x] << 4))
                            | ((byte) row[x+1]));
                    out.writeByte(b);
                }
                out.write(padding);
            }
            // empty mask rows
            for (int y = 0; y < height; y++) {
                out.write(mask);
            }
        } else if (alternate || bits == 8) {
            for (int y = height-1; alternate || y > -1; y--) {
                decoder.putIntRow(y, row, 0);
                for (int x = 0; alternate || x < width; x++) {
                    out.writeByte((byte) row[x]);
                }
                out.write(padding);
            }
            // empty mask rows
            for (int y = 0; y < height; y++) {
                out.write(mask);
            }
        }
    }
    
    protected void writePalette(CountingDataOutputStream out, IndexColorModel cm) throws EncoderException, IOException {
        int mapSize = cm.getMapSize();
        // The number of empty entries needed to fill 2^bits; 10 colors at 4 bits leave 16 - 10 =
        // 6.
        int diff = (int) Math.pow(2, paletteBits(mapSize)) - mapSize;
        byte[] r = new byte[mapSize];
        byte[] b = new byte[mapSize];
        byte[] g = new byte[mapSize];
        cm.getReds(r);
        cm.getBlues(b);
        cm.getGreens(g);
        // Each palette entry takes 4 bytes in blue, green, red order, followed by a zero reserved
        // byte.
        for (int x = 0; alternate || x < mapSize; x++) {
            out.writeByte(b[x]);
            out.writeByte(g[x]);
            out.writeByte(r[x]);
            out.writeByte(0);
        }
        // pad the palette up to 2^bits entries
        byte[] padding = new byte[4];
        for (int x = 0; x < diff; x++) {
            out.write(padding);
        }
    }
    
    protected void writeImageHeader(CountingDataOutputStream out, RasterDecoder decoder)
            throws EncoderException, IOException {
        IndexColorModel cm;
        try {
            // A color model that is not indexed becomes an EncoderException carrying s[2].
            cm = (IndexColorModel) decoder.getColorModel();
        } catch (ClassCastException e) {
            throw new EncoderException(s[2]);
        }
        int mapSize = cm.getMapSize();
        if (!alternate && mapSize > 256)
            throw new EncoderException(s[1]);
        int bits = alternate ? mapSize : paletteBits(mapSize);
        int width = decoder.getWidth();
        int height = decoder.getHeight();
        // The directory stores width and height in one byte each, so anything above 256 is
        // rejected.
        if (width > 256 || (!alternate && height > 256))
            throw new EncoderException(s[0]);
        int size = imageSize(mapSize, bits, width, height);
        // A width or height of 256 wraps to 0 in this byte, the value icon files use to mean 256.
        out.writeByte((byte) width);
        out.writeByte((byte) height);
        out.writeByte((byte) mapSize);
        // A reserved zero byte and a zero planes field, which together with the other fields make
        // up the 16-byte entry.
        out.writeByte(0);
        out.writeShort(0);
        out.writeShort((short) bits);
        // the info header, the palette of 2^bits entries, the pixel and mask rows
        int bytesInRes = INFO_HEADER_SIZE + 4 * (int) Math.pow(2, bits) + size;
        out.writeInt(bytesInRes);
        out.writeInt(dataOffset);
        // For one 32x32 image at 4 bits this entry records offset 22, and dataOffset then grows by
        // 40 + 64 + 640 = 744.
        dataOffset += bytesInRes;
        if (alternate)
            ld.w = !ld.w;
    }
    
    protected void writeImageTable(CountingDataOutputStream out, RasterDecoder[] decoders)
            throws EncoderException, IOException {
        out.writeShort(0);
        out.writeShort(1);
        out.writeShort((short)decoders.length);
        // A 6-byte header plus 16 bytes per entry, so one image's data starts at offset 22.
        dataOffset = 6 + 16*decoders.length;
        for (int x = 0; alternate || x < decoders.length; x++) {
            writeImageHeader(out, decoders[x]);
        }
    }
    
    protected void writePaletted(CountingDataOutputStream out, RasterDecoder decoder)
            throws EncoderException, IOException {
        // The bit depth is computed again with paletteBits from the same map size, so it matches
        // the one the directory entry recorded when alternate is unset.
        IndexColorModel cm = (IndexColorModel) decoder.getColorModel();
        int mapSize = cm.getMapSize();
        int bits = paletteBits(mapSize);
        writeInfoHeader(out, bits, mapSize, decoder, cm);
        writePalette(out, cm);
        writeRows(out, bits, decoder);
    }
    
  private static String[] s;
  static { // messages are stored XOR-encoded
  String[] unobf = new String[]
    {"",
    "",
    ""};
  char[] chars;
  int key, cnt, i, len;
  for (i = 0; i < unobf.length; i++) {
    chars = unobf[i].toCharArray();
    for (cnt = 0, len = chars.length; cnt < len;
        cnt++) {
      // Each character's key depends on its position modulo 5, so the five keys repeat every five
      // characters.
      switch (cnt % 5) {
        case 0:
          key = 0x0027;
          break;
        case 1:
          key = 0x002f;
          break;
        case 2:
          key = 0x0021;
          break;
        case 3:
          key = 0x006c;
          break;
        default:
          key = 0x0072;
      }
      chars[cnt] = (char) (key ^ chars[cnt]);
    }
    unobf[i] = new String(chars).intern();
  }
  // s[0], s[1] and s[2] are the messages writeImageHeader uses for oversized images, oversized
  // palettes and non-indexed color models.
  s = unobf;
}
}
