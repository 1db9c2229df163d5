/*
 * Splits one source stream between a main reader and any number of registered views, each keeping
 * its own logical position in a shared, growable buffer. positions slot 0 belongs to the main
 * reader and slot i to the view whose index is i, while ids, blocks and views hold registered view
 * i at element i - 1. Only the main read() drives the source. Whenever a view is the furthest
 * behind, read() calls that view's FlushCheck with activeId set, and a view reads only during its
 * own callback. Views come from openView, then registerStream, and leave through unregister,
 * close, exhaustion or a non-zero shouldFlush result.
 */
package app.buffer;

import app.media.IoUtils;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that keeps the data of its source in a shared buffer so
 * that registered views can read the same bytes at their own positions.
 *
 * <p>Each registered view is assigned an ID that unregister() accepts.
 */
public class WindowedInputStream extends FilterInputStream {

    /**
     * Shared storage. Every position, writePos and readPos is an offset into it, and they are all
     * shifted down together whenever it is compacted or resized.
     */
    private byte[] buffer;
    /**
     * Base capacity. The array may grow past it while a request is served, and read() shrinks it
     * back afterwards.
     */
    private int bufferSize;
    /**
     * Offset just past the last byte pulled from the source. A stream position beyond it means
     * bytes still to be skipped or read for that stream.
     */
    private int writePos;

    /** How many bytes each stream has consumed (logical position) */
    private int[] positions;
    /** Stable IDs for each registered stream */
    private int[] ids;
    /**
     * Callbacks for registered views. Element i belongs to positions slot i + 1.
     */
    private FlushCheck[] blocks;
    private WindowView[] views;

    /** Pending output capture */
    private byte[] userBuffer;
    /**
     * Where the next source byte goes in the main caller's array, so that bytes fetched while
     * serving a view also reach the main reader.
     */
    private int userOffset;
    private int userRemaining;

    /** ID of the stream currently being notified in shouldFlush */
    private int activeId = -1;
    /**
     * Ids count up from 1 and are never reused within one instance, so 0 can mean "not
     * registered".
     */
    private int idCounter;

    /** True once the source stream is exhausted */
    private boolean finished;

    /**
     * Lowest position that another stream still needs. decodeInto keeps bytes from here on and may
     * bypass the buffer when this lies beyond writePos.
     */
    private int readPos;
    /**
     * Growth step. Capacity above bufferSize is rounded up to a multiple of it.
     */
    private int alignment;
    /**
     * Largest capacity allocated so far, reported by getLimit.
     */
    private int limit;
    /**
     * Largest space a single read() call needed. read() resets it to 0 and uses it afterwards to
     * decide how far to shrink.
     */
    private int markPos;

    /** Set by skip() so that the next read() skips the argument checks
     *  and accepts a null target. */
    private boolean pendingSkip = false;

    /**
     * Used by the one-argument constructor; initialize raises smaller values to 2048 and 512.
     */
    private static final int DEFAULT_BUFFER_SIZE = 5120;
    private static final int DEFAULT_BLOCK_SIZE = 1024;
    /**
     * Scratch array reused by every read() call.
     */
    private byte[] singleByte = new byte[1];

    /**
     * Serves only bytes already buffered: it copies min(count, writePos - positions[id]) bytes and
     * advances that stream. With a null target it only advances. It returns 0 when the stream is
     * at or beyond writePos.
     */
    private int copyFromBuffer(int id, byte[] target, int offset, int count) {
        int avail = writePos - positions[id];
        if (avail > count) avail = count;
        if (avail > 0) {
            if (target != null) {
                System.arraycopy(buffer, positions[id], target, offset, avail);
            }
            positions[id] += avail;
            return avail;
        }
        return 0;
    }

