package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.model.AppPaths;

import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PreviewItemListener implements ItemListener {
    PanoramaPanel panel;

    PreviewItemListener(PanoramaPanel panel) {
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
                PanoramaPanel.getSecondPreview(panel).setImage((Image) null);
                PanoramaPanel.getSecondPreview(panel).repaint();
                AppPaths.setSecondImageFile(null);
                if (flag == 0)
                    return;
            }
            o = e.getItem();
        }
        if (o != null) {
            PanoramaPanel.getSecondPreview(panel).setImage(PanoramaPanel.getSecondImage(panel));
            PanoramaPanel.getSecondPreview(panel).setImageInfo(PanoramaPanel.getSecondImageInfo(panel));
            PanoramaPanel.getSecondPreview(panel).repaint();
            AppPaths.setSecondImageFile(PanoramaPanel.getSecondImageFile(panel));
        }
    }
}
