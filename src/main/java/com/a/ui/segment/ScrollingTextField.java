package com.a.ui.segment;

import com.a.events.RenderTarget;
import com.borland.dx.text.ItemFormatter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.KeyEvent;
import java.io.Serializable;

import javax.swing.JScrollPane;

/**
 * A formatted text field which widens to fit its text.
 */

public class ScrollingTextField extends FormattedTextField implements Serializable {

  private int extraWidth = 5;

  private Rectangle originalBounds;

  public ScrollingTextField(int columns, ItemFormatter formatter) {
    super(columns, formatter);
  }

  public ScrollingTextField(int columns) {
    super(columns);
  }

  public ScrollingTextField() {
  }

  public int getExtraWidth() {
    return this.extraWidth;
  }

  public void setExtraWidth(int extraWidth) {
    this.extraWidth = extraWidth;
  }

  /**
   * This widens the caller's rectangle by extraWidth. originalBounds must be set before
   * resizeToContent reads it, so this must run before key events or updateBounds.
   */
  public void render(Object aValue, Rectangle aBounds, RenderTarget aTarget) {
    aBounds.width += extraWidth;
    originalBounds = new Rectangle(aBounds);
    super.render(aValue, aBounds, aTarget);
    resizeToContent();

    // Moving the caret collapses the selection the superclass made, so the selection is saved and
    // restored.
    int selStart = getSelectionStart();
    int selEnd = getSelectionEnd();

    int pos = getCaretPosition();
    setCaretPosition(0);
    setCaretPosition(pos);
    setSelectionStart(selStart);
    setSelectionEnd(selEnd);
  }

  /**
   * Moves the edit box to the given location and resizes it to its content.
   */
  public void updateBounds(Rectangle aBounds) {
    setLocation(aBounds.x, aBounds.y);
    resizeToContent();
  }

  /**
   * The field resizes on key pressed and typed events, once the key has reached the text, and not
   * on released events.
   */
  protected void processKeyEvent(KeyEvent e) {
    super.processKeyEvent(e);
    if (e.getID() == KeyEvent.KEY_RELEASED) {
      return;
    }
    EventQueue.invokeLater(this::resizeToContent);
  }

  /**
   * Widens the field when its text no longer fits the original bounds,
   * limited by the right edge of the visible area.
   */
  private void resizeToContent() {
    Dimension prefDim = getPreferredSize();

    Dimension dim = getSize();
    if (dim.width == prefDim.width) {
      return;
    }
    // The field grows only when its text no longer fits the original bounds, and its height stays
    // the same.
    if (prefDim.width <= originalBounds.width) {
      return;
    }
    dim = new Dimension(0, dim.height);

    Rectangle visibleArea = getVisibleArea();

    // Width is clipped to the visible right edge: viewport x 0, width 400, field at 300, preferred
    // 150 and extra 5 give 100.
    if (prefDim.width + this.extraWidth <
        visibleArea.width + visibleArea.x - getLocation().x) {
      dim.width = prefDim.width + this.extraWidth;
    }
    else {
      dim.width = visibleArea.width + visibleArea.x -
          getLocation().x;
    }
    setSize(dim);
  }

  /**
   * The parent must not be null. The view area is read from the grandparent's scroll pane;
   * otherwise it is the parent's own bounds at origin.
   */
  private Rectangle getVisibleArea() {
    Component parent = getParent();
    Component boss = parent.getParent();
    if (boss instanceof ScrollPane) {
      Point p0 = ((ScrollPane)boss).getScrollPosition();
      Dimension dim = ((ScrollPane)boss).getViewportSize();
      return new Rectangle(p0.x, p0.y, dim.width, dim.height);
    }
    else if (boss instanceof JScrollPane) {
      return new Rectangle(((JScrollPane)boss).getViewport().getViewRect());
    }
    Rectangle bounds = parent.getBounds();
    if (bounds == null) {
      return new Rectangle();
    }
    bounds.x = 0;
    bounds.y = 0;
    return bounds;
  }
}