    /**
     * Keeps only the bytes from the oldest stream position to writePos and moves them to the start
     * of a new array of newSize, rebasing every offset by that minimum.
     */
    private void resizeBuffer(int newSize) {
        int minPos = findMinPosition(null);
        byte[] newBuf = new byte[newSize];
        int count = writePos - minPos;
        if (count > 0) {
            System.arraycopy(buffer, minPos, newBuf, 0, count);
        } else {
            // Nothing is buffered at or above the minimum, so everything is rebased by writePos
            // instead and writePos becomes 0.
            minPos = writePos;
        }
        buffer = newBuf;
        for (int i = 0; i < positions.length; i++) {
            positions[i] -= minPos;
        }
        writePos -= minPos;
        readPos -= minPos;
        // limit only ever rises, so it records the peak capacity.
        if (newSize > limit) {
            limit = newSize;
        }

    }

    /**
     * Delivers up to `count` bytes to the stream at index `id`, reading
     * from the source where the buffer does not hold them yet.
     * Bytes read from the source are also handed to userBuffer
     * for the master stream.
     *
     * @param id index into positions
     * @return the number of bytes delivered
     */
    private int decodeInto(int id, byte[] target, int offset, int count)
            throws IOException {
        // Buffered bytes first. Only the shortfall goes to the source.
        int copied = copyFromBuffer(id, target, offset, count);
        int remaining = count - copied;
        offset += copied;
        int streamPos = positions[id];

        if (remaining <= 0 || finished) return count - remaining;

        // streamGap is how far this stream is ahead of the data pulled so far. Those bytes must be
        // consumed from the source before any of its own bytes arrive. needed is the total to
        // pull, and endPos is the space that would be needed while keeping everything from
        // readPos.
        int streamGap = streamPos - writePos;
        int needed = remaining + streamGap;
        int endPos = needed +
                (writePos - readPos);

        if (readPos < streamPos) {
            // Another stream needs data before this one does, so only the bytes up to readPos
            // count as gap here.
            streamGap = readPos - writePos;
        }

        // Read straight into the callers' buffers when the shared buffer
        // would not hold the request anyway
        if (readPos > writePos && needed > bufferSize
                && (endPos <= bufferSize
                || (endPos - bufferSize - 1) / alignment <
                (needed - bufferSize - 1) / alignment)) {
            // Pulls source bytes up to readPos at most, so nothing another stream still needs is
            // passed over.
            int end = streamPos + remaining;
            if (end > readPos) end = readPos;
            int toRead = end - writePos;
            int left = toRead;

            int avail = 0;
            if (userBuffer != null) {
                avail = userRemaining;
                if (avail > left) avail = left;
            }
            if (avail > 0) {
                // The main caller's pending array receives these bytes first. Only the part beyond
                // streamGap belongs to this stream and is copied on to target.
                int bytesRead = IoUtils.readFully(in, userBuffer, userOffset,
                        avail, avail);
                if (bytesRead < avail) finished = true;
                int skip = bytesRead - streamGap;
                if (skip > 0) {
                    if (target != null) {
                        System.arraycopy(userBuffer,
                                userOffset + streamGap, target, offset,
                                skip);
                    }
                    streamGap = 0;
                    offset += skip;
                    remaining -= skip;
                } else {
                    streamGap -= bytesRead;
                }
                left -= bytesRead;
            }
            if (streamGap > 0 && !finished) {
                int skipped = (int) IoUtils.skipFully(in, streamGap);
                if (skipped < streamGap) finished = true;
                streamGap -= skipped;
                left -= skipped;
            }
            if (left > 0 && !finished) {
                int bytesRead;
                if (target != null) {
                    bytesRead = IoUtils.readFully(in, target, offset, left,
                            left);
                } else {
                    bytesRead = (int) IoUtils.skipFully(in, left);
                }
                if (bytesRead < left) finished = true;
                offset += bytesRead;
                remaining -= bytesRead;
                left -= bytesRead;
            }
            // writePos advances by everything taken from the source, even bytes that were never
            // stored in the buffer. The main caller's window advances by at most its remaining
            // room.
            int consumed = toRead - left;
            writePos += consumed;
            if (consumed > userRemaining) consumed = userRemaining;
            userOffset += consumed;
            userRemaining -= consumed;
            streamPos += count - copied - remaining;
        }

        // Nothing is waiting for the main caller, so the gap is simply skipped in the source.
        // Skipped bytes still count against userRemaining to keep that bookkeeping in step.
        if (userBuffer == null && streamGap > 0 && !finished) {
            int skipped = (int) IoUtils.skipFully(in, streamGap);
            if (skipped < streamGap) finished = true;
            int copy = userRemaining;
            if (copy > skipped) copy = skipped;
            userOffset += copy;
            userRemaining -= copy;
            writePos += skipped;
        }

        positions[id] = streamPos;

        if (remaining > 0 && !finished) {
            // effectiveRead is the lowest offset that must survive compaction: readPos, or
            // writePos when readPos is beyond it.
            int effectiveRead = readPos;
            if (writePos < readPos) {
                effectiveRead = writePos;
            }
            int need = remaining + (streamPos - writePos);
            int spaceNeeded = need + (writePos - effectiveRead);

            // Records the peak requirement so that read() can later shrink to just above it.
            if (spaceNeeded > markPos) {
                markPos = spaceNeeded;
            }

            if (spaceNeeded > buffer.length) {
                // Rounds up so that capacity is bufferSize plus whole alignment steps. Example:
                // spaceNeeded 6000, bufferSize 5120, alignment 1024 gives 7023 - (879 % 1024) =
                // 6144.
                int grow = spaceNeeded + alignment - 1 -
                        (spaceNeeded - 1 - bufferSize) % alignment;
                resizeBuffer(grow);
            } else {
                // Enough room: kept bytes slide to offset 0 and every offset is rebased by
                // effectiveRead.
                if (writePos > effectiveRead) {
                    if (effectiveRead > 0) {
                        System.arraycopy(buffer, effectiveRead,
                                buffer, 0, writePos - effectiveRead);
                    }
                }
                for (int i = 0; i < positions.length; i++) {
                    positions[i] -= effectiveRead;
                }
                writePos -= effectiveRead;
                readPos -= effectiveRead;
            }

            // Reads at least need bytes and, if more is available, fills the free tail of the
            // array.
            int space = bufferSize - writePos;
            if (space < need) space = need;
            int chunk = IoUtils.readFully(in, buffer, writePos, need, space);
            if (chunk < need) finished = true;
            // Newly read bytes also go to the main caller while it still has room, so it gets them
            // without reading them again.
            int avail = userRemaining;
            if (avail > chunk) avail = chunk;
            if (avail > 0) {
                if (userBuffer != null) {
                    System.arraycopy(buffer, writePos, userBuffer,
                            userOffset, avail);
                }
                userOffset += avail;
                userRemaining -= avail;
            }
            writePos += chunk;
            // Finally serves this stream from the refilled buffer.
            remaining -= copyFromBuffer(id, target, offset, remaining);
        }
        return count - remaining;
    }

