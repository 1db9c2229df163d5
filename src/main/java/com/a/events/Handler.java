package com.a.events;

import java.util.EventListener;

/**
 * Listener of a vector selection ({@link IntSet}).
 */
public interface Handler extends EventListener {

    /**
     * A Message's kinds 4096, 8192 and 12288 reach these three methods in that order.
     */
    void dispatchPress(Message event);

    void dispatchRelease(Message event);

    void dispatchDrag(Message event);
}
