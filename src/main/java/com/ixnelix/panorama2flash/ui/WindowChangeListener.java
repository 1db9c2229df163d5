/*
 * Forwards every change event to MainWindow.handleStateChange, together with the window given at
 * construction.
 */
package com.ixnelix.panorama2flash.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>主窗体变更监听器</p>
 */
class WindowChangeListener implements ChangeListener {
    MainWindow window;

    WindowChangeListener(MainWindow window) {
        this.window = window;
    }

    public void stateChanged(ChangeEvent e) {
        MainWindow.handleStateChange(window, e);
    }
}
