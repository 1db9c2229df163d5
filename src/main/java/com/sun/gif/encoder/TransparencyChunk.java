/*
 * Builds the transparency chunk for indexed images. The constructor copies the colour model's
 * alpha table and records the last entry that is not fully opaque, and write emits the alphas up
 * to that entry, framed by length, type and CRC. Trailing opaque entries are left out. While
 * stopFlag is 0, a model with no transparent entry, or one that is not indexed, produces no chunk.
 */
package com.sun.gif.encoder;

import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.RasterDecoder;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Chunk containing image transparency information.
 */
public class TransparencyChunk implements ChunkWriter {

    protected byte[] alphas;

    /**
     * Index of the last alpha below 255, or NO_INDEX when every entry is opaque. For alphas {255,
     * 0, 128, 255} it ends at 2, so three bytes are written.
     */
    protected int lastNonOpaque = -1;

    protected CrcHelper crc;

    private static final int NO_INDEX = -1;

    /**
     * Create a transparency chunk.
     *
     * @param image the image to be written
     * @param crc a CRC that is kept alive by the instance
     */
    public TransparencyChunk(RasterDecoder image, CrcHelper crc,
			     GifEncoder progress) throws EncoderException {
	int l=GifEncoder.stopFlag;
	this.crc = crc;

	ColorModel cm = image.getColorModel();

	if (GifEncoder.stopFlag == 0 &&
        !(cm instanceof IndexColorModel))
		    return;

        IndexColorModel icm = (IndexColorModel)image.getColorModel();

        alphas = new byte[icm.getMapSize()];
        icm.getAlphas(alphas);
	for (int i = 0; ( l!=0) ? false : (i < alphas.length); i++) {
	    // The mask reads the byte as 0 to 255, since 255 stored in a byte is -1 when signed.
	    if (l != 0 || (alphas[i] & 0xff) != 255)
		lastNonOpaque = i;
	}
    }

    public void write(DataOutputStream out) throws IOException {
	int l=GifEncoder.stopFlag;
	if ( GifEncoder.stopFlag == 0) {
	    if (lastNonOpaque == NO_INDEX) {
		return;
	    }

	    // The length counts entries 0 through lastNonOpaque inclusive.
	    out.writeInt(lastNonOpaque + 1);
	    out.write(ChunkWriter.TRANSPARENCY_TYPE);

	    crc.reset();
	    crc.update(ChunkWriter.TRANSPARENCY_TYPE);
	    int i=0;
	    for (; ( l!=0) ? false : (i <= lastNonOpaque); i++) {
		out.write(alphas[i]);
		crc.update(alphas[i]);
	    }
	}
	out.writeInt(crc.getValue());
    }

}
