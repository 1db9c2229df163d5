/*
 * Image button with an optional rollover image and a raised bevel; it paints no focus and takes no
 * focus from clicks. A null image or rollover is simply skipped.
 */
package com.a.ui.segment;

import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

class RolloverButton extends JButton {
  public RolloverButton(Image image, Image rollover) {
    if (image != null) {
      setIcon(new ImageIcon(image));
    }
    if (rollover != null) {
      setRolloverIcon(new ImageIcon(rollover));
    }
    setFocusPainted(false);
    setRequestFocusEnabled(false);
    setBorder(BorderFactory.createRaisedBevelBorder());
  }

  /**
   * Keeps the button out of keyboard focus traversal.
   */
  public boolean isFocusTraversable() {
    return false;
  }
}
