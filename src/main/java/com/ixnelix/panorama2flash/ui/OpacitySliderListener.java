/*
 * Copies the opacity spinner's value into the panel, and then into AppPaths, each time the spinner
 * changes.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.model.AppPaths;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OpacitySliderListener implements ChangeListener {
    PanoramaPanel panel;

    OpacitySliderListener(PanoramaPanel panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent e) {
        // intValue drops any fraction, so a spinner value of 30.7 is stored as 30.
        PanoramaPanel.setOpacity(panel, ((Number) PanoramaPanel.getOpacitySpinner(panel).getValue()).intValue());
        AppPaths.setOpacity(PanoramaPanel.getOpacity(panel));
    }
}
