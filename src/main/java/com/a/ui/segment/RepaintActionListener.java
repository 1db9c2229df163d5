/*
 * Repaints the target when the watched component fires an action event, and ignores events from
 * any other source.
 */
package com.a.ui.segment;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

/**
 * <code>RepaintActionListener</code> repaints the target when the watched
 * component fires an action event.
 */
class RepaintActionListener implements ActionListener, Serializable {

  private Component watchedComponent;

  private Component target;

  public RepaintActionListener(Component watchedComponent, Component target) {
    this.watchedComponent = watchedComponent;
    this.target = target;
  }

  public void actionPerformed(ActionEvent info) {
    if (info.getSource() != watchedComponent) {
      return;
    }

    // A modifiers value of exactly 7 also invalidates the target first, so its layout is
    // recomputed before the repaint.
    if (info.getModifiers() == 7) {
      target.invalidate();
    }
    // Asks for a repaint within 100 milliseconds.
    target.repaint(100);
  }

}
