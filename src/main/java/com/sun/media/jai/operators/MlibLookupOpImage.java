package com.sun.media.jai.operators;

import com.sun.media.jai.util.DataModelUtil;
import com.sun.media.jai.util.ColorModelFactory;
import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Rectangle;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.LookupTableJAI;
import javax.media.jai.PointOpImage;
import javax.media.jai.ImageLayout;

/**
 * Applies a lookup table to a source image with mediaLib.
 *
 */
final class MlibLookupOpImage extends PointOpImage {
    /** The lookup table. */
    private LookupTableJAI lookup;

    /**
     * Builds the image from a single source and keeps the lookup object for later tile
     * computation.
     */
    public MlibLookupOpImage(RenderedImage source,
			 Map configuration,
			 ImageLayout layout,
			 LookupTableJAI lookup) {
	super(source, layout, configuration, true);

	this.lookup = lookup;

	SampleModel source0SM = source.getSampleModel();

	// Keep the sample model only if it already has the transfer type
	// and the number of bands of the lookup result.
	if(sampleModel.getTransferType() != lookup.getDataType() ||
	   sampleModel.getNumBands() != lookup.getDestNumBands(source0SM.getNumBands())) {
	    // A sample model is derived from the source so the destination holds the lookup output's
	    // type and band count.
	    sampleModel = lookup.getDestSampleModel(source0SM, tileWidth, tileHeight);

	    // Replace the color model if it does not fit the new sample model.
	    if(colorModel != null &&
	       !DataModelUtil.areCompatibleDataModels(sampleModel, colorModel)) {
		colorModel = ColorModelFactory.createColorModel(sampleModel, configuration);
	    }
	}

	// Runs only after the sample model and color model are final, so it sees the replaced layout.
	permitInPlaceOperation();
    }

    protected void computeRect(Raster[] sources,
                                  WritableRaster dest,
                                  Rectangle destRect) {
        Raster source = sources[0];

        // The source area is derived from the destination rectangle for source index 0.
        Rectangle srcRect = mapDestRect(destRect, 0);

        int srcFormat = ConvolveValidator.findCompatibleTag(null, source);
        int dstFormat = ConvolveValidator.findCompatibleTag(null, dest);

        SampleModel sm = source.getSampleModel();
        int numBands = sm.getNumBands();

        // Multi-band data is copied unless both sides share one component layout.
        if(numBands > 1) {
            // Bit 0x80 in a format tag marks data that must be copied rather than accessed in
            // place.
            boolean srcByte = (srcFormat&0x80) > 0;
            boolean dstByte = (dstFormat&0x80) > 0;

            if(srcByte || dstByte ||
               !ConvolveValidator.isComponentSampleModel(sm) ||
               !ConvolveValidator.isComponentSampleModel(sampleModel) ||
               !ConvolveValidator.haveSameLayout((ComponentSampleModel)sm, (ComponentSampleModel)sampleModel)) {
                // Both tags are forced to the copy form together, so source and destination images
                // are built the same way.
                srcFormat = (srcFormat & 0x7f) | 0x80;
                dstFormat = (dstFormat & 0x7f) | 0x80;
            }
        }

        ConvolveValidator srcVal = new ConvolveValidator(source, srcRect, srcFormat);
        ConvolveValidator dstVal = new ConvolveValidator(dest, destRect, dstFormat);

        mediaLibImage[] srcML = srcVal.getMediaLibImages();
        mediaLibImage[] dstML = dstVal.getMediaLibImages();

        // When the source yields fewer images than the destination, its first image is repeated so
        // that every destination image has a source at the same index.
        if(srcML.length < dstML.length) {
            mediaLibImage temp = srcML[0];
            srcML = new mediaLibImage[dstML.length];

            for(int i = 0; i < srcML.length; i++) {
                srcML[i] = temp;
            }
        }
        // Destination band offsets choose which part of the lookup data each band uses.
        int[] offsets = dstVal.getBandOffsets();
        Object table = createLookupTables(offsets);
        int[] nbits = mapIntLookup(offsets);

        for(int i = 0; i < dstML.length; i++) {
            // Each destination image is filled from the source image at the same index, using the
            // per-band tables and bit counts.
            Image.LookUp2(dstML[i], srcML[i], table, nbits);
        }

        // Copied data is written back to the raster, otherwise the results would stay in the
        // temporary buffer.
        if(dstVal.isDataCopy()) {
            dstVal.copyDataToRaster();
        }
    }


