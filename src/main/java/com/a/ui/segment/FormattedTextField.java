package com.a.ui.segment;

import com.a.events.ComponentHandle;
import com.a.events.RenderTarget;
import com.lanvitec.TextFitter;
import com.borland.dx.dataset.Variant;
import com.borland.dx.text.InvalidFormatException;
import com.borland.dx.text.ItemFormatter;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.io.Serializable;

/**
 * A cell editor using a <code>TextField</code> component.
 */
public class FormattedTextField extends TextField implements ComponentHandle, Serializable {
  private static final long serialVersionUID = 200L;

  /**
   * Formatter used in this editor.
   */
  ItemFormatter formatter;

  int columns;

  /**
   * Creates a <code>FormattedTextField</code> with a formatter and a specified
   * number of columns. If <code>formatter</code> is <code>null</code> then
   * values are shown with <code>toString()</code>.
   *
   * @param columns number of columns.
   * @param formatter an optional formatter or <code>null</code>.
   * @see com.borland.dx.dataset.Variant
   * @see com.borland.dx.text.ItemFormatter
   */
  public FormattedTextField(int columns, ItemFormatter formatter) {
    this.formatter = formatter;
    this.columns = columns;
  }

  public FormattedTextField(int columns) {
    this(columns, null);
  }

  /**
   * Without arguments the field is built with one column and no formatter.
   */
  public FormattedTextField() {
    this(1, null);
  }

  /**
   * aBounds must not be null. The formatter is used only for Variant values; other values use
   * toString(). A format failure shows empty text.
   */
  public void render(Object aValue, Rectangle aBounds, RenderTarget aTarget) {
    String value = "";

    try {
      if (formatter != null && (aValue instanceof Variant)) {
        value = formatter.format(aValue);
      }
      else if (aValue == null) {
        value = "";
      }
      else {
        value = (aValue == null)? "": aValue.toString();
      }
    }
    catch (InvalidFormatException exc) {
      value = "";
    }

    setText(value);

    if (aTarget != null) {
      setBackground(aTarget.getBackground());
      setForeground(aTarget.getForeground());
      setFont(aTarget.getFont());
    }

    // The bounds are set before the caret is placed, and the caret is placed after the text is
    // set.
    setBounds(aBounds.x, aBounds.y, aBounds.width, aBounds.height);
    setVisible(true);

    // without a point the whole text is selected, otherwise the caret goes to the point
    Point p = aTarget==null? null: aTarget.getLocation();
    if (p == null) {
      if (value != null) {
        select(0, value.length());
      }
    }
    else {
      if (value != null) {
        // The x offset of the point inside the field picks the character index for an empty
        // selection.
        int pos = TextFitter.fitTextIndex(p.x - aBounds.x, value, p, getFont());
        select(pos, pos);
      }
    }

    requestFocus();
  }

  public void updateBounds(Rectangle aBounds) {
    setBounds(aBounds.x, aBounds.y, aBounds.width, aBounds.height);
  }

  /**
   * The value comes back parsed when parsing works and as the raw String otherwise, so callers
   * must accept either.
   */
  public Object getValue() {
    if (formatter != null) {
      try {
        return formatter.parse(getText());
      }
      catch (InvalidFormatException exc) {}
    }
    return getText();
  }

  public Component getComponent() {
    return this;
  }

  public boolean isEditing() {
    return true;
  }

  public void setVisible2(boolean readonly) {}
}
