/*
 * Forwards every action event unchanged to ResultPanel.handleAction, together with the panel given
 * at construction.
 */
package com.ixnelix.panorama2flash.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener {
    ResultPanel panel;

    DelegatingActionListener(ResultPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        ResultPanel.handleAction(panel, e);
    }
}
