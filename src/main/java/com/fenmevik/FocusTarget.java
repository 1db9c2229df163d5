package com.fenmevik;

/**
 * A field whose value may be reset when it gains focus: it says whether it is busy, how many changes
 * wait to be written, whether it clears on focus and whether it can be edited.
 */
interface FocusTarget {
    boolean isBusy();

    /**
     * 0 means nothing waits to be written.
     */
    int getPendingCount();

    boolean isClearOnFocus();

    boolean isEditable();

    /**
     * DataBoundTextField shows a null value as empty text.
     */
    void setValue(Object value);
}
