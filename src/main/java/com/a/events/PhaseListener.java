package com.a.events;

import java.util.EventListener;

/**
 * Receiver for Event2 notifications, with one method per phase.
 */
public interface PhaseListener extends EventListener {

    public void handleCapture(Event2 event);

    public void handleBubble(Event2 event);

}
