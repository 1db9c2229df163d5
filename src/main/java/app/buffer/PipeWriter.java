/*
 * Accepts writes only while its state is active and splits each write between the reader's pending
 * request and the pipe's ring. It keeps a running total of bytes written and an optional shared
 * counter.
 */
package app.buffer;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The writing side of a {@link PipeBuffer}: while the pipe's reader waits, what its Prober writes
 * here fills the reader's pending request first; the rest is queued in the pipe's ring, which grows
 * by whole blocks when it is full.
 */
class PipeWriter extends OutputStream implements Tracker {
    final PipeBuffer pipe;
    /**
     * Starts idle; write throws unless the state has been set to active, and close sets it to
     * closed.
     */
    byte state;
    byte[] pending;
    int pendingOffset;
    int pendingLength;
    private long count;
    private int[] counters;
    private boolean flag;

    PipeWriter(PipeBuffer pipe, Sentinel sentinel) {
        this.pipe = pipe;
        this.state = PipeBuffer.getStateIdle();
    }

    public void setCounters(int[] vals, boolean onInput) {
        this.counters = vals;
        this.flag = onInput;
    }

    public long getTotal() {
        return count;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (state != PipeBuffer.getStateActive())
            throw new IOException();
        if (len < 0)
            throw new IndexOutOfBoundsException();
        int direct = Math.min(len, pendingLength);
        if (direct > 0) {
            if (pending != null)
                System.arraycopy(b, off, pending, pendingOffset, direct);
            pendingOffset += direct;
            pendingLength -= direct;
        }
        int rest = len - direct;
        if (rest > 0) {
            int n = pipe.count + rest;
            if (n > pipe.buffer.length)
                PipeBuffer.resizeBuffer(pipe, n + pipe.blockSize - 1 - (n - 1 - pipe.capacity) % pipe.blockSize);
            // Two copies wrap at the end of the ring: with length 16, writePos 12 and rest 6, four
            // bytes go to 12 to 15 and two to 0 and 1, and writePos becomes 2.
            int first = Math.min(rest, pipe.buffer.length - pipe.writePos);
            System.arraycopy(b, off + direct, pipe.buffer, pipe.writePos, first);
            System.arraycopy(b, off + direct + first, pipe.buffer, 0, rest - first);
            pipe.writePos = (pipe.writePos + rest) % pipe.buffer.length;
            pipe.count += rest;
        }
        // The total includes bytes handed straight to the pending request; counters[0] moves by
        // len, up when flag is set and down otherwise.
        count += len;
        if (counters != null)
            counters[0] += flag ? len : -len;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }

    @Override
    public void close() {
        state = PipeBuffer.getStateClosed();
    }
}
