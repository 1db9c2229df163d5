package app.exif;

import java.util.TreeMap;
import java.util.Vector;

/**
 * One image file directory: its tag entries by number, and the directories it points to.
 */
public class Directory {
    private final int tag;
    private final int type;
    /**
     * Entries are kept in ascending tag order.
     */
    private final TreeMap entries = new TreeMap();
    private final Vector directories = new Vector();

    public Directory(int tag, int type) {
        this.tag = tag;
        this.type = type;
    }

    public int getTag() {
        return tag;
    }

    public void addEntry(int tag, TagValue value) {
        // A tag added twice keeps only its latest value.
        entries.put(new Integer(tag), value);
    }

    public void addDirectory(Directory directory) {
        directories.addElement(directory);
    }

    // sub > 0 looks only in the sub-directory of that tag; otherwise here, then in every sub-directory
    public TagValue getEntry(Integer tag, int sub) {
        TagValue value = sub > 0 ? null : (TagValue) entries.get(tag);
        // The first match in insertion order wins. A matching sub-directory is searched together
        // with all of its own sub-directories.
        for (int i = 0; value == null && i < directories.size(); i++) {
            Directory directory = (Directory) directories.elementAt(i);
            if (sub <= 0 || directory.tag == sub)
                value = directory.getEntry(tag, 0);
        }
        return value;
    }

    // sub 0 puts the entry here, sub > 0 in the sub-directory of that tag
    public void setEntry(Integer tag, int sub, TagValue value) {
        // A negative sub stores nothing. A positive sub stores into every direct sub-directory
        // with that tag, and nothing at all if there is none.
        if (sub == 0)
            entries.put(tag, value);
        for (int i = 0; sub > 0 && i < directories.size(); i++) {
            Directory directory = (Directory) directories.elementAt(i);
            if (directory.tag == sub)
                directory.setEntry(tag, 0, value);
        }
    }
}
