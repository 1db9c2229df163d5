/*
 * Paints a boolean cell value as a small check box or cross box inside a cell. paint places a box
 * of the configured size in the cell using the context's alignment and margins, may fill the cell
 * background, and draws the frame through paintFrame. It then asks isChecked and draws the mark
 * through paintMark only when that returns true. Subclasses change what counts as checked by
 * overriding isChecked, as MaskedCheckRenderer does, and the Graphics colour is put back on every
 * exit from paint.
 */
package com.a.ui.segment;

import com.borland.dx.dataset.Variant;

import com.a.events.CellRenderer;
import com.a.events.RenderContext2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.Serializable;

public class CheckRenderer
    implements CellRenderer, Serializable {
  public static final int STYLE_CHECK = 1;
  public static final int STYLE_CROSS = 2;
  /**
   * Draws the sunken frame when raised is false; paintFrame sets its flags again before each use.
   */
  protected BevelBorder painter = new BevelBorder(9);
  /**
   * Box size in pixels, which is also what measure reports.
   */
  protected Dimension size = new Dimension(13, 13);
  protected int style = STYLE_CHECK;
  protected boolean raised = false;
  protected boolean paintBackground = true;

  public CheckRenderer() {
  }

  public CheckRenderer(Dimension size) {
    // A null size keeps the 13 by 13 default, whereas setSize throws on null.
    if (size != null) {
      this.size = size;
    }
  }

  public CheckRenderer(Dimension size, int style) {
    this(size);
    this.style = style;
  }

  public CheckRenderer(Dimension size, int style, boolean raised) {
    this(size, style);
    this.raised = raised;
  }

  public CheckRenderer(Dimension size, int style, boolean raised, boolean paintBackground) {
    this(size, style, raised);
    this.paintBackground = paintBackground;
  }

  public void setSize(Dimension size) {
    if (size == null) {
      throw new IllegalArgumentException();
    }
    this.size = size;
  }

  public Dimension getPreferredSize() {
    // Adds one pixel on each side, so the default size gives 15 by 15.
    return new Dimension(size.width + 2, size.height + 2);
  }

  public void setStyle(int style) {
    if (style != STYLE_CHECK && style != STYLE_CROSS) {
      throw new IllegalArgumentException();
    }
    this.style = style;
  }

  public int getStyle() {
    return style;
  }

  public void setRaised(boolean raised) {
    this.raised = raised;
  }

  public boolean isRaised() {
    return raised;
  }

  public void setPaintBackground(boolean paintBackground) {
    this.paintBackground = paintBackground;
  }

  public boolean isPaintBackground() {
    return paintBackground;
  }

  public Dimension measure(Object data,
                           Graphics g,
                           int state,
                           RenderContext2 context) {
    // Returns a copy, so callers cannot change the size field through the result.
    return new Dimension(size);
  }

  protected boolean isChecked(Object data,
                              int state,
                              RenderContext2 context) {
    // Null data and any type not tested below give false.
    if (data instanceof Boolean) {
      return ( (Boolean) data).booleanValue();
    }
    else if (data instanceof Variant) {
      // variant type 11 holds a boolean value
      return ( (Variant) data).getType() == 11 ?
          ( (Variant) data).getBoolean() :
          Boolean.valueOf(data.toString()).booleanValue();
    }
    else if (data instanceof String) {
      // True only for the text "true" in any letter case.
      return Boolean.valueOf( (String) data).booleanValue();
    }
    else if (data instanceof Integer) {
      // Any nonzero Integer counts as checked.
      return ( (Integer) data).equals(new Integer(0)) ? false : true;
    }
    return false;
  }

  public void paint(Object data,
                    Graphics g,
                    Rectangle cell,
                    int state,
                    RenderContext2 context) {
    Color cl = g.getColor();
    boolean checked, transparent;
    // A missing context or missing margins fall back to a one-pixel margin on each side.
    Insets margins = (context == null ? new Insets(1, 1, 1, 1) :
                      context.getItemMargins());
    if (margins == null) {
      margins = new Insets(1, 1, 1, 1);
    }
    Rectangle r = new Rectangle(cell.x + margins.left,
                                cell.y + margins.top, size.width, size.height);
    // low nibble: horizontal alignment, high nibble: vertical alignment;
    // 34 centres the mark in both directions
    int alignment = (context == null ? 34 :
                     context.getAlignment());
    // Zero means no alignment was given, so the centred default is used.
    if (alignment == 0) {
      alignment = 34;
    }
    switch (alignment & 0xf) {
      case 2:
        // Example: a 20-pixel-wide cell at x 0 with a 13-pixel box gives r.x = 3. Low-nibble
        // values other than 2, 3 and 4 leave the box at the left margin.
        r.x = cell.x + (cell.width - size.width) / 2;
        break;
      case 3:
        r.x = cell.x + cell.width - size.width - margins.right;
        break;
      case 4:
        // Stretching keeps r.x at the left margin and widens the box to the cell minus both
        // margins.
        r.width = cell.width - margins.left - margins.right;
        break;
    }
    switch (alignment & 0xf0) {
      case 32:
        r.y = cell.y + (cell.height - size.height) / 2;
        break;
      case 48:
        r.y = cell.y + cell.height - size.height - margins.bottom;
        break;
      case 64:
        r.height = cell.height - margins.top - margins.bottom;
        break;
    }
    // Without a context the cell background is left untouched.
    transparent = (context == null || context.isTransparent());
    if (!transparent) {
      g.setColor(context.getBackground());
      g.fillRect(cell.x, cell.y, cell.width, cell.height);
    }
    if (paintBackground) {
      // The frame uses r's size, which alignment 4 or 64 may have stretched to the cell.
      paintFrame(g, r.x, r.y, r.width, r.height, state);
    }
    checked = isChecked(data, state, context);
    // Unchecked values show only the frame.
    if (!checked) {
      g.setColor(cl);
      return;
    }
    // These insets match the fill in paintFrame, 1 pixel inside the raised outline and 2 inside
    // the bevel, so the mark sits in the filled area.
    if (raised) {
      paintMark(g, r.x + 1, r.y + 1, r.width - 2, r.height - 2, state);
    }
    else {
      paintMark(g, r.x + 2, r.y + 2, r.width - 4, r.height - 4, state);
    }
    g.setColor(cl);
  }

  protected void paintFrame(Graphics g, int x, int y, int w, int h, int state) {
    if (raised) {
      // When bit 1 of state is set, the outline, the fill and the mark all switch to their shadow
      // or control colours.
      g.setColor( (state & 1) != 0 ?
                 SystemColor.controlShadow : Color.black);
      g.drawRect(x, y, w - 1, h - 1);
    }
    else {
      // the border is drawn differently when the current colour is the control colour
      if (SystemColor.control.equals(g.getColor())) {
        painter.setFlags(4096);
      }
      else {
        painter.setFlags(0);
      }
      painter.paint(null, g, new Rectangle(x, y, w, h), 0, null);
    }
    // Fills the inside of the frame, leaving its 1- or 2-pixel border visible.
    g.setColor( (state & 1) != 0 ?
               SystemColor.control : SystemColor.window);
    if (!raised) {
      g.fillRect(x + 2, y + 2, w - 4, h - 4);
    }
    else {
      g.fillRect(x + 1, y + 1, w - 2, h - 2);
    }
  }

  protected void paintMark(Graphics g, int x, int y, int w, int h, int state) {
    // Shifts the origin one more pixel in, so with the default size and a sunken frame the mark
    // starts 3 pixels inside the box in a 9 by 9 area.
    x++;
    y++;
    g.setColor( (state & 1) != 0 ?
               SystemColor.controlShadow : SystemColor.windowText);
    if (style == STYLE_CHECK) {
      // Draws h/3 pairs of lines from a shared lower point at b, one going up-left and one going
      // up-right. Example with w = h = 9: a = 3 and b = x + 2, the first pair runs from (x+2, y+6)
      // to (x, y+4) and to (x+6, y+2), and each later pair is one pixel higher.
      int a = h / 3;
      int b = x + w / 3 - 1;
      for (int index = 1; index <= a; index++) {
        g.drawLine(b, y + h - index - 2, x, y + a - index + h / 2 - 2);
        g.drawLine(b ,y + h - index - 2, x + w - 3, y + a - index);
      }
    }
    else if (style == STYLE_CROSS) {
      // Each diagonal is drawn three times, offset by one pixel to either side, so the cross is
      // thicker.
      g.drawLine(x, y, x + w - 3, y + h - 3);
      g.drawLine(x + 1, y, x + w - 3, y + h - 4);
      g.drawLine(x, y + 1, x + w - 4, y + h - 3);
      g.drawLine(x, y + h - 3, x + w - 3, y);
      g.drawLine(x + 1, y + h - 3, x + w - 3, y + 1);
      g.drawLine(x, y + h - 4, x + w - 4, y);
    }
  }
}
