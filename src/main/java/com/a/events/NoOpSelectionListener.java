/*
 * Implements both SelectionListener callbacks with empty bodies, so every selection event is
 * ignored.
 */
package com.a.events;

import com.app.support.ListenerException;

public class NoOpSelectionListener implements SelectionListener {

  public void onSelectionStart(StateEvent event) throws ListenerException {}


  public void onSelectionEnd(StateEvent event) {}
}
