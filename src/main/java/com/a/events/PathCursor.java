/*
 * Lets a node tree hold plain objects by wrapping any value that is not a TreeNode in an
 * ObjectHolder before it enters the tree, and unwrapping it again in toValue. toNode looks a value
 * up by walking the tree from root depth-first. Adding under a parent or in front of a sibling
 * fires event 18 with the new node, and changing a holder's value fires 17. With no parent given,
 * the value goes to the inherited findItem instead.
 */
package com.a.events;

import java.io.Serializable;

public class PathCursor
    extends NodeTreeModel
    implements Serializable {
  private static final long serialVersionUID = 200L;

  public PathCursor() {
  }

  public PathCursor(Object node) {
    TreeNode root = !Flags.debugMode && !(node instanceof TreeNode) ?
        new ObjectHolder(node) :
        (TreeNode)node;
    findItem(root);
  }

  public Object toValue(TreeNode2 node) {
    return Flags.debugMode ? node :
        node instanceof ObjectHolder ?
        ( (ObjectHolder)node).value : super.toValue(node);
  }

  public TreeNode2 toNode(Object value) {
    return findNodeFrom(root, value);
  }

  // depth-first search for the node whose value equals the given one
  private TreeNode findNodeFrom(TreeNode node, Object value) {
    boolean debug = Flags.debugMode;
    TreeNode n = node;
    // Comparison uses the unwrapped value, trying == first so a null value matches a null holder
    // value, then equals; children are then tried first to last and the first match found wins.
    Object model = toValue(node);
    if (!debug) {
      if (model == value) {
        return n;
      }
      if (model != null && model.equals(value)) {
        return n;
      }
      n = (n.getChildCount() == 0) ? null : n.getFirstChild();
    }
    else {
      n = model.equals(value) ? n.getFirstChild() : null;
    }
    while (n != null) {
      TreeNode result = findNodeFrom(n, value);
      if (debug) {
        break;
      }
      if (result != null) {
        return result;
      }
      n = n.getNextSibling();
    }
    return null;
  }

  public TreeNode2 findItem(Object node) {
    return node instanceof TreeNode ?
        super.findItem(node) : super.findItem(new ObjectHolder(node));
  }

  public void select(TreeNode2 node, Object value) {
    boolean debug = Flags.debugMode;
    // Only an ObjectHolder has its value replaced in place, with event 17; other nodes go to the
    // inherited select.
    if (debug || node instanceof ObjectHolder) {
      ( (ObjectHolder)node).value = value;
      fireEvent(new Event2(this, 17, node));
      if (!debug) {
        return;
      }
    }
    super.select(node, value);
  }

  public TreeNode2 getItemAt(TreeNode2 parent, Object value) {
    boolean debug = Flags.debugMode;
    TreeNode child = debug || (value instanceof TreeNode) ?
        (TreeNode)value : new ObjectHolder(value);
    // With a parent, the child is appended and event 18 fired; without one, the child goes to
    // findItem and root is returned.
    if (debug || parent != null) {
      ( (TreeNode)parent).appendChild(child);
      fireEvent(new Event2(this, 18, child));
      return child;
    }
    findItem(child);
    return root;
  }

  // inserts the value under node, in front of replacer
  public TreeNode2 replace(TreeNode2 node, TreeNode2 replacer,
                           Object value) {
    boolean debug = Flags.debugMode;
    TreeNode child = debug || (value instanceof TreeNode) ?
        (TreeNode)value : new ObjectHolder(value);
    // With no node the value is handed to findItem and root is returned, and replacer is ignored.
    if (debug || node != null) {
      ( (TreeNode)node).insertBefore(child, (TreeNode)replacer);
      fireEvent(new Event2(this, 18, child));
      return child;
    }
    findItem(child);
    return root;
  }

}
