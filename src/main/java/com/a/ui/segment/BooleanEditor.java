package com.a.ui.segment;

import com.a.events.CellPainter;
import com.a.events.RenderTarget;
import com.borland.dx.dataset.Variant;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.io.Serializable;

/**
 * An editor without a component: binding a value toggles it, and getValue returns it in the same
 * kind the value arrived as.
 */
public class BooleanEditor implements CellPainter, Serializable {
  private static final long serialVersionUID = 200L;
  /** Kind of the bound value: 1 Boolean, 2 Variant, 3 String, 4 Integer. */
  protected int type = 1;
  protected boolean value = false;

  public BooleanEditor() {
  }

  /**
   * Get the modifiable value.
   */
  public Object getValue() {
    // Before any bind the type is 1, so the result is Boolean false.
    switch (type) {
    case 1:
      return new Boolean(value);
    case 2:
      Variant v = new Variant();
      v.setBoolean((boolean) value);
      return v;
    case 3:
      return String.valueOf(value);
    case 4:
      if (value) {
        return new Integer(1);
      }
      return new Integer(0);
    default:
      return new Boolean(false);
    }
  }

  /**
   * Returns AWT component associated with this editor.
   */
  public Component getComponent() {
    return null;
  }

  /**
   * Stores the toggled value and marks the renderer.
   */
  public void render(Object aValue, Rectangle aBounds, RenderTarget renderer) {
    // renderer must not be null.
    assignValue(aValue);
    renderer.setHighlighted(true);
  }

  /**
   * Has no effect, this editor has no component.
   */
  public void updateBounds(Rectangle bounds) {}

  /**
   * Check if this editor should be granted keyboard focus.
   */
  public boolean isEditing() {
    return true;
  }

  public void setVisible2(boolean readonly) {}

  /**
   * @return always <code>true</code>.
   */
  public boolean paint(Object value, Rectangle aBounds,
                       RenderTarget context) {
    return true;
  }

  /**
   * Adds a listener for keyboard events.
   */
  public void addKeyListener(KeyListener listener) {}

  /**
   * Removes a listener for keyboard events.
   */
  public void removeKeyListener(KeyListener listener) {}

  ////////////////////////////////////////////////////////////////////////////
  // Non public methods
  ////////////////////////////////////////////////////////////////////////////

  /**
   * Remembers the kind of the given value and stores its negation.
   */
  protected void assignValue(Object value) {
    // Values of other kinds leave type and value as they were.
    if (value instanceof Boolean) {
      type = 1;
      this.value = !((Boolean) value).booleanValue();
    }
    else if (value instanceof Variant) {
      type = 2;
      // Type 11 is read with getBoolean. Other Variants are parsed from toString, so only a
      // case-insensitive "true" counts as true before negation.
      if (((Variant) value).getType() == 11) {
        this.value = !((Variant) value).getBoolean();
      }
      else {
        this.value = !Boolean.valueOf(value.toString()).booleanValue();
      }
    }
    else if (value instanceof String) {
      type = 3;
      this.value = !Boolean.valueOf((String) value).booleanValue();
    }
    else if (value instanceof Integer) {
      type = 4;
      // 0 becomes true and any other integer false, which getValue returns as 1 and 0.
      this.value = value.equals(new Integer(0));
    }
  }
}
