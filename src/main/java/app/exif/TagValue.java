package app.exif;

/**
 * The value of one tag: its TIFF type and its items, or its text for an ASCII tag.
 */
public class TagValue {
    private final int type;
    private final Object[] values;
    private final String text;

    public TagValue(int type, Object[] values) {
        this.type = type;
        this.values = values;
        this.text = null;
    }

    public TagValue(int type, String text) {
        this.type = type;
        this.values = null;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public Object get(int index) {
        // An ASCII value gives its whole text for any index; otherwise the index must lie within
        // the items.
        return values == null ? text : values[index];
    }
}
