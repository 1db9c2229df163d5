/*
 * Carries the first and last index of a changed vector-selection range, -1 when not given, and
 * dispatches to a Handler by kind: 4096 to dispatchPress, 8192 to dispatchRelease, 12288 to
 * dispatchDrag.
 */
package com.a.events;

import java.util.EventListener;

/**
 * A change of a vector selection, told to its {@link Handler}s as
 * {@link CompositeEventListener} does.
 */
public class Message extends ModelEvent {

    private int first = -1;
    private int last = -1;

    public Message(Object source, int id) {
        super(source, id);
    }

    /**
     * A single index gives a range of one, with first equal to last.
     */
    public Message(Object source, int id, int index) {
        this(source, id, index, index);
    }

    public Message(Object source, int id, int first, int last) {
        super(source, id);
        this.first = first;
        this.last = last;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return last;
    }

    /**
     * Kinds other than these three reach no method, and a listener that is not a Handler fails the
     * cast.
     */
    public void notifyListener(EventListener listener) {
        switch (getKind()) {
        case 4096:
            ((Handler) listener).dispatchPress(this);
            break;
        case 8192:
            ((Handler) listener).dispatchRelease(this);
            break;
        case 12288:
            ((Handler) listener).dispatchDrag(this);
            break;
        }
    }
}
