/*
 * On each action, passes the selected row of the table in the controller's result panel to the
 * controller's selectRow method.
 */
package com.ixnelix.panorama2flash.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableRowSelectListener implements ActionListener {
    TableController controller;
    ResultPanel panel;

    TableRowSelectListener(TableController controller, ResultPanel panel) {
        this.controller = controller;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        controller.selectRow(ResultPanel.getTable(controller.resultPanel).getSelectedRow());
    }
}
