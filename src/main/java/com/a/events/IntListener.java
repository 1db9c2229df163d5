package com.a.events;

import java.util.EventListener;

/**
 * Listener of a {@link GridModel}.
 */
public interface IntListener extends EventListener {

    /**
     * onChanged takes kind-1 notifications and onStructureChanged kind-2 ones.
     */
    void onChanged(IntNotification notification);

    void onStructureChanged(IntNotification notification);
}
