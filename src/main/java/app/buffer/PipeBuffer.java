/*
 * Serves as an InputStream over a circular byte array whose contents are held in buffer, starting
 * at readPos and running for count bytes. readBuffered drains the ring first, then hands the rest
 * of the request to the lazily created PipeWriter through its pending fields. While the writer is
 * active and there is room above threshold, it calls the Prober listener. The writer's state byte
 * is one of three sentinel values and moves from idle to active once both a writer and a listener
 * exist, in either call order. After a read, an array grown past capacity is shrunk back in
 * blockSize steps.
 */
package app.buffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.media.jai.ld;

public class PipeBuffer extends InputStream {
    /**
     * Ring storage; its length can differ from capacity after a resize.
     */
    protected byte[] buffer;
    protected int capacity;
    /**
     * Step size used when shrinking an oversized array back toward capacity.
     */
    protected int blockSize;
    protected int count;
    protected int readPos;
    protected int writePos;
    private InputStream source;
    private PipeWriter writer;
    private Prober listener;
    /**
     * reserve and threshold feed the room check in readBuffered, where spare = capacity +
     * writer.pendingLength - count - reserve must exceed threshold before the listener is asked.
     */
    protected int reserve;
    protected int threshold;
    /**
     * Largest array length reached so far, reported by getCapacity; starts at cap and is only ever
     * raised by resize.
     */
    private int bufferLimit;
    private byte[] singleByte = new byte[1];
    private static final int INITIAL_SIZE = 4096;
    private static String[] strings;
    private static byte[] sentinels;
    static {
        String string = new String(decode("")).intern();
        String string2 = new String(decode("")).intern();
        strings = new String[]{string, string2};
        sentinels = new byte[]{0, 1, 2};
    }

    /**
     * XORs each character with a key chosen by its index modulo 5, cycling through five fixed
     * keys.
     */
    private static char[] decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    /**
     * Raises each argument to a floor (cap 1024, block 128, thresh 256, resv 256), then makes cap
     * at least thresh + resv + 512; for example the no-argument form gives 750 + 750 + 512 = 2012,
     * so cap 4096 is kept.
     */
    public PipeBuffer(int cap, int block, int thresh, int resv) {
        super();
        boolean watermark = RingBuffer.bypass;
        int value = cap;
        int minimum = 1024;
        if (!watermark) {
            if (value < minimum) {
                cap = 1024;
            }

            value = block;
            minimum = 128;
        }

        if (!watermark) {
            if (value < minimum) {
                block = 128;
            }

            value = thresh;
            minimum = 256;
        }

        if (!watermark) {
            if (value < minimum) {
                thresh = 256;
            }

            value = resv;
            minimum = 256;
        }

        if (!watermark) {
            if (value < minimum) {
                resv = 256;
            }

            value = thresh + resv;
            minimum = 512;
        }

        // value now holds thresh + resv and minimum holds 512, so required is their sum.
        int required = value + minimum;
        if (!watermark) {
            if (cap < required) {
                cap = required;
            }

            this.capacity = cap;
            this.blockSize = block;
            this.threshold = thresh;
            this.reserve = resv;
            this.buffer = new byte[cap];
            this.readPos = 0;
            this.writePos = 0;
            this.count = 0;
            this.bufferLimit = cap;
        }

        if (ld.w) {
            RingBuffer.bypass = !watermark;
        }
    }

    /**
     * Lifts small sizes to 2048; with thresh and resv at 750 the floor is 2012, so new
     * PipeBuffer(1000) ends with a 2048-byte array.
     */
    public PipeBuffer(int size) {
        this(size < 2048 ? 2048 : size, 512, 750, 750);
    }

    public PipeBuffer() {
        this(4096, 1024, 750, 750);
    }

