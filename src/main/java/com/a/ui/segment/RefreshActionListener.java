/*
 * On each action event, sets the owning grid view's current cell to (0, 0), whatever the event
 * holds.
 */
package com.a.ui.segment;

import com.toolkit.grid.view.GridView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RefreshActionListener implements ActionListener {

  private final GridView owner;

  public RefreshActionListener(GridView owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.setCurrentCell(0, 0);
  }
}
