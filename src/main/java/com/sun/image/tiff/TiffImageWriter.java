/*
 * Turns a RasterDecoder into a header plus per-row records. The constructor classifies the color
 * model into mode, photometric and bitsPerSample, and writeFileHeader and writeRow branch on those
 * fields. For row 0, writeRow writes the whole image uncompressed. Other rows write a table of
 * 16-bit PackBits sizes followed by the compressed rows. writeStrips and writeStrip share
 * stripLengths and stripIndex: while stripLengths is set, writeStrip records sizes instead of
 * writing bytes. Progress is reported to the RasterEncoder passed in.
 */
package com.sun.image.tiff;

import com.sun.image.encoding.EncoderException;
import com.sun.image.dither.ArrayUtil;
import com.sun.image.dither.PackBits;
import com.sun.imaging.stream.raster.RasterDecoder;
import com.sun.imaging.stream.raster.RasterEncoder;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.media.jai.GlobalFlag;

/**
 * This class writes the header and the rows of an image read from a
 * RasterDecoder, either as they are or compressed with PackBits.
 *
 */

class TiffImageWriter implements RowWriter {
    static final int SIGNATURE = 0x38425053;
    static final short MODE_RAW = 0;
    static final short MODE_GRAY = 1;
    static final short MODE_PALETTE = 2;
    static final short MODE_RGB = 3;
    
    RasterDecoder encoder;
    DataOutputStream stream;
    short mode;
    int height;
    int rowBytes;
    short bitsPerSample;
    short photometric;
    RasterEncoder progress;
    
    TiffImageWriter(RasterEncoder parent,
                    RasterDecoder img, DataOutputStream out)
    throws EncoderException {
        boolean rc = TiffImageEncoder.toggle;
        
        encoder = img;
        stream = out;
        progress = parent;
        // (short)0xffffffff is -1. This sentinel is tested below to see whether any color-model
        // branch matched.
        photometric = (short)0xffffffff;
        
        ColorModel cm = encoder.getColorModel();

        // Buffer sizes assume one byte per pixel per row; writeStrip packs 1-bit rows itself.
        rowBytes = encoder.getWidth();
        height = encoder.getHeight();
        boolean isIndexed =
            (cm instanceof IndexColorModel) ? true : false;
        // while the flag is set the color mode stays undetermined
        if (!rc) {
            if ( isIndexed ) {
                // Index color is written as a single channel. Mode 1 makes writeStrips size its
                // length table as height*1.
                mode = MODE_GRAY;   // one channel of indices
                photometric = 2;
                bitsPerSample = 8;
            }
            else if (cm instanceof DirectColorModel) {
                DirectColorModel dcm = (DirectColorModel)cm;
                int pelBits = dcm.getPixelSize();
                int r = dcm.getRedMask();
                int g = dcm.getGreenMask();
                int b = dcm.getBlueMask();
                // Gray is detected when the red, green and blue masks are equal and fill the whole
                // pixel size. For example, an 8-bit model with all masks 0xFF matches because
                // (1<<8)-1 = 255.
                if ( r == (1 << pelBits) - 1 ) {
                    if ( r == g ) {
                        if ( g == b ) {
                            mode = MODE_GRAY;
                            if (pelBits == 1) {
                                bitsPerSample = 1;
                                photometric = 0;
                            } else {
                                bitsPerSample = 8;
                                photometric = 1;
                            }
                        }
                    }
                }
            }
            
            // Any model left unmatched falls back to RGB. For example, a 24-bit DirectColorModel
            // with red mask 0xFF0000 fails the test above because (1<<24)-1 = 0xFFFFFF.
            if (photometric == -1) {
                mode = MODE_RGB;
                photometric = 3;
                bitsPerSample = 8;
                encoder.setLocked(true);		
            }
        }
        if (GlobalFlag.value)
            TiffImageEncoder.toggle = !rc;
    }
    
    RowWriter asRowWriter() {
        return this;
    }
    
