/*
 * Reads bytes for a RingBuffer owner, first from the owner's ring (buffer, start, written) and
 * then from an external array set by setBuffer. Each read fails with IOException if the owner is
 * idle or done. Delivered byte counts go into a running total and, when setCounters was called,
 * are added to or subtracted from counters[0]. close marks the owner finished and drops its array.
 */
package app.buffer;

import java.io.IOException;
import java.io.InputStream;

class PipeInput extends InputStream implements Tracker {
    /**
     * Chooses whether delivered bytes are added to counters[0] (true) or subtracted from it
     * (false).
     */
    private boolean flag;
    private long count;
    private int[] counters;
    final RingBuffer owner;
    /**
     * External source used once the owner's ring is exhausted; offset and length advance as it is
     * consumed.
     */
    public int length;
    public byte[] buffer;
    public int offset;
    private byte[] singleByte;
    private static String[] strings;
    static {
        String string = new String(decode("")).intern();
        String string2 = new String(decode("")).intern();
        String string3 = new String(decode("")).intern();
        strings = new String[]{string, string2, string3};
    }

    /**
     * XORs each character with one of five fixed keys picked by index modulo 5.
     */
    private static char[] decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    private PipeInput(RingBuffer buf) {
        super();
        this.count = 0L;
        this.length = 0;
        this.singleByte = new byte[1];
        this.owner = buf;
    }

    public void setCounters(int[] vals, boolean onInput) {
        // fails early on a null or empty array
        int first = vals[0];
        this.counters = vals;
        this.flag = onInput;
    }

    public long getTotal() {
        return this.count;
    }

    public void setBuffer(byte[] buf, int pos, int len) {
        this.buffer = buf;
        this.offset = pos;
        this.length = len;
    }

    /**
     * Takes up to owner.written bytes from the ring, wrapping at the array end, then fills the
     * remainder from the external array. A null out advances positions without copying, which is
     * how skip works.
     */
    private int readInternal(byte[] out, int off, int len) throws IOException {
        boolean drop = RingBuffer.bypass;
        int currentState = RingBuffer.getMode(this.owner);
        if (!drop) {
            if (currentState == RingBuffer.getStateIdle()) {
                throw new IOException(strings[0]);
            }

            currentState = RingBuffer.isDone(this.owner) ? 1 : 0;
        }

        if (!drop) {
            if (currentState != 0) {
                throw new IOException(strings[0]);
            }

            currentState = this.owner.written;
        }

        int taken = currentState;
        int result = taken;
        if (!drop) {
            if (result > len) {
                taken = len;
            }

            result = taken;
        }

        int remaining = result;
        if (!drop) {
            if (result > 0) {
                // copy out of the owner's ring, wrapping at the end of the array
                int firstPart = this.owner.buffer.length - this.owner.start;
                if (firstPart > taken) {
                    firstPart = taken;
                }

                if (out != null) {
                    System.arraycopy(this.owner.buffer, this.owner.start, out, off, firstPart);
                    off += firstPart;
                }

                this.owner.start += firstPart;
                if (this.owner.start == this.owner.buffer.length) {
                    this.owner.start = 0;
                }

                int wrapped = taken - firstPart;
                if (wrapped > 0) {
                    if (out != null) {
                        System.arraycopy(this.owner.buffer, this.owner.start, out, off, wrapped);
                        off += wrapped;
                    }

                    this.owner.start += wrapped;
                }

                // An emptied ring resets both indices to 0 so the next write starts at the front.
                this.owner.written -= taken;
                if (this.owner.written == 0) {
                    this.owner.start = 0;
                    this.owner.writeIndex = 0;
                }
            }

            remaining = len - taken;
            result = remaining;
        }

        if (!drop) {
            if (remaining > 0) {
                // A request beyond the external bytes is cut down to what is left when the owner
                // is closed; when it is not closed, a real read throws, but a skip with null out
                // does not.
                if (remaining > this.length) {
                    if (RingBuffer.getMode(this.owner) == RingBuffer.getStateClosed()) {
                        remaining = this.length > 0 ? this.length : 0;
                    } else if (out != null) {
                        throw new IOException(strings[1]);
                    }
                }

                if (out != null) {
                    System.arraycopy(this.buffer, this.offset, out, off, remaining);
                }

                this.offset += remaining;
                this.length -= remaining;
            }

            result = taken + remaining;
        }

        // Only positive results update the total and the shared counter.
        if (!drop) {
            if (result > 0) {
                this.count += result;
                if (this.counters != null) {
                    if (this.flag) {
                        this.counters[0] += result;
                    } else {
                        this.counters[0] -= result;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Same range checks as PipeBuffer.read, but a zero-length request still reaches readInternal
     * and comes back as -1.
     */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        boolean held = RingBuffer.bypass;
        if (!held) {
            if (length < 0) {
                throw new IndexOutOfBoundsException(strings[2] + length);
            }

            // touching both ends of a non-empty range checks its bounds
            if (length > 0) {
                byte first = buffer[offset];
                byte last = buffer[offset + length - 1];
            }
        }

        int result = this.readInternal(buffer, offset, length);
        if (!held) {
            if (result == 0) {
                result = -1;
            }
        }

        return result;
    }

    /**
     * Negative counts become 0; n is narrowed to int and consumed with a null target.
     */
    @Override
    public long skip(long n) throws IOException {
        boolean remote = RingBuffer.bypass;
        int sign = n < 0L ? -1 : (n == 0L ? 0 : 1);
        int skipped = sign;
        if (!remote) {
            if (sign < 0) {
                n = 0L;
            }

            skipped = this.readInternal(null, 0, (int) n);
        }

        return skipped;
    }

    @Override
    public int read() throws IOException {
        int result = this.read(this.singleByte);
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

    /**
     * Returns owner.written when it is positive; otherwise it returns 1 unless the owner is
     * closed, in which case the unchanged count is returned.
     */
    @Override
    public int available() throws IOException {
        boolean pending = RingBuffer.bypass;
        int val = this.owner.written;
        int result = val;
        if (!pending) {
            if (result < 1) {
                result = RingBuffer.getMode(this.owner);
                if (pending) {
                    return result;
                }

                if (result != RingBuffer.getStateClosed()) {
                    val = 1;
                }
            }

            result = val;
        }

        return result;
    }

    /**
     * Marks the owner finished and releases its array, so the owner's storage is no longer
     * reachable through it.
     */
    @Override
    public void close() throws IOException {
        RingBuffer.setFinished(this.owner, true);
        this.owner.buffer = null;
    }

    /**
     * Package-level entry point that delegates to the private constructor.
     */
    PipeInput(RingBuffer buf, Marker marker) {
        this(buf);
    }
}
