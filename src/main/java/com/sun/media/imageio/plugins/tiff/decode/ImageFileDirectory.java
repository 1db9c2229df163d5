/*
 * Holds one image file directory: its entry count, its TiffField entries and the offset of the
 * next directory. read fills all three from a seekable stream, and findEntry looks up an entry by
 * tag.
 */
package com.sun.media.imageio.plugins.tiff.decode;

import com.sun.image.dither.TrackingDataInputStream;

import java.io.IOException;
import java.util.Enumeration;

// Referenced classes of package com.sun.imaging.core.decoders.tiff:
//            TiffField, IfdEntryEnumeration

class ImageFileDirectory {

    int count;
    TiffField entries[];
    int nextOffset;

    /**
     * Linear search that returns the first entry matching the tag, or null when none matches,
     * including when count is 0.
     */
    TiffField findEntry(int tag) {
        for (int n = 0; n < count; n++) {
            if (entries[n].matchesTag(tag)) {
                return entries[n];
            }
        }

        return null;
    }

    Enumeration entryEnumeration() {
        return new IfdEntryEnumeration(this);
    }

    public void read(int offset, TrackingDataInputStream in)
            throws IOException {
        in.seek(offset);
        // The count is an unsigned 16-bit value from 0 to 65535, so it sets the array size
        // directly.
        count = in.readUnsignedShort();
        entries = new TiffField[count];
        for (int n = 0; n < count; n++) {
            entries[n] = new TiffField();
            entries[n].readEntry(in);
        }

        // The 32-bit offset of the next directory is read only after every entry.
        nextOffset = in.readInt();
    }
}
