package com.a.ui.segment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LastRowActionListener implements ActionListener {

  private final TableData owner;

  LastRowActionListener(TableData owner) {
    this.owner = owner;
  }

  /**
   * The second argument is column count minus one, which is -1 with no columns. Without a grid
   * model nothing moves.
   */
  public void actionPerformed(ActionEvent e) {
    com.a.events.GridModel grid = owner.getGridModel();
    if (grid != null) {
      owner.moveTo(0,grid.getColumnCount() - 1);
    }
  }
}