    /** Returns the minimum stream position, or 0 without streams.
     *  Sets minIndexOut[0] to the index if given. */
    private int findMinPosition(int[] minIndexOut) {
        // Ties go to the lowest index, because the comparison is strict.
        int min = (positions.length == 0) ? 0 : Integer.MAX_VALUE;
        int idx = -1;
        for (int i = 0; i < positions.length; i++) {
            if (positions[i] < min) {
                min = positions[i];
                idx = i;
            }
        }
        if (minIndexOut != null) {
            minIndexOut[0] = idx;
        }
        return min;
    }

    private void initialize(InputStream source, int bufferSz,
                            int minBlockSize) {
        // Sizes below 2048 bytes or blocks below 512 are raised to those floors.
        int minBufSz = (bufferSz < 2048) ? 2048 : bufferSz;
        int minBlock = (minBlockSize < 512) ? 512 : minBlockSize;

        this.bufferSize = minBufSz;
        this.limit = minBufSz;
        this.alignment = minBlock;
        // Slot 0 is the main reader. The buffer itself is allocated on the first read().
        this.positions = new int[1];
        this.positions[0] = 0;
        this.writePos = 0;
        this.buffer = null;
        this.finished = false;
        this.ids = new int[0];
        this.views = new WindowView[0];
        this.blocks = new FlushCheck[0];
        this.activeId = -1;
        this.idCounter = 0;
    }

