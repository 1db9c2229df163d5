/*
 * Fixed texts for the grid's popup menu entries, its column and row captions, and its dialog
 * titles. Entries ending in an ellipsis match the four dialog titles below.
 */
package com.fenmevik;

/**
 * Texts of the grid's popup menu and its dialogs; the two formats are MessageFormat patterns.
 */
class Res {
    static final String EDIT_CAPTION = "Caption...";
    static final String ALIGNMENT = "Alignment";
    /**
     * Horizontal choices come first, then the vertical ones from VALIGN_TOP onward; each set ends
     * with a fill option.
     */
    static final String ALIGN_LEFT = "Left";
    static final String ALIGN_CENTER = "Centre";
    static final String ALIGN_RIGHT = "Right";
    static final String ALIGN_STRETCH = "Fill width";
    static final String VALIGN_TOP = "Top";
    static final String VALIGN_CENTER = "Middle";
    static final String VALIGN_BOTTOM = "Bottom";
    static final String VALIGN_STRETCH = "Fill height";
    static final String TOGGLE_SORT = "Sort";
    static final String POST = "Post";
    static final String CANCEL_EDIT = "Cancel edit";
    static final String ADD_ROW = "Insert row";
    static final String DELETE_ROW = "Delete row";
    static final String ADD_COLUMN = "Insert column";
    static final String DELETE_COLUMN = "Delete column";
    static final String BACKGROUND = "Background...";
    static final String FOREGROUND = "Foreground...";
    static final String FONT = "Font...";
    /**
     * {0} takes the column's argument, so MessageFormat with 3 gives "Column 3". The pattern has
     * no apostrophe, so it needs no doubled quotes.
     */
    static final String COLUMN_CAPTION_FORMAT = "Column {0}";
    /**
     * {0} comes before the row in {1}: "Name" and 5 give "Name, row 5".
     */
    static final String HEADER_FORMAT = "{0}, row {1}";
    static final String CAPTION_DIALOG_TITLE = "Caption";
    static final String BACKGROUND_DIALOG_TITLE = "Background";
    static final String FOREGROUND_DIALOG_TITLE = "Foreground";
    static final String FONT_DIALOG_TITLE = "Font";
}
