package com.sun.image.tiff;

import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.RasterDecoder;

import java.io.DataOutputStream;

/**
 * This interface should be implemented by classes which provide
 * row level image encoding support.
 *
 */

public interface RowWriter {
    /**
     * @param data a RasterDecoder to fetch pel data from
     * @param out a DataOutputStream to write row data to
     * @param row which row index to write
     */
    void writeRow(RasterDecoder data, DataOutputStream out, int row)
        throws EncoderException ;
}