    public WindowedInputStream(InputStream source, int bufferSz,
                               int minBlockSize) {
        super(source);
        initialize(source, bufferSz, minBlockSize);
    }

    public WindowedInputStream(InputStream source) {
        this(source, DEFAULT_BUFFER_SIZE, DEFAULT_BLOCK_SIZE);
    }

    // ---- openView -------------------------------------------------------

    public InputStream openView(int windowStart, int windowSize) {
        // Offset and size below 512 are raised to 512. The result is unusable until registerStream
        // is called with it.
        int minWindow = (windowStart < 512) ? 512 : windowStart;
        int minSize = (windowSize < 512) ? 512 : windowSize;
        return new WindowView(this, this, minWindow, minSize);
    }

    public InputStream openDefaultView() {
        return new WindowView(this, this);
    }

    // ---- registerStream -------------------------------------------------

    public int registerStream(FlushCheck flushCheck, InputStream stream) {
        // Rejects views of another instance and views that already have an index or id from
        // registration.
        if (flushCheck == null) {
            throw new NullPointerException(messages[4]);
        }
        String err = null;
        WindowView view = null;
        if (!(stream instanceof WindowView)) {
            err = messages[2];
        } else {
            view = (WindowView) stream;
            if (view.owner != this) {
                err = messages[3];
            } else if (WindowView.getIndex(view) > 0) {
                err = messages[1];
            } else if (WindowView.getId(view) > 0) {
                err = messages[1];
            }
        }
        if (err != null) throw new RuntimeException(err);

        // The view's window plus 512 bytes of slack must fit in the base capacity. The live buffer
        // is resized right away if it exists; otherwise only the size used for the later
        // allocation changes.
        int neededSize = view.start + view.length + 512;
        if (neededSize > bufferSize) {
            if (buffer != null) {
                resizeBuffer(neededSize);
            }
            bufferSize = neededSize;
        }

        int[] newIds = new int[ids.length + 1];
        FlushCheck[] newBlocks = new FlushCheck[blocks.length + 1];
        WindowView[] newViews = new WindowView[views.length + 1];

        System.arraycopy(ids, 0, newIds, 0, ids.length);
        System.arraycopy(blocks, 0, newBlocks, 0, blocks.length);
        System.arraycopy(views, 0, newViews, 0, views.length);

        newBlocks[blocks.length] = flushCheck;
        newViews[views.length] = view;
        int newId = ++idCounter;
        newIds[ids.length] = newId;
        // The view's index equals its positions slot, which is one more than its element in the
        // parallel arrays.
        WindowView.setIndex(view, newViews.length);
        WindowView.setId(view, newId);

        int[] newPositions = new int[positions.length + 1];
        System.arraycopy(positions, 0, newPositions, 0, positions.length);
        // A new view starts at the oldest position still held, so it sees every byte that is still
        // buffered.
        newPositions[positions.length] = findMinPosition(null);

        positions = newPositions;
        ids = newIds;
        blocks = newBlocks;
        views = newViews;

        return newId;
    }

