/*
 * Implements both ModelListener2 callbacks with empty bodies, so every event is ignored.
 */
package com.a.events;

import com.app.support.ListenerException;

public class NoOpModelListener implements ModelListener2 {

  public void onModelStart(TargetEvent event) throws ListenerException {}


  public void onModelEnd(TargetEvent event) {}
}
