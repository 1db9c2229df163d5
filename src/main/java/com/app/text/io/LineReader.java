/*
 * Reads a file line by line through a buffered byte stream, turning each byte into the char of the
 * same value (0 to 255), so no charset decoding is done. Closing goes straight to the file stream.
 */
package com.app.text.io;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LineReader extends BufferedInputStream {

    // Reads up to the next '\n', dropping every '\r'; returns null when nothing was collected.
    public final String readLine() throws IOException {
        boolean skip = EscapingWriter.skip;
        // The builder is reused between calls, so it is emptied first.
        lineBuffer.setLength(0);
        while (true) {
            int c = read();
            if (c != -1) {
                if (skip) {
                    return c <= 0 ? null : lineBuffer.toString();
                }
                if (c == '\r') {
                    continue;
                }
                if (c != '\n') {
                    lineBuffer.append((char)c);
                    continue;
                }
            }
            else if (skip) {
                return lineBuffer.toString();
            }
            // Reached at end of input or at a '\n'. An empty line returns null just as end of
            // input does, so a caller stops reading at the first blank line.
            if (lineBuffer.length() > 0) {
                return lineBuffer.toString();
            }
            else {
                return null;
            }
        }
    }

    @Override
    public final void close() throws IOException {
        // Closes the FileInputStream directly, without going through BufferedInputStream's close.
        fileStream.close();
    }


    FileInputStream fileStream;
    StringBuffer lineBuffer;

    {
        // Instance initializers run after super(...) returns, so in already holds the
        // FileInputStream passed up by the constructor.
        fileStream = (FileInputStream)in;
    }

    public LineReader(String path) throws FileNotFoundException {
        super (new FileInputStream( path));
        lineBuffer = new StringBuffer( 128);
    }
}
