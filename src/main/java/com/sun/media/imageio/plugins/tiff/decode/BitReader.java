/*
 * Adds a byte pushback stack and row tracking to BitSource. Pushed bytes come back last-in
 * first-out before any byte from the source. Between rows, nextRow skips ahead to a byte with the
 * value 1, until the row count reaches the limit set by setLimit.
 */
package com.sun.media.imageio.plugins.tiff.decode;

// Referenced classes of package com.sun.imaging.core.decoders.tiff:
//            BitSource, ByteReader

class BitReader extends BitSource {

    /**
     * Holds at most 100 bytes; a 101st push without an intervening read overruns the array.
     */
    protected byte pushback[] = new byte[100];
    protected int pushbackCount = 0;
    int rowCount;
    int limit;
    private boolean lsbFirst;

    BitReader(ByteReader reader, int fillOrder, boolean lsbFirst) {
        super(reader, fillOrder);
        this.lsbFirst = lsbFirst;
    }

    private void skipBits(int count) {
        if (bitOffset != 0 && bitOffset % 8 == 0) {
            bitBuffer = readByte();
        }

        int total = bitOffset % 8 + count;
        int bytes = total / 8;
        while (bytes-- > 0) {
            bitBuffer = readByte();
        }

        bitBuffer <<= total % 8;
        bitOffset = total;
        bitOffset = bitOffset + count;
    }

    public void begin() {
    }

    /**
     * After the base class finishes, two more bytes are consumed through readByte, so any
     * pushed-back bytes are used up first.
     */
    public void end() {
        super.end();
        readByte();
        readByte();
    }

    public void nextRow() {
        rowCount = rowCount + 1;
        // No resync is done after the row that reaches the limit.
        if (rowCount == limit) {
            return;
        }

        // The next row starts at bit 0; the scan below also consumes the byte with the value 1.
        bitOffset = 0;
        // skip up to the next byte with the value 1
        while (readByte() != 1) {
        }
    }

    public final boolean isLsbFirst() {
        return lsbFirst;
    }

    public void push(byte value) {
        pushback[pushbackCount++] = value;
    }

    public byte readByte() {
        if (pushbackCount > 0) {
            return pushback[--pushbackCount];
        }

        return super.readByte();
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
