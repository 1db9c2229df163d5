/*
 * Decodes an LZW code stream into caller-supplied byte arrays, using a StringTable for the code
 * strings and a BitReader for the codes. The early flag selects both the bit order (MSB-first
 * without sub-blocks when set, LSB-first sub-blocks otherwise) and code-width growth one code
 * earlier. flushPending may stop mid-string when the array fills; decodeInto then records the code
 * and the remaining count, so the next flushPending call finishes that string first.
 */
package com.sun.a.b.c.lzw;

import java.io.IOException;
import java.io.InputStream;

public final class LzwDecoder {
    private int clearCode;
    private int endCode;
    protected BitReader bitInput;
    protected int initialCodeSize;
    protected int codeSize;
    protected int maxCode;
    protected boolean earlyChange;
    protected StringTable table;
    protected int stage;
    protected int prevCode;
    protected byte prevByte;
    protected int pendingInput;
    protected int pendingCount;
    protected int pendingCode;
    protected boolean hasPending;
    public static boolean altPath;

    /**
     * Creates a new LZW decoder.
     */
    public LzwDecoder(InputStream input, int minimumCodeSize, boolean early) {

        initialCodeSize = minimumCodeSize;
        earlyChange = early;
        // With a minimum code size of 8, the clear code is 256 and the end code 257.
        clearCode = 1 << initialCodeSize;
        endCode = (1 << initialCodeSize) + 1;
        table = new StringTable(initialCodeSize);

        setInput(input);
        reset();
    }

    protected void reset() {
        table.clear();
        initTable();
    }

    public int flushPending(byte[] output) throws IOException {

        int producedBytes = 0;

        producedBytes += drainPending(output);

        // The saved string still does not fit, so the array is full and no new code is read.
        if (hasPending)
            return output.length;

        int position = producedBytes;

        while (position < output.length) {

            int code = readCode();

            if (code == endCode)
                break;
if (code == clearCode) {
  reset();

  // After a clear, the next code is written as a single byte and no table entry is added, since
  // there is no previous string yet.
  code = readCode();

  if (code == endCode)
      break;

  output[position++] = (byte) code;
  prevCode = code;
  prevByte = (byte) code;
  continue;
} else if (table.contains(code)) {
  producedBytes = decodeRange(output, position, code);

  int nextCode = table.addString(prevCode, output[position]);
  if (nextCode == maxCode)
      increaseCodeSize();

  prevCode = code;
  prevByte = output[position];
} else {
  // The code is not yet in the table, so the new entry is the previous string plus its first byte,
  // and that entry is what gets expanded.
  int nextCode = table.addString(prevCode, prevByte);
  producedBytes = decodeRange(output, position, nextCode);

  prevCode = code;
  prevByte = output[position];

  if (nextCode == maxCode)
    increaseCodeSize();
}

            // A negative count means the string did not fit; its state is already saved, so the
            // array is reported as full.
            if (producedBytes < 0)
                return output.length;

            position += producedBytes;

            continue;
        }

        return position;
    }

    protected int drainPending(byte[] output) {

        int producedBytes = 0;
if (hasPending) {
  producedBytes = decodeInto(
    output,
    0,
    pendingInput,
    pendingCount);
}
        return producedBytes;
    }

    protected int readCode() throws IOException {
        return bitInput.readBits();
    }

    public void finish() throws IOException {
        
if (!earlyChange)
    bitInput.skipBlock();
    }

    protected void increaseCodeSize() {
// Widths stop at 12 bits, and at 12 neither codeSize nor the reader's width changes; from 8 the
// width grows to 9 with maxCode 511, or 510 in early-change mode.
if (codeSize != 12) {
  codeSize += 1;
  maxCode = (1 << codeSize) - 1;
if (earlyChange)
    maxCode--;
} else
    return;
bitInput.setCodeSize(codeSize);
        }

    protected void initTable() {
        codeSize = initialCodeSize;
        stage = 0;
        increaseCodeSize();
    }

    public void setInput(InputStream encoded) {
        // The reader is created before reset because reset ends in increaseCodeSize, which sets
        // the reader's code width.
        bitInput = new BitReader(encoded, !earlyChange);
        reset();
        initTable();
    }

    /**
     * Expands the given code into the output array, as
     * <code>StringTable.expandCode()</code> does.
     *
     * @param producedBytes   a storage place for the produced bytes
     * @param outputPosition  start position of the output array 
     * @param code            LZW code 
     * @return                number of bytes produced, negative if the string did not fit
     */
    protected int decodeRange(byte[] producedBytes, int outputPosition, int code) {
        return decodeInto(producedBytes, outputPosition, code, 0);
    }

    protected int decodeInto(byte[] output, int position, int code, int extra) {
        int nw = table.expandCode(output, position, code, extra);
if (nw >= 0) {
  hasPending = false;
} else {
  hasPending = true;
  pendingInput = code;
  pendingCount = -nw;
  pendingCode = prevCode;
        }
return nw;
}
}
