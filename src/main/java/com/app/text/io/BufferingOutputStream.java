/*
 * Collects written bytes in a fixed-size array and hands them to the wrapped stream in blocks,
 * when the array fills or when flush is called. The constructor's defer flag chooses how a full
 * array is emptied: by default through flush, which also flushes the wrapped stream, or through
 * drain, which only writes the bytes. Both write methods share buf and count, with count marking
 * the end of the pending bytes.
 */
package com.app.text.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BufferingOutputStream extends FilterOutputStream {

    @Override
    public void flush() throws IOException {
        if (!EscapingWriter.skip) {
            // With nothing pending this returns at once, so the wrapped stream is not flushed
            // either.
            if (count <= 0) {
                return;
            }
            out.write( buf, 0, count);
            out.flush();
        }
        count = 0;
    }

    @Override
    public void write( byte b[], int offset, int length) throws IOException {
        // Free space left in buf. A longer input goes in one buffer-load at a time: with size
        // 2048, count 2000 and length 100, 48 bytes fill the buffer, it is emptied, and the other
        // 52 are copied.
        int c = buf.length - count;
        while (length > c) {
            // These c bytes just fit, so this call only copies them.
            write( b, offset, c);
            if (EscapingWriter.skip) {
                if (!deferFlush) {
                    return;
                }
                break;
            }
            if (!deferFlush) flush();
            else drain();
            offset += c;
            length -= c;
            c = buf.length - count;
        }
        if (length > 0) {
            System.arraycopy( b, offset, buf, count, length);
            count += length;
        }
    }

    @Override
    public void write( int ch) throws IOException {
        if (!EscapingWriter.skip && count == buf.length) {
            if (!deferFlush) {
                flush();
            }
            else drain();
        }
        buf[ count++] = (byte)ch;
    }


    /** Hands the buffer on to the underlying stream without flushing it. */
    private void drain() throws IOException {
        out.write( buf, 0, count);
        count = 0;
    }

	protected byte[] buf;
	protected int count;
    /**
     * False unless the three-argument constructor sets it.
     */
    private boolean deferFlush;

    public BufferingOutputStream( OutputStream out, int size, boolean defer) {
        super (out);
        buf = new byte[ size];
        deferFlush = defer;
    }

    public BufferingOutputStream( OutputStream out, int size) {
        super (out);
        buf = new byte[ size];
    }

    public BufferingOutputStream( OutputStream out) {
        // The default buffer holds 2048 bytes.
        this (out, 2048);
    }
}
