package com.a.a.split;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Hashtable;

/*
Each component uses an AWT constraint object
(component, Object) to specify its Bounds.
A width or height of zero or less means the component's
preferred (or minimum) size is used.
*/

public class BoundsLayout implements LayoutManager2, Serializable {

  private static final long serialVersionUID = 200L;
  Hashtable constraints = new Hashtable();
  int fixedWidth;
  int fixedHeight;

  final static Bounds defaultBounds = new Bounds();

  public BoundsLayout() {
    // nothing
  }

  public BoundsLayout(int fw, int fh) {
    fixedWidth = fw;
    fixedHeight = fh;
  }
  public int getFixedWidth() {
    return fixedWidth;
  }
  public void setFixedWidth(int w) {
    fixedWidth = w;
  }
  public int getFixedHeight() {
    return fixedHeight;
  }
  public void setFixedHeight(int h) {
    fixedHeight = h;
  }
  public String toString() {
    return labels[0] + fixedWidth + labels[1] + fixedHeight + "";
  }

  /**
  * This method is empty.
  * Constraints and size depend on the Bounds object.
  */
  public void addLayoutComponent(String s, Component c) {}
  public void removeLayoutComponent(Component c) {
    constraints.remove(c);
  }
  public Dimension preferredLayoutSize(Container c) {
    return computeLayoutSize(c, true);
  }
  public Dimension minimumLayoutSize(Container c) {
    return computeLayoutSize(c, false);
  }

  public void layoutContainer(Container container) {
    Insets insets = container.getInsets();
    int ncomponents = container.getComponentCount();
    for ( int i=0; i<ncomponents; i++ ) {
      Component component = container.getComponent(i);
      if ( component.isVisible() ) {
        Rectangle r = componentBounds(component, true);
        component.setBounds(
          insets.left + r.x,
          insets.top + r.y,
          r.width,
          r.height
        );
      }
    }
  }

  public void addLayoutComponent(Component c, Object constraints) {
    if ( constraints instanceof Bounds ) {
      this.constraints.put(c, constraints);
    }
  }

  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }
  public float getLayoutAlignmentX(Container target) {
    return 0.5f;
  }
  public float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }
  public void invalidateLayout(Container target) {}
  // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  /**
  * Get the constraints for the specified component.
  * Use the defaults if no constraints were specified.
  * Get the component's minimum or preferred size if it hasn't been set.
  * @return the bounds of the specified object, within a Rectangle.
  */
  Rectangle componentBounds(Component component, boolean pref) {
    Bounds bounds = (Bounds) constraints.get(component);
    if ( bounds == null ) bounds = defaultBounds;
    Rectangle r = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
    if ( r.width > 0 && r.height > 0 ) {
      return r;
    }
    Dimension preferredSize
          =  pref
      ?  component.getPreferredSize()
      :  component.getMinimumSize();
    if ( r.width <= 0 ) r.width = preferredSize.width;
    if ( r.height <= 0 ) r.height = preferredSize.height;
    return r;
  }

  Dimension computeLayoutSize(Container container, boolean pref) {
    Dimension dim = new Dimension(0, 0);
    // with both sides fixed the components need not be measured
    if ( !(fixedWidth > 0 && fixedHeight > 0) ) {
      int ncomponents = container.getComponentCount();
      for ( int i=0; i<ncomponents; i++ ) {
        Component component = container.getComponent(i);
        if ( component.isVisible() ) {
          Rectangle r = componentBounds(component, pref);
          dim.width = Math.max(dim.width, r.x + r.width);
          dim.height= Math.max(dim.height,r.y + r.height);
        }
      }
    }
    if ( fixedWidth > 0 ) dim.width = fixedWidth;
    if ( fixedHeight > 0 ) dim.height = fixedHeight;
    Insets insets = container.getInsets();
    dim.width += insets.left + insets.right;
    dim.height+= insets.top + insets.bottom;
    return dim;
  }
  // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
  private static String[] labels = { "", "" };
}