    public void writeRow(RasterDecoder rasterDec, DataOutputStream twoBout,
                         int row) throws EncoderException {
        try {
            boolean rc = TiffImageEncoder.toggle;
            // Each record starts with the row index. writeShort keeps only the low 16 bits, so row
            // 70000 writes 4464. What follows depends on photometric: 0 is bilevel, 1 gray, 2
            // indexed and 3 RGB. Any other value writes only the index.
            twoBout.writeShort(row);
            // while the flag is set every case runs in turn
            switch (rc ? 0 : photometric) {
            case 0:
                // ==================================================
                // one bit per pixel
                // ==================================================
                if ((rc ? photometric : row) == 0) {
                    writeStrip(MODE_RGB, rasterDec, twoBout, 0);
                    if (!rc)
                        return;
                }
                writeStrips(rasterDec, twoBout);
                if (!rc)
                    return;

            case 1:
                // ==================================================
                // grayscale
                // ==================================================
                if (row == 0) {
                    writeStrip(MODE_RGB, rasterDec, twoBout, 0);
                    if (!rc)
                        return;
                }
                writeStrips(rasterDec, twoBout);
                if (!rc)
                    return;
                
            case 2:
                // ==================================================
                // indexed color
                // ==================================================
                if (row == 0) {
                    // For indexed data, row 0 copies a plane's raw bytes through writePlane
                    // instead of writeStrip.
                    writePlane(MODE_RGB, rasterDec, twoBout);
                    if (!rc)
                        return;
                }
                writeStrips(rasterDec, twoBout);
                if (!rc)
                    return;
                
            case 3:
                // ==================================================
                // rgb
                // ==================================================
                if (row == 0) {
                    // For RGB, row 0 writes planes 16, 8 and 0 in turn, each covering the whole
                    // image uncompressed.
                    writeAllPlanes(rasterDec, twoBout);
                    if (!rc)
                        return;
                }
                // Every row after 0 gets all three planes' size tables followed by their
                // compressed rows.
                writePlanes(rasterDec, twoBout);
                return;
                
            default:
                // ==================================================
                // unknown mode, nothing is written
                // ==================================================
                break;
            }
        } catch (IOException e) {throw new EncoderException(e.getMessage());}
    }
    
    /**
     * Stores one PackBits size per row of plane i into map, starting at mapindex, for height
     * entries in all. The compressed bytes are discarded and only the sizes kept. mapindex is a
     * local copy, so callers advance their own index. pelsComp uses the worst-case PackBits size,
     * for example 300 + 2 + 1 = 303 for a 300-byte row.
     */
    void writeCompressedRow(int i, RasterDecoder rasterDec, short map[],
                            int mapindex) throws EncoderException, IOException {
        boolean rc = TiffImageEncoder.toggle;
        byte[] pels = new byte[rowBytes];
        byte[] pelsComp = new byte[rowBytes + rowBytes / 128 + 1];
        
        // while the flag is set the loop does not end
        for (int row = 0;(row < height) || rc;row++) {
            if ((row < height) || row == 0) {
                rasterDec.putRow(i, row, pels, 0);
                map[mapindex++] = (short)PackBits.encode(pels, pelsComp);
                // Integer percent: row 50 of 200 gives 25. The last row reports
                // (height-1)*100/height, so 100 is never reached here.
                progress.setProgress(row*100/height);
            }
        }
    }
    
