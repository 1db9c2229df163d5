/*
 * Lays out AWT components in a binary tree of split panes. Leaves hold a component and its name;
 * inner nodes hold two children and the fractions that divide their rectangle, side by side when
 * orthogonalRatio is 1.0 and stacked otherwise. Inserting turns a named leaf into an inner node
 * holding the old and new components, and removing collapses a parent by copying the sibling into
 * it. setBounds walks the tree top-down and records firstWidth and firstHeight, which nodeAt and
 * dividerBounds then read, so a layout pass must come before hit-testing; divider drags change
 * fractions that take effect at the next setBounds.
 */
package com.a.a.split;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class SplitNode2 implements Serializable
{
  /**
   * A non-null value marks a leaf; inner nodes keep this null and have non-null first and second.
   * Transient because writeObject writes it separately.
   */
  transient Component component;
  
  String name;
  
  SplitNode2 first;
  SplitNode2 second;
  
  /**
   * Filled in place by setBounds, so child lookups keep the same Rectangle object.
   */
  Rectangle bounds = new Rectangle();
  
  /**
   * Share of the width given to the first child in a side-by-side split; stays 1.0 when horizontal
   * is true and the node stacks its children by orthogonalRatio instead.
   */
  float ratio;
  
  float orthogonalRatio;
  
  /**
   * Pixel offset of the divider from the node's left or top edge, set by layoutChildren for the
   * active axis.
   */
  int firstWidth;
  int firstHeight;
  boolean horizontal;
  /**
   * When true, layoutChildren uses the complementary fraction and exchanges the two rectangles,
   * placing the first child on the far side of the divider.
   */
  boolean swapped = false;
  
  private static String[] strings;
  
  static
  {
    // The five constraint constants, always compared with equals; [1] and [2] select stacking, [0]
    // and [2] select swapping, and split passes [4] when it builds leaves.
    strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
  }
  
  // Unmasks an XOR-encoded string constant.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 127;
          break;
        case 1:
          key = 25;
          break;
        case 2:
          key = 70;
          break;
        case 3:
          key = 70;
          break;
        default:
          key = 49;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
  
  /**
   * Builds a leaf. The constraint must be non-null because equals is called on it.
   */
  public SplitNode2(String name, Component component, String constraint)
  {
    this.component = component;
    this.name = name;
    this.ratio = 1.0F;
    this.orthogonalRatio = 0.5F;
    



    this.horizontal = ((constraint.equals(strings[2])) || (constraint.equals(strings[1])));
    

    this.swapped = ((constraint.equals(strings[2])) || (constraint.equals(strings[0])));
  }
  
  /**
   * Builds an inner node; a stacking constraint puts fraction in orthogonalRatio, and any other
   * value, including one matching no constant, puts it in ratio.
   */
  public SplitNode2(SplitNode2 first, SplitNode2 second, String constraint, float fraction)
  {
    this.first = first;
    this.second = second;
    if ((constraint.equals(strings[2])) || 
      (constraint.equals(strings[1])))
    {
      this.horizontal = true;
      this.ratio = 1.0F;
      this.orthogonalRatio = fraction;
    }
    else
    {
      this.horizontal = false;
      this.ratio = fraction;
      this.orthogonalRatio = 1.0F;
    }
    if ((constraint.equals(strings[2])) || 
      (constraint.equals(strings[0]))) {
      this.swapped = true;
    }
  }
  
  void reset() {}
  
  /**
   * Has no effect on leaves. The drag weight is stored as its complement, so weight 0.3 gives a
   * fraction of 0.7; a constraint matching none of the four branches still recomputes swapped but
   * leaves the fractions alone.
   */
  public void applyConstraint(Component component, DragInfo dragInfo)
  {
    if (this.component != null) {
      return;
    }
    this.swapped = ((dragInfo.constraint.equals(strings[2])) || 
      (dragInfo.constraint.equals(strings[0])));
    
    if (dragInfo.constraint.equals(strings[1]))
    {
      this.orthogonalRatio = (1.0F - dragInfo.weight);
      this.ratio = 1.0F;
      this.horizontal = true;
    }
    else if (dragInfo.constraint.equals(strings[2]))
    {
      this.orthogonalRatio = (1.0F - dragInfo.weight);
      this.ratio = 1.0F;
      this.horizontal = true;
    }
    else if (dragInfo.constraint.equals(strings[3]))
    {
      this.ratio = (1.0F - dragInfo.weight);
      this.orthogonalRatio = 1.0F;
      this.horizontal = false;
    }
    else if (dragInfo.constraint.equals(strings[0]))
    {
      this.ratio = (1.0F - dragInfo.weight);
      this.orthogonalRatio = 1.0F;
      this.horizontal = false;
    }
  }
  
  /**
   * On a leaf, moves the existing component into a new first leaf and the new one into a second
   * leaf, both built with strings[4], so they start unswapped and side by side.
   */
  public void split(String newName, Component newComponent, String constraint, float fraction)
  {
    if (this.component != null) {
      this.first = new SplitNode2(this.name, this.component, strings[4]);
      this.component = null;
      this.name = null;
      this.second = new SplitNode2(newName, newComponent, strings[4]);
      
      // The fraction is inverted, so 0.25 becomes 0.75; a result outside 0..1, such as 1.5
      // becoming -0.5, falls back to 0.5.
      fraction = 1.0F - fraction;
      if (fraction > 1.0F) { fraction = 0.5F;
      }
      else if (fraction < 0.0F) { fraction = 0.5F;
      }
      // With no constraint, the axis is chosen from the leaf's current horizontal flag: a stacked
      // leaf splits side by side and the reverse; swapped is left as it was.
      if (constraint == null) {
        constraint = 
          this.horizontal ? strings[3] : strings[1];
      }
      else if ((constraint.equals(strings[3])) || 
        (constraint.equals(strings[1]))) {
        this.swapped = false;
      }
      else {
        this.swapped = true;
        // Constraints matching none of [0], [2] or [4] also reset the fraction to 0.5.
        if ((!constraint.equals(strings[0])) && 
          (!constraint.equals(strings[2])) && 
          (!constraint.equals(strings[4]))) {
          fraction = 0.5F;
        }
      }
      // Only [0] and [3] produce a side-by-side split; every other constraint ends in a stacked
      // one.
      if ((constraint.equals(strings[0])) || 
        (constraint.equals(strings[3])))
      {
        this.ratio = fraction;
        this.orthogonalRatio = 1.0F;
        this.horizontal = false;
      }
      else
      {
        this.ratio = 1.0F;
        this.orthogonalRatio = fraction;
        this.horizontal = true;
      }
      return;
    }
    

    // On an inner node, the caller's constraint is discarded and the split goes to the second
    // child along the opposite axis of this node, so repeated calls alternate directions down the
    // right-hand edge.
    if (this.horizontal) {
      constraint = 
        strings[3];
    } else {
      constraint = 
        strings[1];
    }
    this.second.split(newName, newComponent, constraint, fraction);
  }
  
  /**
   * Searches depth-first, first subtree before second, and splits the first leaf whose name equals
   * targetName; leaves with a null name never match, and false means no leaf matched.
   */
  public boolean insert(String newName, String targetName, String constraint, Component newComponent, float fraction)
  {
    if (this.component != null) {
      if ((this.name == null) || 
        (!this.name.equals(targetName))) {
        return false;
      }
      split(newName, newComponent, constraint, fraction);
      return true;
    }
    if (this.first.insert(newName, targetName, constraint, newComponent, fraction)) return true;
    return this.second.insert(newName, targetName, constraint, newComponent, fraction);
  }
  

  /**
   * For a side-by-side split the width must fit each child at its share: first width 100 at ratio
   * 0.25 needs 400, second width 60 at 0.75 needs 80, so 400 is used; a fraction of at least 0.999
   * takes the first child's size alone, and 0 takes the second's.
   */
  public Dimension preferredSize(int dividerSize)
  {
    Dimension size = null;
    try
    {
      if (this.component != null) {
        size = this.component.getPreferredSize();
        return size;
      }
      Dimension firstSize = this.first.preferredSize(dividerSize);
      Dimension secondSize = this.second.preferredSize(dividerSize);
      
      if (!this.horizontal) {
        if (this.ratio >= 0.999D) {
          size = firstSize;
        }
        else if (this.ratio == 0.0D) {
          size = secondSize;
        }
        else {
          size = new Dimension((int)Math.max(firstSize.width / this.ratio, (float)secondSize.width / (1.0D - this.ratio)), Math.max(firstSize.height, secondSize.height));
        }
        // Adds the two divider halves plus one pixel along the split axis.
        size.width += dividerSize + dividerSize + 1;
        return size;
      }
      if (this.orthogonalRatio >= 0.999D) size = firstSize;
      else if (this.orthogonalRatio == 0.0D) size = secondSize; else {
        size = new Dimension(Math.max(firstSize.width, secondSize.width), (int)Math.max(firstSize.height / this.orthogonalRatio, (float)secondSize.height / (1.0D - this.orthogonalRatio)));
      }
      size.height += dividerSize + dividerSize + 1;
    }
    catch (Exception exception) {}
    return size;
  }
  

  /**
   * Returns the name of the leftmost leaf, descending through first children.
   */
  public String getName()
  {
    if (this.component != null) {
      return this.name;
    }
    return this.first.getName();
  }
  
  /**
   * Returns the matching leaf if called on it, otherwise the inner node whose direct child holds
   * target, searching the first subtree before the second; null when absent.
   */
  public SplitNode2 find(Component target) {
    if (this.component != null) {
      if (this.component == target) {
        return this;
      }
      return null;
    }
    if (this.first.component == target) { return this;
    }
    if (this.second.component == target) { return this;
    }
    SplitNode2 found = this.first.find(target);
    if (found != null) { return found;
    }
    return this.second.find(target);
  }
  

  /**
   * index.x is a cursor shared across the recursion, and names must have room for every leaf. Each
   * inner node writes the leftmost name of its second child, so with includeFirst at the top call
   * the tree (A | (B | C)) yields A, B, C, each leaf once.
   */
  void collectNames(Point index, String[] names, boolean includeFirst)
  {
    if (this.component == null) {
      if (includeFirst) {
        names[index.x] = this.first.getName();
        index.x += 1;
      }
      names[index.x] = this.second.getName();
      index.x += 1;
      
      this.first.collectNames(index, names, false);
      this.second.collectNames(index, names, false);
    }
  }
  

  /**
   * Like find, but a match in a first child returns the passed parent when one is given, otherwise
   * that child; recursion into the second child passes this node as the parent.
   */
  public SplitNode2 findWithin(Component target, SplitNode2 parent)
  {
    if (this.component != null) {
      if (this.component == target) {
        return this;
      }
      return null;
    }
    if (this.first.component == target) {
      if (parent != null) return parent;
      return this.first;
    }
    if (this.second.component == target) return this;
    SplitNode2 found = this.first.findWithin(target, parent);
    if (found != null) return found;
    return this.second.findWithin(target, this);
  }
  

  /**
   * Only direct children are checked, so it must be called on the target's parent. The sibling's
   * contents are copied into this node so it keeps its place in the tree, and the detached leaf
   * receives this node's layout fields plus a link to it; null means neither child held target.
   */
  public SplitNode2 remove(Component target)
  {
    if (this.first.component == target) {
      SplitNode2 removed = this.first;
      removed.ratio = this.ratio;
      removed.orthogonalRatio = this.orthogonalRatio;
      removed.swapped = this.swapped;
      removed.horizontal = this.horizontal;
      
      copyFrom(this.second);
      
      removed.first = this;
      removed.second = null;
      return removed;
    }
    if (this.second.component == target) {
      SplitNode2 removed = this.second;
      removed.ratio = this.ratio;
      removed.orthogonalRatio = this.orthogonalRatio;
      removed.swapped = this.swapped;
      removed.horizontal = this.horizontal;
      
      copyFrom(this.first);
      removed.first = null;
      removed.second = this;
      return removed;
    }
    return null;
  }
  

  Rectangle dividerBounds(int dividerSize)
  {
    if (this.component != null) {
      return new Rectangle(this.bounds.x - dividerSize, this.bounds.y + this.firstHeight - dividerSize, this.bounds.width + dividerSize, dividerSize);
    }
    // For an inner node the strip sits right after whichever child is on the near side, which is
    // the second child when swapped.
    if (this.orthogonalRatio != 1.0F) {
      if (this.swapped) {
        return new Rectangle(this.second.bounds.x, this.second.bounds.y + this.second.bounds.height, this.second.bounds.width, dividerSize);
      }
      return new Rectangle(this.first.bounds.x, this.first.bounds.y + this.first.bounds.height, this.first.bounds.width, dividerSize);
    }
    if (this.swapped) {
      return new Rectangle(this.second.bounds.x + this.second.bounds.width, this.second.bounds.y, dividerSize, this.second.bounds.height);
    }
    return new Rectangle(this.first.bounds.x + this.first.bounds.width, this.first.bounds.y, dividerSize, this.first.bounds.height);
  }
  
  /**
   * Converts the pointer position into a fraction along the split axis: bounds.x 100, width 400
   * and x 200 give 0.25, or 0.75 when swapped.
   */
  void dragDivider(int x, int y)
  {
    if (this.component != null) return;
    if (this.orthogonalRatio == 1.0F) {
      this.ratio = ((float)(x - this.bounds.x) / this.bounds.width);
      if (this.swapped) this.ratio = 
          (1.0F - this.ratio);
      if (this.ratio < 0.0F) this.ratio = 0.0F; else
        if (this.ratio >= 1.0F) this.ratio = 0.999F;
      return;
    }
    if (this.swapped) this.orthogonalRatio = 
        (1.0F - this.orthogonalRatio);
    this.orthogonalRatio = ((float)(y - this.bounds.y) / this.bounds.height);
    if (this.swapped) this.orthogonalRatio = 
        (1.0F - this.orthogonalRatio);
    // Capping at 0.999 keeps orthogonalRatio from reaching 1.0, which would switch the node to
    // side-by-side mode.
    if (this.orthogonalRatio < 0.0F) this.orthogonalRatio = 0.0F; else
      if (this.orthogonalRatio >= 1.0F) this.orthogonalRatio = 0.999F;
  }
  
  /**
   * Returns the inner node whose divider lies within tolerance of the pointer along its split
   * axis, otherwise descends toward the pointer's side; leaves return null.
   */
  SplitNode2 nodeAt(int x, int y, int tolerance)
  {
    if (this.bounds == null) return null;
    if (this.component != null) return null;
    int offset;
    if (this.orthogonalRatio == 1.0F)
    {
      offset = x - (this.bounds.x + this.firstWidth);
    }
    else offset = y - (this.bounds.y + this.firstHeight);
    if (Math.abs(offset) <= tolerance) return this;
    boolean before = offset < 0;
    

    // A pointer before the divider belongs to the first child, unless swapped has moved that child
    // after it.
    if (before ^ this.swapped) {
      return this.first.nodeAt(x, y, tolerance);
    }
    return this.second.nodeAt(x, y, tolerance);
  }
  
  /**
   * Copies the rectangle's values rather than keeping the caller's object.
   */
  void setBounds(Rectangle rectangle, int dividerSize)
  {
    this.bounds.x = rectangle.x;
    this.bounds.y = rectangle.y;
    this.bounds.width = rectangle.width;
    this.bounds.height = rectangle.height;
    if (this.component != null) {
      // Skips components already at these bounds; containers that move are laid out again so their
      // own children follow.
      if (this.component.getBounds().equals(this.bounds)) return;
      this.component.setBounds(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
      if ((this.component instanceof Container)) { ((Container)this.component).doLayout();
      }
      return;
    }
    Rectangle firstRectangle = new Rectangle();
    Rectangle secondRectangle = new Rectangle();
    layoutChildren(this.bounds, firstRectangle, secondRectangle, dividerSize);
    this.first.setBounds(firstRectangle, dividerSize);
    this.second.setBounds(secondRectangle, dividerSize);
  }
  
  /**
   * A leaf source copies only component and name, leaving this node's fractions and child links
   * untouched; an inner source shares its children rather than copying them.
   */
  void copyFrom(SplitNode2 other)
  {
    if (other.component != null) {
      this.component = other.component;
      this.name = other.name;
      return;
    }
    this.component = null;
    this.first = other.first;
    this.second = other.second;
    this.ratio = other.ratio;
    this.orthogonalRatio = other.orthogonalRatio;
    this.swapped = other.swapped;
    this.horizontal = other.horizontal;
  }
  

  /**
   * Both divider halves are reserved between the children: width 410, divider size 5 and fraction
   * 0.5 give firstWidth 200, with the second rectangle starting 210 pixels in and 200 wide.
   */
  void layoutChildren(Rectangle boundsRectangle, Rectangle rectangle1, Rectangle rectangle2, int dviderSize)
  {
    int dividerPixels = dviderSize + dviderSize;
    if (this.orthogonalRatio == 1.0F) {
      float r = this.ratio;
      if (this.swapped) r = 1.0F - r;
      this.firstWidth = ((int)((boundsRectangle.width - dividerPixels) * r));
      rectangle1.x = boundsRectangle.x;
      rectangle1.y = boundsRectangle.y;
      rectangle1.width = this.firstWidth;
      rectangle1.height = boundsRectangle.height;
      rectangle2.x = (boundsRectangle.x + this.firstWidth + dividerPixels);
      rectangle2.y = boundsRectangle.y;
      rectangle2.width = (boundsRectangle.width - this.firstWidth - dividerPixels);
      rectangle2.height = boundsRectangle.height;
    } else {
      float r = this.orthogonalRatio;
      if (this.swapped) r = 1.0F - r;
      this.firstHeight = ((int)((boundsRectangle.height - dividerPixels) * r));
      rectangle1.x = boundsRectangle.x;
      rectangle1.y = boundsRectangle.y;
      rectangle1.width = boundsRectangle.width;
      rectangle1.height = this.firstHeight;
      rectangle2.x = boundsRectangle.x;
      rectangle2.y = (boundsRectangle.y + this.firstHeight + dividerPixels);
      rectangle2.width = boundsRectangle.width;
      rectangle2.height = (boundsRectangle.height - this.firstHeight - dividerPixels);
    }
    
    // After the swap, firstWidth and firstHeight still measure the near rectangle, which is where
    // the divider is, as nodeAt expects.
    if (this.swapped) {
      Rectangle localRectangle = new Rectangle(rectangle1.x, rectangle1.y, rectangle1.width, rectangle1.height);
      
      rectangle1.x = rectangle2.x;
      rectangle1.y = rectangle2.y;
      rectangle1.width = rectangle2.width;
      rectangle1.height = rectangle2.height;
      
      rectangle2.x = localRectangle.x;
      rectangle2.y = localRectangle.y;
      rectangle2.width = localRectangle.width;
      rectangle2.height = localRectangle.height;
    }
  }
  
  /**
   * Writes the component after the default fields, substituting null when it is not Serializable.
   */
  private void writeObject(ObjectOutputStream stream) throws IOException {
    stream.defaultWriteObject();
    Component candidate = this.component;
    if (!(candidate instanceof Serializable)) {
      candidate = null;
    }
    stream.writeObject(candidate);
  }
  
  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
    Object candidate = stream.readObject();
    // Restores the component only if the stream yielded one; otherwise the node comes back with a
    // null component.
    if ((candidate instanceof Component)) {
      this.component = ((Component)candidate);
    }
  }
}
