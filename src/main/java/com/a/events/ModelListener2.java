/*
 * Listener interface with start and end callbacks; only the start callback may throw
 * ListenerException.
 */
package com.a.events;

import com.app.support.ListenerException;
import java.util.EventListener;

public interface ModelListener2 extends EventListener {

  void onModelStart(TargetEvent event) throws ListenerException;

  void onModelEnd(TargetEvent event);
}
