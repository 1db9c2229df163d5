/*
 * An AWT canvas whose background is set to the system control-shadow colour.
 */
package com.a.ui.segment;

import java.awt.Canvas;
import java.awt.SystemColor;
import java.io.Serializable;

class SeparatorCanvas extends Canvas implements Serializable {
  public SeparatorCanvas() {
    setBackground(SystemColor.controlShadow);
  }
}