    /**
     * Looks the view up by id. An id that is not registered throws a RuntimeException.
     */
    public void unregister(int streamId) {
        int targetIdx = -1;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == streamId) {
                targetIdx = i;
                break;
            }
        }
        if (targetIdx < 0) {
            throw new RuntimeException(messages[6] +
                    streamId + messages[5]);
        }
        removeStreamAt(targetIdx);
    }

    /**
     * Removes the view at the given index and marks it as closed.
     */
    private void removeStreamAt(int idx) {
        // Slot in positions, which is offset by one because the main reader holds slot 0.
        int streamNum = idx + 1;
        blocks[idx] = null;
        WindowView view = views[idx];
        // Clearing index and id and setting closed makes any further read on the view return -1.
        WindowView.setIndex(view, -1);
        WindowView.setId(view, 0);
        view.closed = true;
        views[idx] = null;

        int[] newIds = new int[ids.length - 1];
        FlushCheck[] newBlocks = new FlushCheck[blocks.length - 1];
        WindowView[] newViews = new WindowView[views.length - 1];

        System.arraycopy(ids, 0, newIds, 0, idx);
        System.arraycopy(blocks, 0, newBlocks, 0, idx);
        System.arraycopy(views, 0, newViews, 0, idx);

        System.arraycopy(ids, idx + 1, newIds, idx,
                newIds.length - idx);
        System.arraycopy(blocks, idx + 1, newBlocks, idx,
                newBlocks.length - idx);
        System.arraycopy(views, idx + 1, newViews, idx,
                newViews.length - idx);

        int[] newPositions = new int[positions.length - 1];
        int destIdx = 0;
        for (int i = 0; i < positions.length; i++) {
            if (i != streamNum) {
                newPositions[destIdx++] = positions[i];
            }
        }

        this.blocks = newBlocks;
        this.views = newViews;
        this.positions = newPositions;
        this.ids = newIds;

        // Update the views that were registered after the removed one
        for (int i = 0; i < views.length; i++) {
            if (WindowView.getIndex(views[i]) > streamNum) {
                WindowView.release(views[i]);
            }
        }
    }

    // ---- IO methods -----------------------------------------------------

    @Override
    public int read(byte[] target, int offset, int len) throws IOException {
        // A pending skip bypasses the argument checks, so a null target is allowed. The flag is
        // cleared first so only one call uses it.
        boolean pending = pendingSkip;
        pendingSkip = false;
        if (!pending) {
            if (len < 0) {
                throw new IndexOutOfBoundsException(messages[0] + len);
            }
            // Touch both ends of a non-empty range so that bad arguments fail here
            if (len > 0) {
                // Reading both ends makes a bad offset, a bad length or a null array throw before
                // any state changes.
                byte first = target[offset];
                byte last = target[offset + len - 1];
            }
        }
        if (len <= 0) return 0;

        if (buffer == null) {
            buffer = new byte[bufferSize];
        }

        int remaining = len;
        int avail = writePos - positions[0];
        if (avail > remaining) avail = remaining;
        if (avail > 0) {
            if (target != null) {
                System.arraycopy(buffer, positions[0], target, offset, avail);
            }
            remaining -= avail;
            offset += avail;
        }
        // The main reader claims the whole request up front. Its position may run ahead of
        // writePos, and the loop below fills the gap.
        positions[0] += len;
        userBuffer = target;
        userOffset = offset;
        userRemaining = remaining;
        markPos = 0;

        int[] minIdxHolder = null;
        // Continues until the caller's array is full, or the source is exhausted with no views
        // left.
        while (userRemaining > 0 && !(positions.length <= 1 && finished)) {
            if (minIdxHolder == null) minIdxHolder = new int[1];
            int readPointer = findMinPosition(minIdxHolder);
            int secondMin = Integer.MAX_VALUE;
            int minIdx = minIdxHolder[0];
            int secondIdx = 0;
            if (positions.length > 1) {
                // Uses <= so that ties with the minimum pick the later slot.
                for (int x = 0; x < positions.length; x++) {
                    if (x != minIdx && positions[x] <= secondMin) {
                        secondMin = positions[x];
                        secondIdx = x;
                    }
                }
            }

            if (readPointer >= writePos) {
                if (finished) {
                    // Source exhausted with everyone caught up: each remaining view gets a final
                    // callback and is removed unless the callback already closed it.
                    while (blocks.length > 0) {
                        FlushCheck block = blocks[0];
                        WindowView view = views[0];
                        activeId = ids[0];
                        block.shouldFlush(view.start);
                        activeId = -1;
                        if (!view.closed) {
                            removeStreamAt(0);
                        }
                    }
                } else {
                    remaining = userRemaining;
                    userRemaining = 0;
                    // The main reader's claimed position is pulled back so that decodeInto fetches
                    // for it directly, at most bufferSize bytes per pass. If the source has not
                    // run out, the position is then pushed forward again by the part still
                    // missing.
                    positions[0] -= remaining;
                    avail = bufferSize;
                    if (avail > remaining) avail = remaining;
                    this.readPos = readPointer;
                    avail = decodeInto(0, target, userOffset, avail);
                    userOffset += avail;
                    userRemaining = remaining - avail;
                    if (!finished) {
                        positions[0] += userRemaining;
                    }
                }
                continue;
            }

            // The slowest stream is a view. The next slowest position bounds what must stay
            // buffered while its callback runs.
            this.readPos = secondMin;
            int streamIdx = minIdx - 1;
            FlushCheck block = blocks[streamIdx];
            WindowView view = views[streamIdx];

            // flushPos is the buffered data beyond the view minus its window length. Example:
            // writePos 3000, readPointer 1000, length 512 gives 1488.
            int flushPos = (writePos - readPointer) - view.length;
            WindowView prevView = null;
            if (secondIdx > 0) {
                prevView = views[secondIdx - 1];
            }

            if (flushPos < view.start || secondIdx == 0
                    || writePos - secondMin - prevView.length < prevView.start) {
                // Adds the room the next slowest stream leaves free. Example: bufferSize 5120 and
                // writePos - secondMin 500 add 4620.
                flushPos += bufferSize - (writePos - secondMin);
            }

            // activeId enables view.read() for this view only, for the duration of the callback.
            activeId = ids[streamIdx];
            int flush = block.shouldFlush(flushPos);
            activeId = -1;

            if (view.closed) {
                continue;
            }
            if (flush != 0) {
                removeStreamAt(streamIdx);
            }
        }

        // Shrinks a grown buffer once at least one alignment step of it went unused. It returns to
        // bufferSize, or to markPos rounded up in alignment steps above it. Example: markPos 7000,
        // bufferSize 5120, alignment 1024 gives 7168.
        if (buffer.length > bufferSize && markPos > 0
                && buffer.length - markPos >= alignment) {
            int newSize = bufferSize;
            if (markPos > bufferSize) {
                newSize = markPos + alignment - 1 -
                        (markPos - 1 - bufferSize) % alignment;
            }
            resizeBuffer(newSize);
        }

        int result = len - userRemaining;
        userBuffer = null;
        userRemaining = 0;
        // Nothing delivered means end of stream.
        if (result == 0) result = -1;
        return result;
    }

    @Override
    public int read() throws IOException {
        int result = read(singleByte, 0, 1);
        // Masks the byte to the range 0 to 255, leaving -1 for end of stream.
        if (result == 1) return singleByte[0] & 0xFF;
        return -1;
    }

    @Override
    public long skip(long n) throws IOException {
        if (n < 0) n = 0;
        if (n > 0) {
            // Reads into a null target, so the bytes are consumed and counted but not copied.
            pendingSkip = true;
            int bytesRead = read(null, 0, (int) n);
            if (bytesRead < 0) bytesRead = 0;
            n = bytesRead;
        }
        return n;
    }

    @Override
    public int available() {
        // Bytes the main reader can take without touching the source. Otherwise 1 while the source
        // may still yield data.
        int avail = writePos - positions[0];
        if (avail > 0) return avail;
        return finished ? 0 : 1;
    }

    public int getLimit() {
        return limit;
    }

    public void drain() throws IOException {
        // Skipping drives the callbacks, and each view leaves when it ends or its check says so.
        // The buffer is reallocated lazily if reading resumes.
        while (blocks.length > 0) {
            skip(100000L);
        }
        buffer = null;
    }

    /**
     * Texts for exception messages, looked up by array index.
     */
    static String[] messages;
    private static final String[] decodeStrings(String[] raw) {
        for (int i = 0; i < raw.length; i++) {
            char[] c = raw[i].toCharArray();
            for (int j = 0; j < c.length; j++) {
                int k;
                switch (j % 5) {
                    case 0: k = 49; break;
                    case 1: k = 76; break;
                    case 2: k = 94; break;
                    case 3: k = 92; break;
                    default: k = 74; break;
                }
                c[j] = (char) (c[j] ^ k);
            }
            raw[i] = new String(c).intern();
        }
        return raw;
    }

    static {
        String[] raw = new String[7];
        raw[0] = "";
        raw[1] = "";
        raw[2] = "";
        raw[3] = "";
        raw[4] = "";
        raw[5] = "";
        raw[6] = "";
        messages = decodeStrings(raw);
    }

    /**
     * A sub-reader of the shared stream: once registered, its FlushCheck reads it while the main
     * reader waits, getting the same bytes; start and length size its window in the shared buffer.
     */
    static class WindowView extends InputStream implements Tracker {
        /**
         * index matches the view's positions slot and id matches owner.activeId during its
         * callback. Both are 0 before registration, and index is -1 after removal.
         */
        final WindowedInputStream owner;
        final int start;
        final int length;
        boolean closed;
        private int index;
        private int id;
        private long count;
        private int[] counters;
        private boolean flag;

        WindowView(WindowedInputStream owner, InputStream source, int start, int length) {
            this.owner = owner;
            this.start = start;
            this.length = length;
        }

        WindowView(WindowedInputStream owner, InputStream source) {
            this(owner, source, 512, 512);
        }

        static int getIndex(WindowView view) {
            return view.index;
        }

        static int getId(WindowView view) {
            return view.id;
        }

        static void setIndex(WindowView view, int index) {
            view.index = index;
        }

        static void setId(WindowView view, int id) {
            view.id = id;
        }

        // a view registered before this one was removed
        static void release(WindowView view) {
            // Keeps index equal to the positions slot after an earlier slot is removed.
            view.index--;
        }

        public void setCounters(int[] vals, boolean onInput) {
            this.counters = vals;
            this.flag = onInput;
        }

        public long getTotal() {
            return count;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (closed)
                return -1;
            // Reading is only allowed from inside this view's own FlushCheck callback.
            if (index < 0 || id != owner.activeId)
                throw new IOException(messages[0]);
            // After the source ends, only buffered bytes remain. Otherwise decodeInto may pull
            // from the source.
            int n = owner.finished ? owner.copyFromBuffer(index, b, off, len) : owner.decodeInto(index, b, off, len);
            if (n <= 0) {
                // Exhaustion unregisters the view, so later reads return -1 through closed.
                owner.removeStreamAt(index - 1);
                return -1;
            }
            count += n;
            if (counters != null)
                counters[0] += flag ? n : -n;
            return n;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
        }

        @Override
        public long skip(long n) {
            if (closed || index < 0 || n <= 0)
                return 0;
            // Only moves the logical position, possibly past writePos. The skipped bytes are
            // consumed from the source on the next fetch for this view.
            owner.positions[index] += (int) n;
            return n;
        }

        @Override
        public int available() {
            if (closed || index < 0)
                return 0;
            int buffered = owner.writePos - owner.positions[index];
            return buffered > 0 ? buffered : owner.finished ? 0 : 1;
        }

        @Override
        public void close() {
            // Only a registered view, with index above 0, has a slot to remove.
            if (index > 0)
                owner.removeStreamAt(index - 1);
        }
    }
}
