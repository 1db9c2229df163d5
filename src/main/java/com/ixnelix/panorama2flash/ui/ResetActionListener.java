/*
 * Clears the result panel's selection by setting index -1, tells its observers, and then disables
 * the reset control.
 */
package com.ixnelix.panorama2flash.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {
    ResultPanel panel;

    ResetActionListener(ResultPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        ResultPanel.getSelectionModel(panel).setSelectedIndex(-1);
        // Observers are notified only after the index changes, so they see the cleared selection.
        ResultPanel.getSelectionModel(panel).notifyObservers();
        ResultPanel.getResetControl(panel).setEnabled(false);
    }
}
