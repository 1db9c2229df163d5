/*
 * Receiver for ChangeEvent2 notifications, with one method per phase.
 */
package com.a.events;

import java.util.EventListener;

public interface ChangePhaseListener extends EventListener {

    public void handleCapture(ChangeEvent2 event);

    public void handleBubble(ChangeEvent2 event);

}
