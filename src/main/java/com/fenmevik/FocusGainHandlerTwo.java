package com.fenmevik;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Resets the value of a {@code FocusTarget} when it gains focus, provided the
 * target is idle, clears on focus and is editable.
 */
class FocusGainHandlerTwo extends FocusAdapter {	
  private final FocusTarget target;
  FocusGainHandlerTwo(FocusTarget target) {this.target = target;}
  public void focusGained(FocusEvent e) {
    if(DebugMode.DEBUG_MODE == 0
        ? (!target.isBusy() && target.getPendingCount() == 0 && target.isClearOnFocus() && target.isEditable())
        : target.isBusy())
      target.setValue((Object)null);
  }
}
