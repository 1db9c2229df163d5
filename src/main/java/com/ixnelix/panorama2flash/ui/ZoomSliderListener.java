/*
 * Copies the zoom spinner's value into the panel and then, read back through getZoom, into
 * AppPaths on every change.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.model.AppPaths;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ZoomSliderListener implements ChangeListener {
    PanoramaPanel panel;

    ZoomSliderListener(PanoramaPanel panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent e) {
        // The value is cast to Number, so a non-numeric spinner value throws ClassCastException.
        PanoramaPanel.setZoom(panel, ((Number) PanoramaPanel.getZoomSpinner(panel).getValue()).intValue());
        AppPaths.setZoom(PanoramaPanel.getZoom(panel));
    }

}
