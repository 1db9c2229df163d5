/*
 * Run-length encodes bytes into the wrapped stream as pairs: a count byte with its top two bits
 * set, followed by the repeated value. Each write call splits its bytes into runs of at most 63,
 * and the run still open when the call ends is kept in the fields until flush writes it.
 */
package com.sun.gif.codec;

import java.io.IOException;
import java.io.OutputStream;

import javax.media.jai.ld;

public class RleOutputStream extends OutputStream {
    protected static final byte PREFIX = (byte)0xC0;
    protected static final byte MASK = (byte)0x3F;

    protected OutputStream out;

    protected int runLength;
    protected byte runValue;
    protected boolean started = false;
    /**
     * Static, so it is shared by every instance and by GifImageWriter; run encoding takes place
     * only while it is zero.
     */
    public static int stateCounter;

    public RleOutputStream(OutputStream out) {
        this.out = out;
    }

    /**
     * A run is emitted when the byte changes, when the count reaches 63, or at the call's last
     * byte, and the byte that triggers it starts a new run of 1. For {7, 7, 9} the run grows to 2,
     * the 9 emits 0xC2 0x07, and a run of one 9 is left pending.
     */
    protected synchronized void writeBytes(byte b[], int off, int len) throws IOException {
        int _stateCounter = stateCounter;
        int lim = off + len;

        int runLength = 0;
        byte runValue = b[off];
        boolean bl;
        if (_stateCounter != 0) {
            ld.w = !ld.w;
            bl = false;
        } else {
            bl = true;
        }
        while (true) {
            if (bl) {
                if (off >= lim) {
                    // the last run stays pending until the next flush
                    this.runLength = runLength;
                    this.runValue = runValue;
                    return;
                }
                bl = false;
                continue;
            }
            byte next = b[off];
            int value = next;
            if (_stateCounter == 0) {
                if (next != runValue || runLength >= 63 || off == lim - 1) {
                    writeRun(runLength, runValue);
                    runValue = next;
                    value = 1;
                } else {
                    value = runLength + 1;
                }
            }
            runLength = value;
            ++off;
            bl = true;
        }
    }

    /**
     * Writes the pending run even when its count is 0 (as 0xC0 and the value), then resets the
     * fields; the wrapped stream itself is not flushed.
     */
    @Override
    public void flush() throws IOException {
        flushRun();
        runLength = 0;
        runValue = (byte)-1;
    }

    @Override
    public void write(int b) throws IOException {
        byte[] buf = new byte[1];
        buf[0] = (byte)b;
        write(buf);
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        writeBytes(b, off, len);
    }

    protected void flushRun() throws IOException {
        writeRun(runLength, runValue);
    }



    /**
     * Counts up to 63 fit in the low six bits, so 2 becomes 0xC2 and 63 becomes 0xFF.
     */
    protected void writeRun(int runLength, byte runValue) throws IOException {
        // count goes in a byte with the two top bits set, followed by the value
        byte runLengthWithPrefix = (byte)((byte)runLength | PREFIX);
        out.write(runLengthWithPrefix);
        out.write(runValue);
    }
}
