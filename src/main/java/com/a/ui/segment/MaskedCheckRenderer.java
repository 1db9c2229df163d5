/*
 * Check renderer that ignores the cell data and decides checked from bits of the paint state;
 * sizing, frame and mark drawing all come from CheckRenderer.
 */
package com.a.ui.segment;

import com.a.events.RenderContext2;

import java.awt.Dimension;
import java.io.Serializable;

public class MaskedCheckRenderer
    extends CheckRenderer
    implements Serializable {
  /**
   * By default only the state bit with value 4 is tested.
   */
  protected int bitMask = 4;

  public MaskedCheckRenderer() {
  }

  public MaskedCheckRenderer(int bitMask) {
    this.bitMask = bitMask;
  }

  public MaskedCheckRenderer(Dimension size) {
    super(size);
  }

  public MaskedCheckRenderer(Dimension size, int style) {
    super(size, style);
  }

  public MaskedCheckRenderer(Dimension size, int style, int bitMask) {
    super(size, style);
    this.bitMask = bitMask;
  }

  public MaskedCheckRenderer(Dimension size, int style, boolean raised) {
    super(size, style, raised);
  }

  public MaskedCheckRenderer(Dimension size, int style, boolean raised, int bitMask) {
    super(size, style, raised);
    this.bitMask = bitMask;
  }

  public void setBitMask(int bitMask) {
    this.bitMask = bitMask;
  }

  public int getBitMask() {
    return bitMask;
  }

  protected boolean isChecked(Object data,
                              int state,
                              RenderContext2 context) {
    // Example: state 5 with mask 4 is checked, and because bit 1 is also set the base class paints
    // in shadow colours. A mask of 0 is never checked.
    return (state & bitMask) != 0;
  }
}
