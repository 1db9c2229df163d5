/*
 * Adds an int type to BaseEvent and passes itself to a SelectionListener: visit calls the start
 * callback and dispatch calls the end callback. A label built once in the static initializer sits
 * between the base description and the type number in getDescription.
 */
package com.a.events;

import com.app.support.ListenerException;
import com.app.support.ListenerVisitor;
import java.io.Serializable;
import java.util.EventListener;

public class StateEvent extends BaseEvent implements ListenerVisitor, Serializable
{
    private int type;
    private static String label;
    
    static {
        // Decodes the XOR-masked label text in place.
        final char[] charArray = "".toCharArray();
        int pos = 0;
        final int length = charArray.length;
        char[] chars = charArray;
        int total = charArray.length;
        int mode = (length == 1) ? 0 : 1; // an empty text has nothing to decode
        while (true) {
            if (mode == 0) {
                int slot = pos;
                while (true) {
                    final char original = chars[slot];
                    char key;
                    // The key depends on the position modulo five, so positions 0 and 5 use the
                    // same key.
                    switch (pos % 5) {
                        case 0: {
                            key = ' ';
                            break;
                        }
                        case 1: {
                            key = '\u001d';
                            break;
                        }
                        case 2: {
                            key = 'u';
                            break;
                        }
                        case 3: {
                            key = 'e';
                            break;
                        }
                        default: {
                            key = '\u007f';
                            break;
                        }
                    }
                    // XOR with the same key a second time would give back the original character.
                    chars[slot] = (char)(original ^ key);
                    ++pos;
                    if (total != 0) {
                        break;
                    }
                    slot = total;
                }
                mode = 1;
                continue;
            }
            // When every position has been handled, the chars become an interned string stored in
            // label, and the loop ends.
            if (total <= pos) {
                StateEvent.label = new String(chars).intern();
                break;
            }
            mode = 0;
        }
    }
    
    /**
     * Passes source and code on to BaseEvent and keeps type for getType and the description.
     */
    public StateEvent(final Object source, final int code, final int type) {
        super(source, code);
        this.type = type;
    }
    
    public int getType() {
        return this.type;
    }
    
    /**
     * The cast throws ClassCastException if the listener is not a SelectionListener.
     */
    public void visit(final EventListener eventListener) throws ListenerException {
        ((SelectionListener)eventListener).onSelectionStart(this);
    }
    
    public void dispatch(final EventListener eventListener) {
        ((SelectionListener)eventListener).onSelectionEnd(this);
    }
    
    /**
     * With a type of 7, the result is the base description, then the label, then 7.
     */
    protected String getDescription() {
        return new StringBuffer().append(super.getDescription()).append(StateEvent.label).append(this.type).toString();
    }
}
