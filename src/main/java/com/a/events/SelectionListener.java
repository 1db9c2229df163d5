/*
 * Listener interface with selection start and end callbacks; only the start callback may throw
 * ListenerException.
 */
package com.a.events;

import com.app.support.ListenerException;
import java.util.EventListener;

public interface SelectionListener extends EventListener {

  void onSelectionStart(StateEvent event) throws ListenerException;

  void onSelectionEnd(StateEvent event);
}
