/*
 * Forwards every write to a wrapped OutputStream and keeps a running count of the bytes each call
 * sends, which getCount returns. Multi-byte values go out low byte first, unlike
 * java.io.DataOutputStream, so writeInt(0x01020304) emits 04 03 02 01. writeFloat and writeDouble
 * reuse writeInt and writeLong on the raw bit patterns, so they share that byte order and
 * counting.
 */
package com.sun.image.dither;

import java.io.DataOutput;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// create a data output stream that acts as a filter but also keeps
// track of the total bytes written...

// Multi-byte numbers are written low byte first.

public class CountingDataOutputStream extends FilterOutputStream implements DataOutput {

    /**
     * Running total of bytes passed to the wrapped stream by this object's methods; the
     * constructor starts it at zero.
     */
    protected int count;

    public CountingDataOutputStream(OutputStream out) {

        super(out);

        count = 0;
    }

    public void flush() throws IOException {

        out.flush();
    }

    public final int getCount() {

        return count;
    }

    public synchronized void write(int i) throws IOException {

        out.write(i);

        count++;
    }

    public synchronized void write(byte data[], int offset, int length) throws IOException {

        // Sends the range in one call to the wrapped stream and adds length once;
        // FilterOutputStream's write(byte[]) delegates here, so whole arrays are counted once too.
        out.write(data, offset, length);

        count += length;
    }

    public final void writeBoolean(boolean b) throws IOException {

        out.write(b ? 1 : 0);

        count++;
    }

    public final void writeByte(int b) throws IOException {

        out.write(b);

        count++;
    }

    public final void writeBytes(String s) throws IOException {

        // Casting each char to byte keeps only its low eight bits, so exactly one byte per char is
        // written and counted.
        int len = s.length();

        for (int i = 0; i < len; i++) out.write((byte)s.charAt(i));

        count += len;
    }

    public final void writeChar(int c) throws IOException {

        // Low byte first: 'A' (0x0041) becomes 41 00.
        out.write(c & 0xFF);
        out.write((c >>> 8) & 0xFF);

        count += 2;
    }

    public final void writeChars(String chars) throws IOException {

        int len = chars.length();

        for (int i = 0; i < len; i++) {

            char c = chars.charAt(i);

            out.write(c & 0xFF);
            out.write((c >>> 8) & 0xFF);
        }

        count += len * 2;
    }

    public final void writeDouble(double v) throws IOException {

        writeLong(Double.doubleToLongBits(v));
    }

    public final void writeFloat(float v) throws IOException {

        writeInt(Float.floatToIntBits(v));
    }

    public final void writeInt(int i) throws IOException {

        out.write(i & 0xFF);
        out.write((i >>> 8) & 0xFF);
        out.write((i >>> 16) & 0xFF);
        out.write((i >>> 24) & 0xFF);

        count += 4;
    }

    /**
     * Each 8-bit shift brings the next byte down, from bits 0-7 up to bits 56-63; casting to int
     * before masking is enough because only the low eight bits are kept.
     */
    public final void writeLong(long l) throws IOException {

        out.write(((int)l) & 0xFF);
        out.write(((int)(l >>> 8)) & 0xFF);
        out.write(((int)(l >>> 16)) & 0xFF);
        out.write(((int)(l >>> 24)) & 0xFF);
        out.write(((int)(l >>> 32)) & 0xFF);
        out.write(((int)(l >>> 40)) & 0xFF);
        out.write(((int)(l >>> 48)) & 0xFF);
        out.write(((int)(l >>> 56)) & 0xFF);

        count += 8;
    }

    public final void writeShort(int s) throws IOException {

        out.write(s & 0xFF);
        out.write((s >>> 8) & 0xFF);

        count += 2;
    }

    public final void writeUTF(String str) throws IOException {}
}