    /**
     * Builds one lookup table per band, in the array type that matches
     * the data type of the lookup object.
     *
     * @param offsets Per-band values passed to the lookup object.
     *
     * @return The tables, or <code>null</code> for an unsupported
     * data type.
     */
    private Object createLookupTables(int[] offsets) {
	// If the start index is below the band count, every band uses the entry for 0. Otherwise band
	// i uses offsets[i], so offsets must have at least as many entries as the destination has
	// bands.
	int startIndex = lookup.getNumBands();
        int numEntries = sampleModel.getNumBands();
	Object table = null;
       	// Make the LookupTable out of the lookup object
	switch(lookup.getDataType()) {
        case DataBuffer.TYPE_BYTE:
            byte lookupByte[][] = new byte[numEntries][];

	    if(startIndex < numEntries) {
		for(int i = 0; i < numEntries; i++) {
		    lookupByte[i] = lookup.getByteData(0);
		}
	    } else {
		for(int i = 0; i < numEntries; i++) {
		    lookupByte[i] = lookup.getByteData(offsets[i]);
		}
	    }
	    table = lookupByte;
	    break;

      	case DataBuffer.TYPE_USHORT:
	case DataBuffer.TYPE_SHORT:
	    short lookupUShort[][] = new short[numEntries][];

	    if(startIndex < numEntries) {
		for(int i = 0; i < numEntries; i++) {
		    lookupUShort[i] = lookup.getShortData(0);
		}
	    } else {
		for(int i = 0; i < numEntries; i++) {
		    lookupUShort[i] = lookup.getShortData(offsets[i]);
		}
	    }
	    table =  lookupUShort;
	    break;

	case DataBuffer.TYPE_INT:
	    int lookupInt[][] = new int[numEntries][];

	    if(startIndex < numEntries) {
		for(int i = 0; i < numEntries; i++) {
		    lookupInt[i] = lookup.getIntData(0);
		}
	    } else {
		for(int i = 0; i < numEntries; i++) {
		    lookupInt[i] = lookup.getIntData(offsets[i]);
		}
	    }

	    table =  lookupInt;
	    break;

	case DataBuffer.TYPE_FLOAT:
	    float lookupFloat[][] = new float[numEntries][];

	    if(startIndex < numEntries) {
		for(int i = 0; i < numEntries; i++) {
		    lookupFloat[i] = lookup.getFloatData(0);
		}
	    } else {
		for(int i = 0; i < numEntries; i++) {
		    lookupFloat[i] = lookup.getFloatData(offsets[i]);
		}
	    }

	    table = lookupFloat;
	    break;

	case DataBuffer.TYPE_DOUBLE:
	    double lookupDouble[][] = new double[numEntries][];

	    if(startIndex < numEntries) {
		for(int i = 0; i < numEntries; i++) {
		    lookupDouble[i] = lookup.getDoubleData(0);
		}
	    } else {
		for(int i = 0; i < numEntries; i++) {
		    lookupDouble[i] = lookup.getDoubleData(offsets[i]);
		}
	    }

	    table = lookupDouble;
	    break;
	}
	// Stays null if the lookup data type matches none of the cases.
	return table;
    }

    /**
     * Returns one integer per band, as given by the lookup object.
     *
     * @param offsets  Per-band values passed to the lookup object.
     *
     * @return An array with one value per band.
     */
    private int[] mapIntLookup(int[] offsets) {
        // Follows the same start-index rule as createLookupTables, so the bit counts line up with
        // the tables band by band.
        int startIndex = lookup.getNumBands();
        int numEntries = sampleModel.getNumBands();

        int[] nbit = new int[numEntries];

        if(startIndex < numEntries) {
            for(int i = 0; i < numEntries; i++) {
                nbit[i] = lookup.getOffset(0);
            }
        } else {
            for(int i = 0; i < numEntries; i++) {
                nbit[i] = lookup.getOffset(offsets[i]);
            }
        }

        return nbit;
    }
}
