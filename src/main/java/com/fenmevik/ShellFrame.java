/*
 * A frame whose body is a ColorChooserPanel; the back color is read from and written to that
 * panel, so getBackColor returns the panel's current color. A null starting color shows white.
 */
package com.fenmevik;

import java.awt.Color;
import java.awt.Frame;
import java.io.Serializable;

public class ShellFrame extends BaseFrame implements Serializable {
  protected ColorChooserPanel colorPanel = new ColorChooserPanel();

  private Color backColor;

  public ShellFrame(Frame owner, String title, Color backColor) {
    super(owner, title, null, 9);
    super.setBody(colorPanel);
    // getBackColor reads the panel, not this field, so this keeps only the value passed in.
    this.backColor = backColor;
    colorPanel.setColor(backColor != null ? backColor : Color.white);
  }
  public ShellFrame(Frame owner, String title) {
    this(owner, title, null);
  }
  public ShellFrame(Frame owner) {
    this(owner, "", null);
  }

  public void setBackColor(Color color) {
    colorPanel.setColor(color);
  }

  public Color getBackColor() {
    return colorPanel.getColor();
  }
}
