/*
 * Clears the stored AppPaths path in slot 2 and the text panel's field together, so the stored
 * path and the shown text are emptied by the same action.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.model.AppPaths;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearTextListener implements ActionListener {
    ClearableTextPanel textPanel;

    ClearTextListener(ClearableTextPanel textPanel) {
        this.textPanel = textPanel;
    }


    public void actionPerformed(final ActionEvent actionEvent) {
        AppPaths.setPath(null, 2);
        ClearableTextPanel.getTextField(textPanel).setText("");
    }
}
