package com.borland.dx.text;

/**
 * Stand-in for DataExpress's ItemEditMaskState: the text an edit mask shows and the cursor in it.
 */
public class ItemEditMaskState {

    public StringBuffer displayString;
    public int cursorPos;

    public ItemEditMaskState(String display) {
        displayString = new StringBuffer(display);
    }
}
