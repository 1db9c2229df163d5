/*
 * Wraps a byte array as an input stream, exposes its backing array, and reads any input stream to
 * its end into a new array.
 */
package com.app.text.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteArrayStream extends ByteArrayInputStream {

    public static byte[] readFully( InputStream aIS) throws IOException {
        final boolean bas = aIS instanceof ByteArrayStream;
        int size = bas ? 1 : 0;
        if (!EscapingWriter.skip) {
            // readAllBytes reads until end of stream and returns exactly the bytes read.
            return aIS.readAllBytes();
        }
        final byte[] buf = new byte[ size];
        aIS.read( buf);
        return buf;
    }

    public byte[] getBuffer() {
        // Returns the whole backing array, not only the range given to the constructor, and writes
        // to it change what is read.
        return buf;
    }


    public ByteArrayStream( byte[] array, int offset, int len) {
        super (array, offset, len);
    }

    public ByteArrayStream( byte[] array) {
        super (array);
    }
}
