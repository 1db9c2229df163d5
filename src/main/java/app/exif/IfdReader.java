/*
 * Reads TIFF-style image file directories from a stream into Directory objects, walking forward
 * through the stream and never seeking back. The constructor sets the byte order and state, then
 * calls init, which reads up to two directories and fills in tags 514 and 513 when they are
 * absent. readIfd reads a directory's entry table, then the area holding values too large for an
 * entry, whose extent getDataSpan computes. Throughout, offset holds the absolute stream position,
 * so every pointer from the file is converted to a skip or index by subtracting it. Tag 34665
 * pointers are read one level deep as nested directories.
 */
package app.exif;

import app.media.Fraction;
import app.media.StreamException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class IfdReader
extends MetadataReader {
    /**
     * The same 7 appears inline in the offset conversions below: readIfd skips position - 7 bytes,
     * and the pointer methods add 7 back.
     */
    static final int HEADER_SIZE = 7;
    /**
     * Filled once by the static block; index 0 is the message thrown by write and index 1 is the
     * charset name used for text values.
     */
    private static String[] string;
    /**
     * Stops recursion after one level, so a 34665 entry inside a nested directory is stored as a
     * plain value.
     */
    private boolean readingSubDirectory;

    static {
        String[] decoded = new String[2];
        decoded[0] = IfdReader.decode("");
        decoded[1] = IfdReader.decode("");
        IfdReader.string = decoded;
    }

    public IfdReader(InputStream inputStream, byte[] data, int offset, String ident, boolean byteOrderFlag, MetadataListener listener) throws StreamException {
        super();
        this.checkedMode = byteOrderFlag;
        // bigEndian is the flag itself or its inverse, depending on TiffBuffer.skipChecks.
        this.bigEndian = TiffBuffer.skipChecks ? byteOrderFlag : !byteOrderFlag;
        this.inputStream = inputStream;
        this.buffer = data;
        this.offset = offset;
        this.ident = ident;
        this.listener = listener;
        this.init();
    }

    @Override
    public void init() {
        boolean alternate = TiffBuffer.skipChecks;
        this.ifds = new Directory[2];
        this.readDirectories();
        // When skipChecks is set, value stays the tag 514 lookup, so tag 513 is added whenever 514
        // is absent.
        TagValue value = this.findTag(new Integer(514), 0, false);
        if (!alternate) {
            if (value == null) {
                // derive the missing tag 514 from tag 273
                TagValue stripOffsets = this.searchTag(273, true);
                if (stripOffsets != null) {
                    // Example: a first strip offset of 1000 with a baseOffset of 100 gives 1000 -
                    // 100 + 12 = 912.
                    this.putTag(514, 0, new TagValue(4, new Object[]{new Integer(((Integer) stripOffsets.get(0)).intValue() - this.baseOffset() + 12)}), false);
                }
            }
            value = this.findTag(new Integer(513), 0, false);
        }
        if (value == null) {
            // offset is now the stream position after the last read; at 2000 the stored value is
            // 1994.
            this.putTag(513, 0, new TagValue(4, new Object[]{new Integer(this.offset - 6)}), false);
        }
        this.offset = 0;
    }

    public void write(OutputStream outputStream, int n, String text) throws IOException {
        // Writing is not supported; every call throws.
        throw new RuntimeException(IfdReader.string[0]);
    }

    @Override
    protected int getFirstIfdOffset() {
        // Example: a pointer of 8 read while offset is 8 returns 7, so readIfd skips 0 bytes.
        return this.readInt(2, 4) - this.offset + 7;
    }

    @Override
    protected int getNextIfdOffset(int n) {
        // Relies on buffer being the last entries array, whose final 4 bytes are the
        // next-directory pointer.
        return this.readInt(this.buffer.length - 4, 4) - this.offset + 7;
    }

    @Override
    protected void readIfd(int position, Directory directory) {
        boolean alternate = TiffBuffer.skipChecks;
        try {
            this.skipFully(this.inputStream, position - 7);
            this.offset += position - 7;
            this.buffer = new byte[2];
            this.offset += this.readFully(this.inputStream, this.buffer);
            int entryCount = this.readInt(0, 2);
            // Twelve bytes per entry plus the 4-byte next pointer; a count of 3 reads 40 bytes.
            byte[] entries = new byte[12 * entryCount + 4];
            this.readFully(this.inputStream, entries);
            this.offset += entries.length;
            this.buffer = entries;
            // values that do not fit into an entry are stored after the entries
            byte[] values = IfdReader.readBytes(this.inputStream, Math.max(0, this.getDataSpan(0, entryCount) - this.offset));
            // a nested directory moves the offset on, so the values keep their own start
            int valuesStart = this.offset;
            this.offset += values.length;
            this.buffer = entries;
            for (int index = 0; index < entryCount; index++) {
                int entryPos = 12 * index;
                int tag = this.readInt(entryPos, 2);
                int type = this.readInt(entryPos + 2, 2);
                if (alternate) {
                    return;
                }
                // Unknown types are skipped because bytesPerFormat is indexed by type - 1.
                if (type < 1 || type > 10) {
                    continue;
                }
                int size = this.bytesPerFormat[type - 1];
                int count = this.readInt(entryPos + 4, 4);
                // A long product avoids int overflow for large counts.
                long length = (long) count * size;
                int valuePos = entryPos + 8;
                if (length > 4) {
                    // Converts the absolute pointer into an index in values: a pointer of 300 with
                    // valuesStart 260 gives 40.
                    valuePos = this.readInt(valuePos, 4) - valuesStart;
                    this.buffer = values;
                }
                if (count < 0 || (type == 2 && count < 1) || valuePos < 0 || valuePos + length > this.buffer.length) {
                    // Restores buffer so the next entry is read from the table.
                    this.buffer = entries;
                    continue;
                }
                if (type == 2) {
                    try {
                        // count - 1 drops the terminating byte; if the charset is unsupported, the
                        // entry is silently left out.
                        directory.addEntry(tag, new TagValue(type, new String(this.buffer, valuePos, count - 1, IfdReader.string[1])));
                    }
                    catch (UnsupportedEncodingException unsupportedEncodingException) {
                    }
                } else {
                    Object[] items = new Object[count];
                    for (int item = 0; item < count; item++) {
                        // Types 5 and 10 are rationals, read as two 4-byte halves; the other types
                        // read size bytes per item.
                        if (type % 5 != 0) {
                            items[item] = new Integer(this.readIntChecked(valuePos, size, true));
                        } else {
                            items[item] = new Fraction(this.readIntChecked(valuePos, 4, true), this.readIntChecked(valuePos + 4, 4, true));
                        }
                        valuePos += size;
                        if (tag == 34665 && item == 0 && ((Integer) items[0]).intValue() > 0 && !this.readingSubDirectory) {
                            // pointer to a nested directory
                            Directory subDirectory = new Directory(tag, type);
                            this.readingSubDirectory = true;
                            try {
                                this.readIfd(((Integer) items[0]).intValue() - this.offset + 7, subDirectory);
                            }
                            finally {
                                // Cleared in finally so a failed nested read still allows later
                                // pointers.
                                this.readingSubDirectory = false;
                            }
                            directory.addDirectory(subDirectory);
                        } else {
                            directory.addEntry(tag, new TagValue(type, items));
                        }
                    }
                }
                this.buffer = entries;
            }
        }
        catch (IOException iOException) {
            // An I/O failure ends this directory; entries already added remain.
            return;
        }
    }

    /**
     * Takes the entry with the largest out-of-line offset and returns that offset plus its size,
     * capped at Integer.MAX_VALUE. For offsets 200 (16 bytes) and 300 (8 bytes) it returns 308. It
     * returns 0 when no value exceeds 4 bytes, or when skipChecks is set.
     */
    protected int getDataSpan(int start, int count) {
        boolean alternate = TiffBuffer.skipChecks;
        int maxOffset = 0;
        long maxSize = 0;
        if (!alternate) {
            for (int index = 0; index < count; index++) {
                int entryPos = 12 * index + start;
                int type = this.readInt(entryPos + 2, 2);
                if (type < 1 || type > 10) {
                    continue;
                }
                long size = (long) this.bytesPerFormat[type - 1] * this.readInt(entryPos + 4, 4);
                if (size > 4 && maxOffset < this.readInt(entryPos + 8, 4)) {
                    maxOffset = this.readInt(entryPos + 8, 4);
                    maxSize = size;
                }
            }
        }
        return (int) Math.min(Integer.MAX_VALUE, maxOffset + maxSize);
    }

    /**
     * Reads in 8 KB chunks and stops early at end of stream, so the result can be shorter than
     * length; callers clamp length to at least zero.
     */
    private static byte[] readBytes(InputStream inputStream, int length) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] chunk = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int read = inputStream.read(chunk, 0, Math.min(remaining, chunk.length));
            if (read < 0) {
                break;
            }
            buffer.write(chunk, 0, read);
            remaining -= read;
        }
        return buffer.toByteArray();
    }

    /**
     * XORs each character with a key that cycles through five values, then interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
