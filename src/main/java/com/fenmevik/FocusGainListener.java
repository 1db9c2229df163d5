/*
 * When focus is gained, begins editing in the owning DataGrid, provided it is unsuspended,
 * unlocked, editable and configured to edit on focus.
 */
package com.fenmevik;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.Serializable;

class FocusGainListener extends FocusAdapter implements Serializable {
  private DataGrid owner;

  public FocusGainListener(DataGrid adaptee) {
    this.owner = adaptee;
  }

  public void focusGained(FocusEvent e) {
    if (owner.isSuspended() || owner.getLockCount() != 0) return;
    if (!owner.isEditable()) return;
    if (owner.isEditOnFocus()) {
      owner.startEdit();
    }
  }
}
