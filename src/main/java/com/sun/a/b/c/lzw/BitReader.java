/*
 * Reads variable-width codes from a byte stream, either least-significant-bit first with bytes
 * grouped into length-prefixed sub-blocks, or most-significant-bit first as a plain byte sequence.
 * setCodeSize must be called before readBits: codeSize starts at 0, so the read loop would be
 * skipped and 0 returned without consuming input. skipBlock discards what is left of the sub-block
 * chain.
 */
package com.sun.a.b.c.lzw;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class BitReader {
    InputStream input = null;
    int bitBuffer = 0;
    int bitCount = 0;
    /**
     * In LSB-first mode, holds the number of bytes still unread in the current sub-block; when it
     * reaches 0, the next input byte is taken as a new length.
     */
    int lastByte = 0;
    int codeSize = 0;
    int mask = 0;
    boolean lsbFirst = false;

    public BitReader(InputStream input, boolean lsbFirst) {
        this.input = input;
        this.lsbFirst = lsbFirst;
        bitBuffer = 0;
        bitCount = 0;
        lastByte = 0;
    }

    public void skipBlock() throws IOException {
        if (!lsbFirst)
            return;

        // skips the rest of the current sub-block and all following ones up to the empty one
        while (true) {
            if (lastByte == 0) {
                lastByte = input.read();

                if (lastByte == -1)
                    throw new EOFException();

                lastByte = lastByte & 0xff;

                if (lastByte == 0)
                    break;
            }

            input.read();
            lastByte = lastByte - 1;
        }
    }

    public int readBits() throws IOException {

        while (bitCount < codeSize) {
            int byteValue = lastByte;

            if (lsbFirst) {
              if (lastByte == 0) {
                  lastByte = input.read();
  
                  if (lastByte == -1)
                      throw new EOFException();
  
                  lastByte = lastByte & 0xff;
              }
  
              lastByte = lastByte - 1;
            }

            byteValue = input.read();

            if (byteValue == -1)
                throw new EOFException();

           // LSB-first places each byte above the bits already held, so with codeSize 9 two bytes
           // fill bits 0-15, the code is the low 9 bits and 7 bits remain; MSB-first shifts older
           // bytes up and takes the top 9 of the 16 bits instead.
           if (lsbFirst)
            bitBuffer = (bitBuffer & ((1 << bitCount) - 1)) | ((byteValue & 0xff) << bitCount);
        else
	    bitBuffer = ((bitBuffer << 8) & ~0xff) | (byteValue & 0xff);

            bitCount += 8;
        }

        int code;
        if (lsbFirst) {
            code = bitBuffer & mask;
            bitBuffer >>>= codeSize;
        } else
            code = bitBuffer >>> bitCount - codeSize & mask;
        bitCount -= codeSize;

        return code;
    }

    public void setCodeSize(int arg) {
        codeSize = arg;
        mask = (1 << codeSize) - 1;
    }
}
