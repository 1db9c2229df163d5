package app.exif;

import java.io.InputStream;

/**
 * Base of the readers of a TIFF stream's image file directories: the first two directories
 * (the main image's and the thumbnail's) and their tags.
 */
public abstract class MetadataReader extends TiffBuffer {
    /**
     * Bytes per item of the TIFF field types in standard order, BYTE through SRATIONAL.
     */
    static final int[] bytesPerFormat = { 1, 1, 2, 4, 8, 1, 1, 2, 4, 8 };
    protected InputStream inputStream;
    protected int offset;
    protected String ident;
    protected MetadataListener listener;
    protected Directory[] ifds;

    public abstract void init();

    protected abstract int getFirstIfdOffset();

    protected abstract int getNextIfdOffset(int position);

    protected abstract void readIfd(int position, Directory directory);

    // positions below HEADER_SIZE point before the stream: there is no further directory
    protected void readDirectories() {
        int n = 0;
        // Stops at the first position not past 6 or once every slot of ifds is filled, so slots
        // past the last directory read stay null.
        for (int position = getFirstIfdOffset(); position > 6 && n < ifds.length; position = getNextIfdOffset(position)) {
            ifds[n] = new Directory(n, 7);
            readIfd(position, ifds[n]);
            n++;
        }
    }

    public TagValue findTag(Integer tag, int sub, boolean main) {
        // Slot 0 is the main image's directory and 1 the thumbnail's; a slot never read gives
        // null.
        Directory directory = ifds[main ? 0 : 1];
        return directory == null ? null : directory.getEntry(tag, sub);
    }

    public TagValue searchTag(int tag, boolean main) {
        return findTag(new Integer(tag), -1, main);
    }

    protected void putTag(int tag, int sub, TagValue value, boolean main) {
        Directory directory = ifds[main ? 0 : 1];
        if (directory != null)
            directory.setEntry(new Integer(tag), sub, value);
    }

    // where the thumbnail's data starts
    protected int baseOffset() {
        // Tag 513 (JPEGInterchangeFormat) is tried first, then 273 (StripOffsets).
        TagValue value = findTag(new Integer(513), 0, false);
        if (value == null)
            value = findTag(new Integer(273), 0, false);
        // The first item is read as an Integer and 6 is added: a value of 1000 gives 1006, and no
        // tag at all gives 6.
        return value == null ? 6 : ((Integer) value.get(0)).intValue() + 6;
    }
}
