/*
 * Adds an optional index to a vector-model change and uses the kind from ModelEvent to pick the
 * ChangePhaseListener method that receives it.
 */
package com.a.events;

import java.util.EventListener;

/**
 * A change of a vector model, told to its {@link ChangePhaseListener}s as the multicaster does.
 */
public class ChangeEvent2 extends ModelEvent {

    /**
     * Stays -1 when the two-argument constructor is used.
     */
    private int index = -1;

    public ChangeEvent2(Object source, int id) {
        super(source, id);
    }

    public ChangeEvent2(Object source, int id, int index) {
        super(source, id);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Kinds other than capture and bubble reach no method, and the listener is cast, so it must be
     * a ChangePhaseListener.
     */
    public void notifyListener(EventListener listener) {
        switch (getKind()) {
        case BaseEvent.KIND_CAPTURE:
            ((ChangePhaseListener) listener).handleBubble(this);
            break;
        case BaseEvent.KIND_BUBBLE:
            ((ChangePhaseListener) listener).handleCapture(this);
            break;
        }
    }
}