    /**
     * Moves the held bytes to the front of a new array in two copies, the tail from readPos to the
     * array end and then the wrapped head; with length 8, readPos 6 and count 4 the new array
     * starts with old bytes 6, 7, 0, 1. Afterwards readPos is 0 and writePos equals count.
     */
    private void resize(int newCap) {
        boolean misplaced = RingBuffer.bypass;
        byte[] newBuf = new byte[newCap];
        int firstPart = this.buffer.length - this.readPos;
        int copied = firstPart;
        if (!misplaced) {
            if (copied > this.count) {
                firstPart = this.count;
            }

            System.arraycopy(this.buffer, this.readPos, newBuf, 0, firstPart);
            copied = firstPart;
        }

        int offset = copied;
        int rest = this.count - firstPart;
        int limit = rest;
        if (!misplaced) {
            if (limit > 0) {
                System.arraycopy(this.buffer, 0, newBuf, offset, rest);
            }

            this.buffer = newBuf;
            this.readPos = 0;
            if (misplaced) {
                this.bufferLimit = this.count;
                return;
            }

            this.writePos = this.count;
            limit = newCap;
        }

        // bufferLimit only grows, so shrinking keeps the earlier peak.
        if (limit <= this.bufferLimit) {
            return;
        }

        this.bufferLimit = newCap;
    }

    /**
     * Creates the writer on first call and returns the same instance afterwards; if a listener is
     * already set, an idle writer is made active.
     */
    public OutputStream getOutputStream() {
        boolean empty = RingBuffer.bypass;
        if (!empty) {
            if (this.writer == null) {
                this.writer = new PipeWriter(this, null);
            }
        }

        PipeWriter observer;
        if (!empty) {
            if (this.listener != null) {
                observer = this.writer;
                if (empty) {
                    return observer;
                }

                if (observer.state == sentinels[0]) {
                    this.writer.state = sentinels[1];
                }
            }
        }

        observer = this.writer;
        return observer;
    }

    /**
     * A null probe is refused; an existing idle writer becomes active, matching getOutputStream so
     * the call order does not matter.
     */
    public void setListener(Prober probe) {
        boolean overflowed = RingBuffer.bypass;
        if (probe == null) {
            throw new NullPointerException(strings[0]);
        }

        if (!overflowed) {
            if (this.writer != null) {
                if (this.writer.state == sentinels[0]) {
                    this.writer.state = sentinels[1];
                }
            }
        }

        this.listener = probe;
    }

    /**
     * Returns how many bytes were delivered: up to count from the ring, plus whatever the writer
     * places straight into out. A null out only advances positions, which is how skip discards
     * data. When the ring empties both indices reset to 0.
     */
    private int readBuffered(byte[] out, int pos, int len) throws IOException {
        boolean empty = RingBuffer.bypass;
        int taken = this.count;
        int result = taken;
        if (!empty) {
            if (result > len) {
                taken = len;
            }

            result = taken;
        }

        int remaining = result;
        if (!empty) {
            if (result > 0) {
                // copy out of the ring, wrapping at the end of the array
                int lastSegment = this.buffer.length - this.readPos;
                if (lastSegment > taken) {
                    lastSegment = taken;
                }

                if (out != null) {
                    System.arraycopy(this.buffer, this.readPos, out, pos, lastSegment);
                    pos += lastSegment;
                }

                this.readPos += lastSegment;
                if (this.readPos == this.buffer.length) {
                    this.readPos = 0;
                }

                int wrapped = taken - lastSegment;
                if (wrapped > 0) {
                    if (out != null) {
                        System.arraycopy(this.buffer, this.readPos, out, pos, wrapped);
                        pos += wrapped;
                    }

                    this.readPos += wrapped;
                }

                this.count -= taken;
                if (this.count == 0) {
                    this.readPos = 0;
                    this.writePos = 0;
                }
            }

            // without a writer nothing more can come
            remaining = this.writer == null ? 0 : len - taken;
            result = remaining;
        }

        if (!empty) {
            if (remaining > 0) {
                // the writer fills the rest of the request directly into the caller's array
                this.writer.pending = out;
                this.writer.pendingOffset = pos;
                this.writer.pendingLength = remaining;

                while (true) {
                    if (this.writer.state == sentinels[1]) {
                        // For example, with capacity 4096, 100 bytes still pending, count 0 and
                        // reserve 750, spare is 3446, which is above a threshold of 750, so peek
                        // is called.
                        int spare = this.capacity + this.writer.pendingLength - this.count - this.reserve;
                        if (spare > this.threshold) {
                            // keep asking the listener while there is room above the threshold
                            if (this.listener.peek(spare) == 0) {
                                // A zero from peek repeats the check; any other value closes the
                                // writer and loops again.
                                continue;
                            }

                            this.writer.close();
                            continue;
                        }
                    }

                    // Shrinks only when the array exceeds capacity and at least one whole block is
                    // free.
                    if (this.buffer.length > this.capacity) {
                        if (this.buffer.length - this.count >= this.blockSize) {
                            // shrink an oversized buffer back to a multiple of the block size
                            int newCap = this.capacity;
                            if (this.count > this.capacity) {
                                // Rounds count up to capacity plus a whole number of blocks: with
                                // capacity 4096, blockSize 1024 and count 5000, (5000 - 1 - 4096)
                                // % 1024 = 903, so newCap = 5000 + 120 = 5120.
                                newCap = this.count + (this.blockSize - 1 - (this.count - 1 - this.capacity) % this.blockSize);
                            }

                            this.resize(newCap);
                        }
                    }

                    break;
                }

                // pendingLength is what the writer left unfilled, so the difference is the number
                // of bytes it supplied.
                remaining = remaining - this.writer.pendingLength;
            }

            result = taken + remaining;
        }

        return result;
    }

