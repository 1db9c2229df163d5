/*
 * Builds text lines from the single chars that a subclass returns from read. \n, \r or \r\n ends a
 * line, and unread pushes back whatever follows a lone \r. The chars gather in a buffer that grows
 * 128 chars at a time and is reused across calls.
 */
package com.app.text.io;

import java.io.IOException;

public abstract class LineReader2 {

    private char[] buffer = new char[0];
    private int capacity = 0;

    public abstract void close() throws IOException;

    public abstract void unread(int c) throws IOException;

    public abstract int read() throws IOException;

    public String readLine() throws IOException {
        int pos = 0;
        for (;;) {
            int c = read();
            switch (c) {
                case '\r':
                    int c2 = read();
                    // After the pushback, control falls through into the line-end cases, even when
                    // c2 is -1.
                    if (c2 != '\n') unread(c2);
                case '\n':
                case -1:
                    // null is returned only at end of input with no chars gathered, so a final
                    // line without a terminator is still returned.
                    return c == -1 && pos == 0 ? null : new String(buffer, 0, pos);
                default:
                    if (pos >= capacity) {
                        char[] newBuf = new char[capacity + 128];
                        System.arraycopy(buffer, 0, newBuf, 0, pos);
                        buffer = newBuf;
                        capacity = buffer.length;
                    }
                    buffer[pos++] = (char) c;
            }
        }
    }

}
