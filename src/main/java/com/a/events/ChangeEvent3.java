package com.a.events;

import java.util.EventListener;

/**
 * Listener of a tree selection ({@link Composite}).
 */
public interface ChangeEvent3 extends EventListener {

    /**
     * FlaggedBase answers both calls the same way, by showing the library's selection in the JTree
     * again.
     */
    void dispatchPress(GridEvent event);

    void dispatchRelease(GridEvent event);
}