    /**
     * A negative length throws; otherwise reading both ends of the range makes the array access
     * raise the usual exception for a null array or an out-of-range index before any state
     * changes.
     */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        boolean risk = RingBuffer.bypass;
        if (!risk) {
            if (length < 0) {
                throw new IndexOutOfBoundsException(strings[1] + length);
            }

            // touching both ends of a non-empty range checks its bounds
            if (length > 0) {
                byte first = buffer[offset];
                byte last = buffer[offset + length - 1];
            }
        }

        int result = length;
        if (!risk) {
            if (result == 0) {
                return 0;
            }

            result = this.readBuffered(buffer, offset, length);
        }

        if (!risk) {
            // Zero bytes from a non-empty request is reported as end of stream.
            if (result == 0) {
                result = -1;
            }
        }

        return result;
    }

    @Override
    public int read() throws IOException {
        int result = this.read(this.singleByte, 0, 1);
        if (RingBuffer.bypass) {
            return result;
        } else {
            int value = -1;
            if (result == 1) {
                value = this.singleByte[0] & 255;
            }

            result = value;
            return result;
        }
    }

    @Override
    public long skip(long n) throws IOException {
        boolean dryHole = RingBuffer.bypass;
        int sign = n < 0L ? -1 : (n == 0L ? 0 : 1);
        int skipped = sign;
        if (!dryHole) {
            if (sign < 0) {
                n = 0L;
            }

            skipped = this.readBuffered(null, 0, (int) n);
        }

        return skipped;
    }

    /**
     * With data buffered, this returns count; otherwise it returns 1 while the writer is active,
     * to show more may arrive, and 0 otherwise.
     */
    @Override
    public int available() throws IOException {
        boolean deadline = RingBuffer.bypass;
        int result = this.count;
        int value = result;
        if (!deadline) {
            if (value < 0) {
                result = this.buffer.length + result;
            }

            value = result;
        }

        if (!deadline) {
            if (value <= 0) {
                byte state = this.writer == null ? sentinels[0] : this.writer.state;
                state = state == sentinels[1] ? (byte) 1 : (byte) 0;
                result = state;
            }

            value = result;
        }

        return value;
    }

    /**
     * Returns the peak array length, not the configured capacity.
     */
    public int getCapacity() {
        return this.bufferLimit;
    }

    /**
     * Accessors for the three state bytes, 0, 1 and 2, shared with the writer.
     */
    static byte getStateIdle() {
        return sentinels[0];
    }

    static byte getStateActive() {
        return sentinels[1];
    }

    static void resizeBuffer(PipeBuffer pipe, int newCap) {
        pipe.resize(newCap);
    }

    static byte getStateClosed() {
        return sentinels[2];
    }
}
