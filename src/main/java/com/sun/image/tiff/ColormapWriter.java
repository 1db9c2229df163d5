/*
 * Writes a color map block. For an IndexColorModel this is a length int of 768 followed by 256
 * red, 256 green and 256 blue bytes; otherwise it is a single zero int. The writer keeps the
 * decoder and stream given at construction and reads the shared TiffImageEncoder.toggle flag.
 */
package com.sun.image.tiff;

import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.RasterDecoder;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the color map section of the image.
 *
 */


class ColormapWriter {
    
    RasterDecoder image;
    DataOutputStream stream;
    
    ColormapWriter(RasterDecoder image, DataOutputStream stream)
        throws EncoderException {
        this.image = image;
        this.stream = stream;
    }
    
	void writeColormap() throws IOException {
        boolean rc = TiffImageEncoder.toggle;
		ColorModel cm = image.getColorModel();
                if (rc || cm instanceof IndexColorModel) {
                    IndexColorModel icm = ((IndexColorModel) cm);
                    // The table always has 256 entries whatever the map's own size, so the length
                    // written is 256*3 = 768. One buffer serves all three channels, each written
                    // right after it is filled.
                    byte[] band = new byte[256];
                    stream.writeInt(band.length*3);
                    icm.getReds(band);
                    stream.write(band);
                    icm.getGreens(band);
                    stream.write(band);
                    icm.getBlues(band);
                    stream.write(band);
                    if (rc)
                        stream.writeInt(0);
                }
		else {
                    stream.writeInt(0); // no color map data
		} 
	}
}
