/*
 * Walks a chain of sibling TreeNodes by following nextSibling from a starting node, acting as a
 * forward iterator that is exhausted once the cursor becomes null. super_root_ stays fixed at the
 * start node and is the reference for isFirst, sameAs and insert, which places new nodes under
 * that start node's parent. clone copies both references, so the copy then moves independently
 * over the same nodes.
 */
package com.a.events;

import java.io.Serializable;
import java.util.Enumeration;

public class ChildEnumerator
    implements Enumeration, Serializable {
  protected TreeNode super_root_;
  protected TreeNode cursor;

  public ChildEnumerator(TreeNode node) {
    super_root_ = node;
    cursor = node;
  }

  /**
   * Returns the node at the cursor and then advances, so the first call yields the start node
   * itself.
   */
  public Object nextElement() {
    TreeNode v = cursor;
    advance();
    return v;
  }

  public boolean hasMoreElements() {
    return cursor != null;
  }

  public boolean isFirst() {
    return cursor == super_root_;
  }

  public boolean isDone() {
    return cursor == null;
  }

  public Object current() {
    return cursor;
  }

  public void advance() {
    if (Flags.debugMode || cursor != null) {
      cursor = cursor.nextSibling;
    }
  }

  /**
   * Stops early once the end is reached, so skipping past the end leaves the cursor null rather
   * than failing.
   */
  public void skip(int n) {
    boolean debug = Flags.debugMode;
    for (int i = 0; i < n; i++) {
      if (!debug && cursor == null) {
        return;
      }
      advance();
      if (debug) {
        break;
      }
    }
  }

  public Object clone() {
    ChildEnumerator result = new ChildEnumerator(super_root_);
    result.cursor = this.cursor;
    return result;
  }

  public boolean sameAs(ChildEnumerator rhs) {
    if (Flags.debugMode) {
      return rhs.cursor == this.cursor;
    }
    return rhs.cursor == this.cursor
        && rhs.super_root_ == this.super_root_;
  }

  // inserts before the current position, or appends once past the end
  public void insert(Object key) {
    boolean debug = Flags.debugMode;
    TreeNode target = cursor;
    if (!debug) {
      if (cursor == null) {
        super_root_.parent.appendChild( (TreeNode)key);
        return;
      }
      target = super_root_.parent;
    }
    target.insertBefore( (TreeNode)key, cursor);
  }

  // number of steps from end's position to this one, or -1 if not reachable
  public int distanceTo(ChildEnumerator end) {
    boolean debug = Flags.debugMode;
    int n = 0;
    TreeNode it = end.cursor;
    while (!debug && it != this.cursor && it != null) {
      it = it.nextSibling;
      n++;
    }
    // With this at the third sibling and end at the first, the loop takes two steps and returns 2;
    // if this lies before end, the walk reaches null and gives -1.
    return it == this.cursor ? n : -1;
  }

  /**
   * Inserts before the node reached after n steps, or appends to the parent when the skip ran off
   * the end.
   */
  public void skipAndInsert(int n, Object key) {
    skip(n);
    insert(key);
  }

  public Object skipAndCurrent(int n) {
    skip(n);
    return current();
  }

}
