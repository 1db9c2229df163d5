package com.sun.imaging.core.util.compress;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Reads deflated data (with its zlib header when {@code zlibHeader} is set) from a stream, whole
 * buffers at a time; a new stream starts a new deflate stream.
 */
public class InflateReader {

    private final int bufferSize;
    private final boolean zlibHeader;
    private InflaterInputStream in;

    /** {@code bufferKilobytes}: the size of the read buffer, in kilobytes. */
    public InflateReader(InputStream input, int bufferKilobytes, boolean zlibHeader) {
        // Zero or negative kilobytes still give a 1024-byte buffer.
        this.bufferSize = Math.max(1, bufferKilobytes) * 1024;
        this.zlibHeader = zlibHeader;
        setInput(input);
    }

    public void setInput(InputStream input) {
        in = new InflaterInputStream(input, new Inflater(!zlibHeader), bufferSize);
    }

    public void readFully(byte[] buffer) throws IOException {
        int done = 0;
        while (done < buffer.length) {
            int n = in.read(buffer, done, buffer.length - done);
            // Ending before the buffer is full is an error, not a short read.
            if (n < 0)
                throw new EOFException();
            done += n;
        }
    }
}
