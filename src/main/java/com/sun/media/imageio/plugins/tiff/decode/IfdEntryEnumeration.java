/*
 * Hands out directory.entries from index 0 up to directory.count, one entry per nextElement call;
 * next only moves forward, so an enumeration serves one pass.
 */
package com.sun.media.imageio.plugins.tiff.decode;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The fields of an image file directory, in their order.
 */
class IfdEntryEnumeration implements Enumeration {

    private final ImageFileDirectory directory;
    private int next;

    IfdEntryEnumeration(ImageFileDirectory directory) {
        this.directory = directory;
    }

    public boolean hasMoreElements() {
        return next < directory.count;
    }

    public Object nextElement() {
        // Past count it throws instead of reading beyond the entries.
        if (!hasMoreElements())
            throw new NoSuchElementException();
        return directory.entries[next++];
    }
}
