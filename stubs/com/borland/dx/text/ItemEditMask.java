package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

/**
 * Stand-in for DataExpress's ItemEditMask: typing into a value through a mask, one editing state
 * (text shown and cursor) at a time. Moves take AWT key codes (37 left, 39 right, 36 home, 35 end)
 * or 500/501 to put the cursor on the nearest editable place.
 */
public interface ItemEditMask {

    ItemEditMaskState prepare(Variant value);

    boolean move(ItemEditMaskState state, int key);

    boolean insert(ItemEditMaskState state, char c);

    void delete(ItemEditMaskState state, int position, int count);

    boolean isComplete(ItemEditMaskState state);

    void getFinalValue(ItemEditMaskState state, Variant value) throws InvalidFormatException;
}
