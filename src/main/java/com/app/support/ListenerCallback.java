/*
 * Callback that ListenerList.forEachListener invokes per listener, passing its exceptions through.
 */
package com.app.support;

import java.util.EventListener;

/** @see ListenerList#forEachListener */
public interface ListenerCallback {
    void invoke(EventListener listener) throws Exception;
}
