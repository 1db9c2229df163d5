/*
 * Keeps a column's name, data type and presentation settings in plain fields, and the caption
 * falls back to the name when unset. The formatter is built once, on first request, from the type
 * and display mask. An edit masker is built afresh on each call, and only when an edit mask is
 * set.
 */
package com.borland.dx.dataset;

import com.borland.dx.text.ItemEditMask;
import com.borland.dx.text.ItemEditMaskStr;
import com.borland.dx.text.ItemFormatter;
import com.borland.dx.text.VariantFormatter;

import java.awt.Color;
import java.awt.Font;
import java.util.Locale;

/**
 * Stand-in for DataExpress's Column: a data set column's name, caption, type (a Variant type) and
 * presentation: width in characters, visibility (0 hidden, 1 shown), alignment, colours and font,
 * painter and editor, pick list, edit mask and display pattern.
 */
public class Column {

    private final String columnName;
    private String caption;
    private final int dataType;
    int ordinal = -1;
    private int width = 10, visible = 1, alignment, precision = -1;
    private Font font;
    private Color background, foreground;
    private Object itemPainter, itemEditor;
    private PickListDescriptor pickList;
    private String editMask, displayMask;
    private boolean editable = true;
    private ItemFormatter formatter;
    private ColumnPaintListener paintListener;

    public Column(String columnName, String caption, int dataType) {
        this.columnName = columnName;
        this.caption = caption;
        this.dataType = dataType;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getCaption() {
        return caption == null ? columnName : caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getDataType() {
        return dataType;
    }

    /** The column's place among its data set's columns. */
    public int getOrdinal() {
        return ordinal;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getPrecision() {
        return precision;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public Object getItemPainter() {
        return itemPainter;
    }

    public Object getItemEditor() {
        return itemEditor;
    }

    public void setItemEditor(Object editor) {
        itemEditor = editor;
    }

    public PickListDescriptor getPickList() {
        return pickList;
    }

    public void setPickList(PickListDescriptor pickList) {
        this.pickList = pickList;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public ColumnPaintListener getColumnPaintListener() {
        return paintListener;
    }

    public String getDisplayMask() {
        return displayMask;
    }

    public void setEditMask(String mask) {
        editMask = mask;
    }

    /** The edit mask typing goes through, or null. */
    public ItemEditMask getEditMasker() {
        return editMask == null ? null : new ItemEditMaskStr(editMask, getFormatter(), dataType, Locale.getDefault());
    }

    public ItemFormatter getFormatter() {
        if (formatter == null)
            formatter = new VariantFormatter(dataType, displayMask);
        return formatter;
    }
}
