/*
 * Keeps the first preview and the first image file in AppPaths in step with a selection. With
 * MainWindow.switchFlag at 0 it reacts only to SELECTED events: choosing the panel's none item
 * clears and repaints the preview and clears the file, while any other item shows the panel's
 * first image with its info and stores its file.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.model.AppPaths;

import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

/**
 * <p>图片选中监听器</p>
 */
class FileItemListener implements ItemListener {
    PanoramaPanel panel;

    FileItemListener(PanoramaPanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        int flag = MainWindow.switchFlag;
        Object o = e;
        if (flag == 0) {
            if (e.getStateChange() != ItemEvent.SELECTED)
                return;
            o = e.getItem();
        }
        if (flag == 0) {
            if (o == PanoramaPanel.getNoneItem(panel)) {
                PanoramaPanel.getFirstPreview(panel).setImage((Image) null);
                PanoramaPanel.getFirstPreview(panel).repaint();
                AppPaths.setFirstImageFile((File) null);
                if (flag == 0)
                    return;
            }
            o = e.getItem();
        }
        // When switchFlag is not 0, o still holds the event itself and is never null, so the
        // preview is refreshed on every event.
        if (o != null) {
            PanoramaPanel.getFirstPreview(panel).setImage(PanoramaPanel.getFirstImage(panel));
            PanoramaPanel.getFirstPreview(panel).setImageInfo(PanoramaPanel.getFirstImageInfo(panel));
            PanoramaPanel.getFirstPreview(panel).repaint();
            AppPaths.setFirstImageFile(PanoramaPanel.getFirstImageFile(panel));
        }
    }
}
