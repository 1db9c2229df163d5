/*
 * Calls moveTo(0, 0) on the owning TableData for each action event, whatever the event holds.
 */
package com.a.ui.segment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {

  private final TableData owner;

  ResetActionListener(TableData owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.moveTo(0, 0);
  }
}
