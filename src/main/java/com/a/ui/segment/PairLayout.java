/*
 * Renders two child renderers as one cell, either side by side or stacked. A Pair value is split
 * into its two halves; any other value goes whole to both children. Every measure, paint and
 * layoutChildren call first points the two per-item delegate contexts at the caller's context, so
 * each child sees that context through its own delegate. paint runs layoutChildren to get each
 * child's slot, optionally fills the background, and then paints each child in its slot. The child
 * renderers are transient, so they are serialized separately in a table keyed by position.
 */
package com.a.ui.segment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.SwingConstants;

import com.a.events.CellRenderer;
import com.a.events.RenderContext2;
import com.lanvitec.Pair;

public class PairLayout implements CellRenderer, Serializable {
  private static final long serialVersionUID = 200L;

  /**
   * Receives the first half of a Pair, or the whole value otherwise; it is written out by
   * writeObject only when it is Serializable.
   */
  protected transient CellRenderer first;

  protected transient CellRenderer second;

  /**
   * Added around the children in measure and used as edge offsets in layoutChildren; it must be
   * non-null before either runs.
   */
  protected Insets padding = new Insets(1, 1, 1, 1);

  /**
   * measure and paint treat any value other than SwingConstants.HORIZONTAL as stacked.
   */
  protected int orientation = SwingConstants.HORIZONTAL;

  /**
   * In layoutChildren the low four bits pick the horizontal case and the next four bits pick the
   * vertical case; 34 gives 2 and 32, which are the centring branches.
   */
  protected int alignment = 34;

  /**
   * Pixels between the two children along the orientation; the no-argument constructor leaves it
   * 0, and the other constructors default it to 4.
   */
  protected int gap;

  /**
   * Background fill for paint when there is no context, or when the context reports no background.
   */
  protected Color color;

  protected boolean transparent = true;

  /**
   * Passed to the first child as its context, and reused across calls rather than created per
   * call.
   */
  DelegateBase firstDelegate = new FirstItemDelegate(this);

  DelegateBase secondDelegate = new SecondItemDelegate(this);

  /**
   * Leaves both children null, so setFirst and setSecond must be called before measure, paint or
   * layoutChildren, which dereference them.
   */
  public PairLayout() {
  }

  /**
   * Defaults to horizontal orientation, alignment 34 and a gap of 4.
   */
  public PairLayout(CellRenderer first, CellRenderer second) {
    this(first, second, SwingConstants.HORIZONTAL, 34, 4);
  }

  public PairLayout(CellRenderer first, CellRenderer second, int orientation) {
    this(first, second, orientation, 34, 4);
  }

  public PairLayout(CellRenderer first, CellRenderer second, int orientation, int align) {
    this(first, second, orientation, align, 4);
  }

  public PairLayout(CellRenderer first, CellRenderer second, int orientation, int align,
      int gap) {
    this.first = first;
    this.second = second;
    this.orientation = orientation;
    this.alignment = align;
    this.gap = gap;
  }

  public void setFirst(CellRenderer first) {
    this.first = first;
  }

  public CellRenderer getFirst() {
    return first;
  }

  public void setSecond(CellRenderer second) {
    this.second = second;
  }

  public CellRenderer getSecond() {
    return second;
  }

  public void setPadding(Insets padding) {
    this.padding = padding;
  }

