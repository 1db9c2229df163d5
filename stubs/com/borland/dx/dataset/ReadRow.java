package com.borland.dx.dataset;

/**
 * Stand-in for DataExpress's ReadRow: named column values of one row.
 */
public abstract class ReadRow {

    /** Reads the named column's value into the variant. */
    public abstract void getVariant(String columnName, Variant value);

    /** Writes the named column's value. */
    public abstract void setVariant(String columnName, Variant value);

    /** Copies the source's named columns into the destination's, pair by pair. */
    public static void copyTo(String[] sourceColumns, ReadRow source, String[] destinationColumns,
            ReadRow destination) {
        Variant value = new Variant();
        for (int i = 0; i < sourceColumns.length; i++) {
            source.getVariant(sourceColumns[i], value);
            destination.setVariant(destinationColumns[i], value);
        }
    }
}
