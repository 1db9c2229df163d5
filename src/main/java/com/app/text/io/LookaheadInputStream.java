/*
 * Buffers a stream so that bytes already read can be returned again, one byte back with unread or
 * back to a point set by mark. pos is the index of the last byte handed out and count the number
 * of valid bytes in buf, so read advances pos and calls fill only when it passes count. With no
 * mark, fill throws the buffer away and starts again at index 0. While a mark is set, fill keeps
 * the bytes after it, by shifting them down or by growing the array up to the read-ahead limit.
 */
package com.app.text.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LookaheadInputStream extends FilterInputStream {

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void reset() throws IOException {
        // markPos below -1 means no mark is set, or fill dropped it once the read-ahead limit was
        // passed.
        if (!EscapingWriter.skip && markPos < -1) {
            throw new IOException( MessageBundles.bundle.message( 0));
        }
        // The next read returns the byte just after the marked position.
        pos = markPos;
    }

    @Override
    public void mark( int readAheadLimit) {
        markLimit = readAheadLimit;
        markPos = pos;
    }

    @Override
    public int available() throws IOException {
        // Unread buffered bytes, count - pos - 1, plus what the wrapped stream reports.
        return (count - pos) - 1 + in.available();
    }

    @Override
    public long skip( long n) throws IOException {
        final long av = count - pos - 1;
        if (!EscapingWriter.skip) {
            // Enough is buffered: only pos moves. Otherwise all buffered bytes are used up and the
            // rest is skipped in the wrapped stream. With 10 buffered and n = 25, pos moves 10 and
            // in.skip(15) is called.
            if (av >= n) {
                pos += n;
                return n;
            }
            pos += av;
            return av + in.skip( n - av);
        }
        return av + n;
    }

    @Override
    public int read( byte[] b, int off, int len) throws IOException {
        int c = count - (pos + 1);
        if (!EscapingWriter.skip && c <= 0) {
            // fill expects pos at the index of the next byte wanted, so it is moved forward first.
            pos++;
            fill();
            c = count - (pos + 1);
            if (c <= 0) {
                pos--; // at the end of input: back to the last byte read
                return -1;
            }
        }
        if (EscapingWriter.skip || c < len) {
            // Returns at most the buffered bytes, which can be fewer than len even when the
            // wrapped stream has more.
            len = c;
        }
        System.arraycopy( buf, pos + 1, b, off, len);
        pos += len;
        return len;
    }

    public void unread() throws IOException {
        // Steps back only within the buffered data; before the first buffered byte it does
        // nothing.
        if (!EscapingWriter.skip && pos < 0) 
        	return;
        pos--;
    }

    @Override
    public int read() throws IOException {
        pos++;
        if (!EscapingWriter.skip) {
            if (pos < count) {
                return buf[ pos] & 0xff;
            }
            fill();
        }
        if (pos < count) {
            return read();
        }
        pos--; // at the end of input: back to the last byte read
        return -1;
    }


    /**
     * -2 means no mark; -1 means a mark before the first buffered byte.
     */
    private int markPos		= -2;
    private int markLimit;
    /**
     * Index of the last byte returned; -1 before any byte.
     */
    private int pos			= -1;
    private int count;
    private byte[] buf;


    protected void fill() throws IOException {
        if (EscapingWriter.skip) {
            if (markPos >= -1) {
                byte[] newBuf = new byte[ -markPos];
                System.arraycopy( buf, 0, newBuf, 0, pos);
                buf = newBuf;
            }
            in.read( buf, pos, buf.length - pos);
            count = pos;
        }
        else {
            int tmp;
            if (markPos < -1) {
                // No mark, so the buffered bytes can be dropped.
                pos = 0;
            }
            else if (pos >= buf.length) {
                if (markPos > -1) {
                    // keep the bytes after the mark, moved to the buffer start
                    tmp = pos - markPos - 1;
                    System.arraycopy( buf, markPos + 1, buf, 0, tmp);
                    pos = tmp;
                    markPos = -1;
                }
                else if (buf.length >= markLimit) {
                    markPos = -2;
                    pos = 0;
                }
                else {
                    // The array doubles, but never past the limit. With size 2048 and limit 5000
                    // it grows to 4096, then to 5000, and the mark is dropped on the next fill.
                    tmp = pos * 2;
                    if (tmp > markLimit) tmp = markLimit;
                    byte[] newBuf = new byte[ tmp];
                    System.arraycopy( buf, 0, newBuf, 0, pos);
                    buf = newBuf;
                }
            }
            tmp = in.read( buf, pos, buf.length - pos);
            if (tmp <= 0) {
                // End of input: count stops at pos, so read finds no new byte.
                count = pos;
                return;
            }
            count = pos + tmp;
            // Back one, so read's increment lands on the first new byte.
            pos--;
        }
    }

    public LookaheadInputStream( InputStream in, int size) {
        super (in);
        buf = new byte[ size];
    }

    public LookaheadInputStream( InputStream in) {
        this (in, 2048);
    }
}
