/*
 * Carries the first and last cell of a changed matrix-selection range and sends the event to a
 * DataListener by kind: 4096 goes to onOpen, 8192 to onClose and 12288 to onChange.
 */
package com.a.events;

import java.util.EventListener;

/**
 * A change of a matrix selection, told to its {@link DataListener}s as {@link ListenerList} does.
 */
public class Event3 extends ModelEvent {

    private Cell first;
    private Cell last;

    /**
     * Without cells, both ends stay null.
     */
    public Event3(Object source, int id) {
        super(source, id);
    }

    /**
     * One cell serves as both ends of the range.
     */
    public Event3(Object source, int id, Cell cell) {
        this(source, id, cell, cell);
    }

    public Event3(Object source, int id, Cell first, Cell last) {
        super(source, id);
        this.first = first;
        this.last = last;
    }

    public Cell getFirst() {
        return first;
    }

    public Cell getLast() {
        return last;
    }

    /**
     * getKind masks the id, so an id of 0x1005 still gives 4096, and any other kind, such as 1 or
     * 2, reaches no method.
     */
    public void notifyListener(EventListener listener) {
        switch (getKind()) {
        case 4096:
            ((DataListener) listener).onOpen(this);
            break;
        case 8192:
            ((DataListener) listener).onClose(this);
            break;
        case 12288:
            ((DataListener) listener).onChange(this);
            break;
        }
    }
}
