/*
 * Reads primitive values from a source stream, tracks the source offset in position, and allows
 * seeking to other offsets. A forward seek reads the gap from the source into a ByteChunk kept in
 * chunks; a backward seek serves bytes from the chunk that covers the offset. When read or skip
 * reaches the end of that chunk, the stream switches back to the live source at position.
 * reposition builds a fresh reader over whichever stream is chosen. position advances only while
 * fromSource is true, so replayed bytes are not counted again.
 */
package com.sun.image.dither;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import java.util.Vector;

// InputStream that reads from its source while caching the bytes skipped
// over by a forward seek, so that earlier offsets can be read again.


public class TrackingDataInputStream extends FilterInputStream implements DataInput {

    /**
     * Ranges skipped by forward seeks, in the order they were read; streamAt searches them
     * linearly.
     */
    Vector chunks;

    /**
     * True while current reads the live source, so reads must advance position; false while a
     * cached chunk is being replayed.
     */
    boolean fromSource;

    DataInput dataIn;
    InputStream source;
    InputStream current;

    /**
     * Offset of the next byte the source will yield; it starts at start_offset and moves with
     * source reads and forward seeks.
     */
    int position;
    /**
     * true selects java.io.DataInputStream, false selects DataReader, each time reposition builds
     * a reader.
     */
    boolean useDataStream;

    public TrackingDataInputStream(boolean use, InputStream in_stream, int start_offset) throws IOException {

        super(in_stream);

        useDataStream = use;
        source = in_stream;
        chunks = new Vector();
        position = start_offset;

        // offset equals position here, so reposition just wraps the source with no chunk.
        reposition(position);
    }

    public int available()throws IOException {

        return current.available();
    }

    public void close() throws IOException {

        dataIn = null;
        source.close();
        source = null;
        chunks = null;
        position = 0;
    }

    // Returns a stream over the cached chunk that contains the offset.

    protected InputStream streamAt(int offset) throws IOException {

        for (int i = 0; i < chunks.size(); i++) {

            ByteChunk chunk = (ByteChunk)chunks.get(i);

            // Half-open range check: a chunk at offset 100 with 50 bytes covers 100 through 149.
            if (offset >= chunk.offset && offset < chunk.offset + chunk.data.length ) {

                int index = offset - chunk.offset;

                // This stream ends at the chunk's end; continuing past it is handled by read and
                // skip calling reposition.
                return new ByteArrayInputStream(chunk.data, index, chunk.data.length - index);
            }
        }

        // No chunk covers the offset, for example before start_offset or bytes that were read
        // directly rather than skipped by a seek.
        throw new IOException(errorMessage);
    }

    public synchronized void mark(int readAheadLimit) {
    }

    public boolean markSupported() {

        return false;
    }

    public final synchronized int read() throws IOException {

        int data = current.read();

        // A true end of the source returns -1 without moving position; only the end of a cached
        // chunk leads back to the source.
        if (data < 0 && !fromSource) {

            // past the cached chunk, on from the source
            reposition(position);

            data = current.read();
        }

        // Only source bytes advance position; replayed bytes were counted when the chunk was
        // filled.
        if (data >= 0 && fromSource) position++;

        return data;
    }

    public final synchronized int read(byte b[], int off, int len) throws IOException {

        int total = 0;

        total = current.read(b, off, len);

        if (total < 0) {

            if (!fromSource) {

                reposition(position);

                return 0;
            }
            else {

                return total;
            }
        }

        if (fromSource) {

            position += total;
        }

        return total;
    }

    public final boolean readBoolean() throws IOException {

      if (fromSource) position++;

      boolean result = dataIn.readBoolean();

      return result;
    }

    public final byte readByte() throws IOException {

      byte result = dataIn.readByte();

      if (fromSource) position++;

      return result;
    }

    public final char readChar() throws IOException {

        char result = dataIn.readChar();

        if (fromSource) position += 2;

        return result;
    }

    public final double readDouble() throws IOException {

      return Double.longBitsToDouble(readLong());
    }

    public final float readFloat() throws IOException {

        return Float.intBitsToFloat(readInt());
    }

