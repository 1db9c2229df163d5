/*
 * On each action event, calls the owning grid view's setCurrentCell with 0 and the column count
 * minus one, and does nothing while the view has no data model.
 */
package com.a.ui.segment;

import com.toolkit.grid.view.GridView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LastRowActionListener implements ActionListener {

  private final GridView owner;

  public LastRowActionListener(GridView owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    com.a.events.GridModel grid = owner.getDataModel();
    if (grid != null) {
      // With 5 columns this passes (0, 4); with 0 columns it passes (0, -1).
      owner.setCurrentCell(0,grid.getColumnCount() - 1);
    }
  }
}