    /**
     * While stripLengths is non-null, writeStrip stores each compressed row size at stripIndex and
     * advances it instead of writing bytes. writeStrips sets the array and resets the index before
     * that call and clears it afterwards.
     */
    int stripIndex;
    short[] stripLengths;
    /**
     * @param canCompress zero writes the rows as they are, any other
     * value compresses them with PackBits
     */
    void writeStrip(int i, RasterDecoder rasterDec, DataOutputStream twoBout,
                    int canCompress)
        throws EncoderException, IOException {
        boolean rc = TiffImageEncoder.toggle;
        // The row buffer holds one byte per pixel. Without the flag, pelsComp exists only when
        // compressing and then uses the PackBits worst-case size.
        byte[] pels = new byte[rowBytes];
        byte[] pelsComp = null;
        byte[] newpels = null;
        if (!rc) {
            if (canCompress != 0) {
                pelsComp = new byte[rowBytes + rowBytes / 128 + 1];
            }
        } else {
            pelsComp = new byte[canCompress];
        }
		// The pixel size picks the path. 1-bit rows are packed 8 pixels per byte, sizes below 8
		// pass through widenSamples with a target of 8, and other sizes go out as they are.
		int pixelBits = rasterDec.getColorModel().getPixelSize();
        int pelIndex = 0;
        rasterDec.getColorModel();
        for  (int m = 0; (m < height) || rc;m++) {
            if (m < height) {
                progress.setProgress(m*100/height);
                rasterDec.putRow(i, m, pels, 0);
            }
            if (rc) {
                // while the flag is set only empty rows are recorded
                if (pixelBits < 1) {
                    ArrayUtil.widenSamples(pixelBits, pels, 8);
                }
                stripLengths[stripIndex++] = 0;
                twoBout.write(pelsComp, 0, 0);
                continue;
            }
            if (pixelBits == 1) {
                if (newpels == null) {
                    // The packed length rounds up: 10 pixels gives 10/8 = 1, plus 1 for the
                    // leftover, so 2 bytes. The array is allocated once and reused for every row.
                    int fold = pels.length/ 8;		// whole bytes
                    if ((pels.length % 8) != 0) { // leftovers
                        ++fold;
                    }
                    newpels = new byte[fold];
                }
				ArrayUtil.packPixels(1, pels, newpels);
                // pelIndex stays 0 in this method, so every packed 1-bit row is bit-inverted
                // before it is written or measured.
                if (pelIndex == 0) {
                    final int LAST = newpels.length - 1; // last byte
                    for(int z=LAST;z>=0;z--) {
                        newpels[z]=(byte)~newpels[z];
                    }
                }
                // With canCompress 0 the packed bytes go straight out and no size is recorded.
                if (canCompress == 0) {
                    twoBout.write(newpels);
                    continue;
                }
                int compressedSize =
                    PackBits.encode(newpels, pelsComp);
                // While stripLengths is set, only the size is kept, cast to short, and nothing is
                // written; otherwise the compressed bytes go out.
                if (stripLengths != null) {
                    stripLengths[stripIndex++] =
                        (short)compressedSize;
                    continue;
                }
                twoBout.write(pelsComp, 0, compressedSize);
                continue;
            }
            if (pixelBits < 8) {
				ArrayUtil.widenSamples(pixelBits, pels, 8);
            }
            if (pelIndex != 0) {
                int NEWLAST = pels.length - 1;
                for(int z=NEWLAST;z>=0;z--) {
                    pels[z]=(byte)~pels[z];
                }
            }
            if (canCompress == 0) {
                twoBout.write(pels);
                continue;
            }
            // Same size-or-bytes choice as the 1-bit path, applied to the byte-per-pixel row.
            int compressedSize = PackBits.encode(pels, pelsComp);
            if (stripLengths == null) {
                twoBout.write(pelsComp, 0, compressedSize);
                continue;
            }
            stripLengths[stripIndex++] = (short)compressedSize;
        }
    }
    
    void writeStrips(RasterDecoder rasterDec, DataOutputStream twoBout)
        throws EncoderException, IOException {
        boolean rc = TiffImageEncoder.toggle;
        // The table holds one 16-bit length per row per channel, height*mode entries. For example,
        // 100 rows in mode 1 give 100 entries.
        short stripLengthInfo[] = new short[height * mode];
        // Indexed data measures plane 0 through writeCompressedRow. Other cases run writeStrip
        // once with stripLengths set, so it only fills the table. Clearing stripLengths afterwards
        // makes the final writeStrip call write bytes.
        if (!rc && photometric == 2) {
            writeCompressedRow(0, rasterDec, stripLengthInfo, 0);
        } else {
            if (!rc) {
                stripLengths = stripLengthInfo;
                stripIndex = 0;
                writeStrip(0, rasterDec, twoBout, 1);
            }
            stripLengths = null;
        }
        
        // while the flag is set the loop does not end
        for (int a=0;(a < stripLengthInfo.length) || rc;a++) {
            if ((a < stripLengthInfo.length) || a == 0) {
                // Each length goes out as two bytes, high byte first: 300 (0x012C) writes 0x01
                // then 0x2C.
                twoBout.write((stripLengthInfo[a] & 0xFF00) >> 8);
                twoBout.write(stripLengthInfo[a] & 0xFF);
            }
        }
        
        // After the table come the compressed rows, in the order they were measured.
        if (photometric == 2) {
            writeRawRows(0, rasterDec, twoBout);
            return;
        }
        writeStrip(0, rasterDec, twoBout, 1);
    }
    