    /**
     * Loops because one read may return fewer bytes than asked; returns len on success, or minus
     * the bytes read if the stream ends first, e.g. -30 when 30 of 50 arrive.
     */
    protected static int readAll(InputStream in, byte data[], int off, int len)
        throws IOException {

        int total = 0;

        while (total < len) {

            int readIn = in.read(data, off + total, len - total);

            if (readIn < 0) return -total;

            total += readIn;
        }

        return total;
    }

    public final void readFully(byte b[]) throws IOException {

        dataIn.readFully(b, 0, b.length);

        if (fromSource) position += b.length;
    }

    public final void readFully(byte b[], int off, int len) throws IOException {

        dataIn.readFully(b, off, len);

        if (fromSource) position += len;
    }

    public final int readInt() throws IOException {

      int result = dataIn.readInt();

      if (fromSource) position += 4;

      return result;
    }

    public final String readLine() throws IOException {

        return new String();
    }

    public final long readLong() throws IOException {

      long result = dataIn.readLong();

      if (fromSource) position += 8;

      return result;
    }

    public final short readShort() throws IOException {

    short result = dataIn.readShort();

    if (fromSource) position += 2;

    return result;
    }

    public final String readUTF() throws IOException {

        // DataInputStream.readUTF reads the length and bytes through this object's
        // readUnsignedShort and readFully, so position tracks them too.
        return readUtfFrom(this);
    }

    public final String readUtfFrom(DataInput input) throws IOException {

        return DataInputStream.readUTF(input);
    }

    public final int readUnsignedByte() throws IOException {

        int result = dataIn.readUnsignedByte();

        if (result >= 0 && fromSource) position++;

        return result;
    }

    public final int readUnsignedShort() throws IOException {

        int result = dataIn.readUnsignedShort();

        if (result >= 0 && fromSource) position += 2;

        return result;
    }

    public synchronized void reset() throws IOException {
    }

    public synchronized void seek(int offset) throws IOException {

        reposition(offset);
    }

    protected void reposition(int offset) throws IOException {

        InputStream new_stream;

        // Cleared first so that only the two branches that continue on the source set it again.
        fromSource = false;

        if (offset == position) {

            new_stream = source;
            fromSource = true;
        }
        else if (offset <= position) {

            new_stream = streamAt(offset);
        }
        else {

            // read ahead from the source, caching the skipped bytes...

            int need_read = offset - position;

            // For example, at position 100 a seek to 160 reads 60 bytes into a chunk at offset
            // 100, and position becomes 160.
            ByteChunk chunk = new ByteChunk(position, need_read);

            int readIn = readAll(source, chunk.data, 0, need_read);
            // On early end readIn is minus the bytes read, so subtracting it still advances
            // position by what was consumed before the exception; that partial chunk is not
            // stored.
            if (readIn < 0) {
                position -= readIn;
                throw new IOException();
            }

            position += readIn;
            chunks.add(chunk);

            new_stream = source;
            fromSource = true;
        }

        // current and dataIn refer to the same new reader, so byte reads and typed reads share one
        // stream position.
        if (useDataStream) {

            dataIn = new DataInputStream(new_stream);
            current = (InputStream) dataIn;
        }
        else {

            dataIn = new DataReader(new_stream);
            current = (InputStream) dataIn;
        }
    }

    public long skip(long count) throws IOException {

        long actually_skipped;

        actually_skipped = current.skip(count);

        if (actually_skipped < 0) {

            if (!fromSource) {

                reposition(position);

                return 0;
            }
        }
        else {
            // Bytes skipped on the source count as consumed.
            if (fromSource) {
                position += actually_skipped;
            }
        }

        return actually_skipped;
    }

    public final int skipBytes(int n) throws IOException {

        int actually_skipped;

        actually_skipped = dataIn.skipBytes(n);

        if (fromSource) {
            position += actually_skipped;
        }

        return actually_skipped;
    }

    static {
      String obf = "";
      char data[] = obf.toCharArray();
      int len = data.length;
      for (int i = 0; i < len; i++) {
        switch(i % 5) {
          case 0: data[i] ^= 0x17; break;
          case 1: data[i] ^= 0x39; break;
          case 2: data[i] ^= 0x7E; break;
          case 3: data[i] ^= 0x7E; break;
          default: data[i] ^= 0x2A; break;
        }
      }
      errorMessage = (new String(data)).intern();
    }
    private static String errorMessage;
}
