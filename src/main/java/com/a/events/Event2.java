package com.a.events;

import java.util.EventListener;

/**
 * A change of a tree model, told to its {@link PhaseListener}s as the multicaster does.
 */
public class Event2 extends ModelEvent {

    /**
     * Stays null when the event is made without a node.
     */
    private TreeNode2 node;

    public Event2(Object source, int id) {
        super(source, id);
    }

    public Event2(Object source, int id, TreeNode2 node) {
        super(source, id);
        this.node = node;
    }

    public TreeNode2 getNode() {
        return node;
    }

    public void notifyListener(EventListener listener) {
        // Kinds other than capture and bubble reach no listener.
        switch (getKind()) {
        case BaseEvent.KIND_CAPTURE:
            ((PhaseListener) listener).handleBubble(this);
            break;
        case BaseEvent.KIND_BUBBLE:
            ((PhaseListener) listener).handleCapture(this);
            break;
        }
    }
}
