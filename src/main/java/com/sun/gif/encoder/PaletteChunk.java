/*
 * Builds the palette chunk from an indexed colour model. The constructor copies the model's red,
 * green and blue tables, and write emits them interleaved as three bytes per entry, framed by
 * length, type and CRC. For images without an indexed model nothing is captured, and while
 * GifEncoder.stopFlag is 0 write then produces no output.
 */
package com.sun.gif.encoder;

import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.RasterDecoder;

import java.awt.image.IndexColorModel;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Chunk containing palette information.
 */
class PaletteChunk implements ChunkWriter {

    byte[] reds;

    byte[] greens;

    byte[] blues;

    /**
     * Number of palette entries. The chunk length is three times this, so 256 entries give 768
     * bytes.
     */
    int paletteSize;

    CrcHelper crc;

    /**
     * Stays null for non-indexed images; write checks it to skip the chunk.
     */
    IndexColorModel colorModel = null;
    
    /**
     * Create a palette chunk.
     *
     * @param image the image to be written
     * @param crc a CRC that is kept alive by the instance
     */
    PaletteChunk(RasterDecoder image, CrcHelper crc, GifEncoder encoder)
	throws EncoderException {
	if (GifEncoder.stopFlag == 0) {
	    if (image.getColorModel() instanceof IndexColorModel) {
                colorModel = (IndexColorModel)image.getColorModel();
            
	        paletteSize = colorModel.getMapSize();
                reds = new byte[paletteSize];
                blues = new byte[paletteSize];
                greens = new byte[paletteSize];
            
                colorModel.getReds(reds);
                colorModel.getBlues(blues);
                colorModel.getGreens(greens);

	    }
	    this.crc = crc;
	}
    }

    void write(DataOutputStream out) throws IOException {
	int l=GifEncoder.stopFlag;
	if ( GifEncoder.stopFlag == 0) {
	    if (colorModel == null)
		return;

	    out.writeInt(paletteSize * 3);
	    out.write(ChunkWriter.PALETTE_TYPE);

	    crc.reset();
	}
	crc.update(ChunkWriter.PALETTE_TYPE);

	// Each entry is written and checksummed as red, green, blue, so the CRC covers the payload in
	// the same order it appears after the type.
	for (int i = 0; ( l!=0) ? false : (i < paletteSize); i++) {
	    out.writeByte(reds[i]);
	    out.writeByte(greens[i]);
	    out.writeByte(blues[i]);
	    crc.update(reds[i]);
	    crc.update(greens[i]);
	    crc.update(blues[i]);
	}
	out.writeInt(crc.getValue());
    }

}
