package com.a.events;

import com.app.support.ListenerException;
import java.util.EventListener;

/**
 * Listener of the current cell of a matrix: asked first, and may veto, then told.
 */
public interface NodeListener extends EventListener {

    /**
     * This is the call that may veto, by throwing ListenerException.
     */
    void onNodeStart(NodeEvent event) throws ListenerException;

    void onNodeEnd(NodeEvent event);
}