  public Insets getPadding() {
    return padding;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  public int getOrientation() {
    return orientation;
  }

  public void setAlignment(int align) {
    alignment = align;
  }

  public int getAlignment() {
    return alignment;
  }

  public void setGap(int gap) {
    this.gap = gap;
  }

  public int getGap() {
    return gap;
  }

  public void setColor(Color c) {
    color = c;
  }

  public Color getColor() {
    return color;
  }

  public void setTransparent(boolean b) {
    transparent = b;
  }

  public boolean isTransparent() {
    return transparent;
  }

  /**
   * Example: horizontal children of 30x10 and 20x14, with gap 4 and padding 1 on every side, give
   * a width of 30+4+20+2 = 56 and a height of max(10,14)+2 = 16.
   */
  public Dimension measure(Object value, Graphics gc, int state, RenderContext2 ds) {
    firstDelegate.delegate = ds;
    secondDelegate.delegate = ds;
    Dimension ps1;
    Dimension ps2;

    // Any non-Pair value, including null, goes whole to both children.
    if (value instanceof Pair) {
      ps1 = first.measure(((Pair) value).first, gc, state, firstDelegate);
      ps2 = second.measure(((Pair) value).second, gc, state, secondDelegate);
    } else {
      ps1 = first.measure(value, gc, state, firstDelegate);
      ps2 = second.measure(value, gc, state, secondDelegate);
    }

    if (orientation == SwingConstants.HORIZONTAL) {
      return new Dimension(ps1.width + gap + ps2.width + padding.left + padding.right,
          Math.max(ps1.height, ps2.height) + padding.top + padding.bottom);
    } else {
      return new Dimension(Math.max(ps1.width, ps2.width) + padding.left + padding.right,
          ps1.height + gap + ps2.height + padding.top + padding.bottom);
    }
  }

  public void paint(Object value, Graphics gc, Rectangle bounds, int state, RenderContext2 ds) {
    firstDelegate.delegate = ds;
    secondDelegate.delegate = ds;

    Rectangle bounds1 = new Rectangle();
    Rectangle bounds2 = new Rectangle();

    // Computes both child slots before anything is drawn; this measures the children a second
    // time.
    layoutChildren(value, gc, bounds, state, ds, bounds1, bounds2);
    // without a context the flag decides whether the background gets filled
    boolean b = transparent;

    if (ds != null) {
      b = ds.isTransparent();
    }

    // The fill colour falls through the context background, then color, then the graphics' current
    // colour, so a fill always has a colour. The previous colour is restored afterwards, so the
    // children start from it.
    if (!b) {
      Color oldColor = gc.getColor();
      Color background = (ds == null ? getColor() : ds.getBackground());
      if (background == null) {
        background = getColor();
      }
      if (background == null) {
        background = gc.getColor();
      }
      gc.setColor(background);
      gc.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
      gc.setColor(oldColor);
    }

    if (value instanceof Pair) {
      first.paint(((Pair) value).first, gc, bounds1, state, firstDelegate);
      second.paint(((Pair) value).second, gc, bounds2, state, secondDelegate);
    } else {
      first.paint(value, gc, bounds1, state, firstDelegate);
      second.paint(value, gc, bounds2, state, secondDelegate);
    }
  }

  /**
   * Writes the two child slots into bounds1 and bounds2 in place, overwriting whatever the caller
   * put there; both must be non-null.
   */
  public void layoutChildren(Object value, Graphics gc, Rectangle bounds, int state,
      RenderContext2 ds, Rectangle bounds1, Rectangle bounds2) {
    if (bounds1 == null || bounds2 == null) {
      throw new IllegalArgumentException(Messages.INVALID_BOUNDS);
    }

    Dimension ps1, ps2;

    firstDelegate.delegate = ds;
    secondDelegate.delegate = ds;

    if (value instanceof Pair) {
      ps1 = first.measure(((Pair) value).first, gc, state, firstDelegate);
      ps2 = second.measure(((Pair) value).second, gc, state, secondDelegate);
    } else {
      ps1 = first.measure(value, gc, state, firstDelegate);
      ps2 = second.measure(value, gc, state, secondDelegate);
    }

    // A zero alignment from the context falls back to this layout's own value.
    int cellAligment = (ds == null ? alignment : ds.getAlignment());
    int align = cellAligment;

    if (align == 0) {
      align = alignment;
    }

    int width;
    int height;

    if (orientation == SwingConstants.VERTICAL) {
      width = Math.max(ps1.width, ps2.width);
    } else {
      width = ps1.width + ps2.width + gap + padding.left + padding.right;
    }

    if (orientation == SwingConstants.HORIZONTAL) {
      height = Math.max(ps1.height, ps2.height);
    } else {
      height = ps1.height + ps2.height + gap + padding.top + padding.bottom;
    }

    int x = 0;
    int y = 0;

    // Example: a bounds width of 100, a content width of 56 and align 34 give low bits of 2, so x
    // = (100-56)/2 = 22.
    switch ((align & 0xF)) {
    case 3:
      x = bounds.width - width - padding.right;
      break;
    case 2:
      x = (bounds.width - width) / 2;
      break;
    default:
      x = padding.left;
      break;
    }

    // The same nibble scheme applies vertically: 48 aligns to the bottom edge less padding, 32
    // centres, and anything else uses the top padding.
    switch ((align & 0xF0)) {
    case 48:
      y = bounds.height - height - padding.bottom;
      break;
    case 32:
      y = (bounds.height - height) / 2;
      break;
    default:
      y = padding.top;
      break;
    }

    // Each child is first placed at its preferred size and centred across the orientation, with
    // the second child after the first plus the gap; both are then shifted by the alignment
    // offset.
    if (orientation == SwingConstants.HORIZONTAL) {
      bounds1.x = bounds.x;
      bounds1.y = bounds.y + (bounds.height - ps1.height) / 2;
      bounds1.width = ps1.width;
      bounds1.height = ps1.height;
      bounds2.x = bounds.x + ps1.width + gap;
      bounds2.y = bounds.y + (bounds.height - ps2.height) / 2;
      bounds2.width = ps2.width;
      bounds2.height = ps2.height;
    } else {
      bounds1.x = bounds.x + (bounds.width - ps1.width) / 2;
      bounds1.y = bounds.y;
      bounds1.width = ps1.width;
      bounds1.height = ps1.height;
      bounds2.x = bounds.x + (bounds.width - ps2.width) / 2;
      bounds2.y = bounds.y + ps1.height + gap;
      bounds2.width = ps2.width;
      bounds2.height = ps2.height;
    }

    bounds1.x += x;
    bounds1.y += y;
    bounds2.x += x;
    bounds2.y += y;

    // Copies keep the aligned positions while the originals are stretched below.
    Rectangle b1 = new Rectangle(bounds1);
    Rectangle b2 = new Rectangle(bounds2);

    // The slots are stretched to tile the bounds. The first runs from the start edge to its
    // aligned far edge, the second runs from its aligned start to the far edge, and both span the
    // full cross size.
    if (orientation == SwingConstants.HORIZONTAL) {
      bounds1.x = bounds.x;
      bounds1.width = b1.x + b1.width - bounds.x;
      bounds2.width = bounds.x + bounds.width - b2.x;
      bounds1.y = bounds.y;
      bounds1.height = bounds.height;
      bounds2.y = bounds.y;
      bounds2.height = bounds.height;
    } else {
      bounds1.y = bounds.y;
      bounds1.height = b1.y + b1.height - bounds.y;
      bounds2.height = bounds.y + bounds.height - b2.y;
      bounds1.x = bounds.x;
      bounds1.width = bounds.width;
      bounds2.x = bounds.x;
      bounds2.width = bounds.width;
    }
  }

  /*
   * ---- serialized fields
   */

  private void writeObject(ObjectOutputStream s) throws IOException {
    // Children that are not Serializable are left out of the table, so they come back null after
    // reading.
    s.defaultWriteObject();

    Hashtable t = new Hashtable(2);

    if (first instanceof Serializable) {
      t.put("1", first);
    }

    if (second instanceof Serializable) {
      t.put("2", second);
    }

    s.writeObject(t);
  }

  private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
    s.defaultReadObject();

    Hashtable t = (Hashtable) s.readObject();

    Object o;

    // A missing entry, or one that is not a CellRenderer, leaves the field at its deserialized
    // null.
    if ((o = t.get("1")) instanceof CellRenderer) {
      first = (CellRenderer) o;
    }

    if ((o = t.get("2")) instanceof CellRenderer) {
      second = (CellRenderer) o;
    }
  }
}
