package com.app.text.io;

import java.io.IOException;
import java.io.InputStream;

/**
* Reads bytes and decodes escaped bytes
* into the unescaped Unicode or ASCII chars they represent.
* A line is a sequence of bytes terminated by \n, \r or \r\n.
**/
public class ByteStreamLineReader extends LineReader2 {

    // Bytes are read from the input into this fixed-size buffer.
    private byte[] byteBuffer;
    private InputStream input;
    private int markPos, pos, limit, currentChar, unreadChar, spare;

    public ByteStreamLineReader(final InputStream input) {
        this(input, 2048);
    }

    public ByteStreamLineReader(final InputStream input, final int bufferSize) {
        this.input = input;
        markPos = - 1;
        pos = - 1;
        byteBuffer = new byte[bufferSize];
    }

    public void close() throws IOException { input.close(); }

    public void unread(final int c) throws IOException { {
        unreadChar = c;
        markPos = pos;
        pos = limit;
    }}

    private int readByte() throws IOException { {
        if (++pos < limit) {
            return byteBuffer[pos] & 0xff;
        } else {
            fill();
            return pos < limit ? readByte() : -1;
        }
    }}

    // Returns the next byte, or the char value of a \\uXXXX escape,
    // or -1 at the end of the input.
    public int read() throws IOException { {
        if (++pos < limit) {
            // Cast to unsigned byte to ensure it is in range 0-255
            currentChar = byteBuffer[pos] & 0xff;
            // Un-escape the char if it is an escaped char
            if (currentChar == '\\') {
                // Got an escape char.
                // The next char might also be an escape char.
                // Get it without unescaping it.
                currentChar = readByte();
                // If it is another escape char
                if (currentChar == '\\') {
                    // return it
                    return currentChar;
                }
                // If the next escaped char is a hexadecimal representation
                // of a unicode character.
                else if (currentChar == 'u') {
                    // Was a unicode escape
                    int value = 0;
                    hexDigits:
                    for (int i = 0; i < 4; i++) {
                        currentChar = readByte();
                        switch (currentChar) {
                            case '0' : case '1' : case '2' : case '3' : case '4':
                            case '5' : case '6' : case '7' : case '8' : case '9':
                                value = (value << 4) + currentChar - '0';
                                break;
                            case 'a' : case 'b' : case 'c':
                            case 'd' : case 'e' : case 'f':
                                value = (value << 4) + 10 + currentChar - 'a';
                                break;
                            case 'A' : case 'B' : case 'C' :
                            case 'D' : case 'E' : case 'F' :
                                value = (value << 4) + 10 + currentChar - 'A';
                                break;
                            default: break hexDigits;
                        }
                    }
                    return value;
                // If not escaped
                } else {
                    // Unread the char we read ahead
                    pos -= 1;
                    // Return the escape char we read first
                    return '\\';
                }
            } else {
                // Was not escaped
                return currentChar;
            }
        } else if (markPos != -1) {
            pos = markPos;
            markPos = -1;
            return unreadChar;
        } else {
            fill();
            return pos < limit ? read() : -1;
        }
    }}

    private final void fill() throws IOException { {
        pos = -1;
        limit = input.read(byteBuffer, 0, byteBuffer.length);
        if (limit < 0) limit = pos;
    }}

}
