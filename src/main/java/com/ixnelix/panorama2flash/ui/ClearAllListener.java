/*
 * Resets the panorama panel to its starting state when an action fires: it drops the chosen image,
 * puts zoom and opacity back to 30, resets both choices, blanks and redraws both previews, and
 * clears the two image files kept in AppPaths.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.model.AppPaths;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ClearAllListener implements ActionListener {
    PanoramaPanel panel;

    ClearAllListener(PanoramaPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        PanoramaPanel.setImageName(panel, (String) null);
        PanoramaPanel.setImageFile(panel, (File) null);
        PanoramaPanel.setImage(panel, null);

        // Zoom and opacity both go back to the same value, 30.
        PanoramaPanel.getZoomSpinner(panel).setValue(30);
        PanoramaPanel.getOpacitySpinner(panel).setValue(30);

        PanoramaPanel.resetChoice(panel, 0);
        PanoramaPanel.resetChoice(panel, 1);

        PanoramaPanel.getSecondPreview(panel).setImage((Image) null);
        PanoramaPanel.getFirstPreview(panel).setImage((Image) null);

        // Repainting after the images are set to null makes the previews stop drawing the old
        // pictures.
        PanoramaPanel.getSecondPreview(panel).repaint();
        PanoramaPanel.getFirstPreview(panel).repaint();

        AppPaths.setFirstImageFile((File) null);
        AppPaths.setSecondImageFile(null);
    }
}