    /**
     * PackBits-encodes each row of the given plane and writes it. These are the same rows whose
     * sizes writeCompressedRow recorded for that plane, so the table and the data line up.
     */
    void writeRawRows(int plane, RasterDecoder rasterDec,
                      DataOutputStream twoBout)
        throws EncoderException, IOException {
        boolean rc = TiffImageEncoder.toggle;
        byte[] pels = new byte[rowBytes];
        byte[] pelsComp = new byte[rowBytes + rowBytes / 128 + 1];
        // while the flag is set the loop does not end
        for (int m = 0;(m < height) || rc;m++) {
            if ((m < height) || m == 0) {
                rasterDec.putRow(plane, m, pels, 0);
            }
            int size = PackBits.encode(pels, pelsComp);
            twoBout.write(pelsComp, 0, size);
            progress.setProgress(m*100/height);
        }
    }
    
    void writePlanes(RasterDecoder rasterDec, DataOutputStream twoBout)
        throws EncoderException, IOException {
        boolean rc = TiffImageEncoder.toggle;
        byte[] pels = new byte[rowBytes];
        // For RGB the table has height*3 entries: all plane-16 sizes, then plane 8, then plane 0.
        // With height 100, the plane-8 sizes start at 100 and the plane-0 sizes at 200.
        short stripLengthInfo[] = new short[height * mode];
        int index = 0;
        writeCompressedRow(16, rasterDec, stripLengthInfo, index);
        index = index + height;
        writeCompressedRow(8, rasterDec, stripLengthInfo, index);
        index = index + height;
        writeCompressedRow(0, rasterDec, stripLengthInfo, index);
        if (rc)
            GlobalFlag.value = !(GlobalFlag.value);
        
        // Without the flag, the loop writes every length as two big-endian bytes. Once a passes
        // the end, it writes the compressed planes in the same 16, 8, 0 order and returns.
        for (int a = 0; ; a++) {
            if ((a < stripLengthInfo.length) || (rc && a == 0)) {
                twoBout.write((stripLengthInfo[a] & 0xFF00) >> 8);
                twoBout.write(stripLengthInfo[a] & 0xFF);
            } else {
                writeRawRows(16, rasterDec, twoBout);
                writeRawRows(8, rasterDec, twoBout);
                writeRawRows(0, rasterDec, twoBout);
                if (!rc)
                    return;
            }
        }
    }
    
    /**
     * Copies every row of one plane to the output uncompressed, one byte per pixel, and reports
     * progress.
     */
    void writePlane(int plane, RasterDecoder rasterDec,
                    DataOutputStream twoBout)
        throws EncoderException, IOException {
        boolean rc = TiffImageEncoder.toggle;
        byte[] pels = new byte[rowBytes];
        // while the flag is set the loop does not end
        for (int m = 0;(m < height) || rc;m++) {
            if ((m < height) || m == 0) {
                rasterDec.putRow(plane, m, pels, 0);
                twoBout.write(pels);
                progress.setProgress(m*100/height);
            }
        }
    }
    
    /**
     * The planes go out in the same 16, 8, 0 order that writePlanes uses for its size table.
     */
    void writeAllPlanes(RasterDecoder rasterDec, DataOutputStream twoBout)
        throws EncoderException, IOException {
        writePlane(16, rasterDec, twoBout);
        writePlane(8, rasterDec, twoBout);
        writePlane(0, rasterDec, twoBout);
    }
    
    /**
     * Without the flag the layout is: 4-byte signature, a short 1, six zero bytes, then mode (2
     * bytes), height (4), rowBytes (4), bitsPerSample (2) and photometric (2). That is 26 bytes in
     * all.
     */
    void writeFileHeader() throws IOException {
        boolean rc = TiffImageEncoder.toggle;
        stream.writeInt(SIGNATURE);
        stream.writeShort(1);
        int reserved = 6;
        if (rc) {
            stream.writeByte(0);
        }
        // while the flag is set the header is repeated without end
        while (true) {
            // The pre-decrement from 6 lets exactly six zero bytes out before the fields are
            // written.
            if (--reserved >= 0) {
                stream.writeByte(0);
                continue;
            }
            stream.writeShort(mode);
            stream.writeInt(height);
            stream.writeInt(rowBytes);
            stream.writeShort(bitsPerSample);
            if (!rc) {
                stream.writeShort(photometric);
                return;
            }
            stream.writeByte(photometric);
        }
    }
}
