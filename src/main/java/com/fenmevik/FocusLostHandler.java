/*
 * Clears the status of the owner's dataset when focus is lost, and does nothing while the owner
 * has no dataset.
 */
package com.fenmevik;

import com.borland.dx.dataset.DataSet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.Serializable;

class FocusLostHandler extends FocusAdapter implements Serializable {
  private DataSetSource owner;

  public FocusLostHandler(DataSetSource adaptee) {
    this.owner = adaptee;
  }

  public void focusLost(FocusEvent e) {
    if (owner.getDataSet() == null) return;
    owner.getDataSet().clearStatus();
  }
}
