/*
 * Node selection on top of Context: membership tests, adding, removing and clearing items, a
 * read-only switch, and finding or replacing nodes by value.
 */
package com.a.events;

public interface SelectionModel extends Context {
   boolean contains(TreeNode2 node);

   void deselect(TreeNode2 node);

   void clearItems();

   void addItem(TreeNode2 node);

   void removeItem(TreeNode2 node);

   void setReadOnly(boolean readOnly);

   boolean isEmpty();

   TreeNode2 findItem(Object value);

   TreeNode2 getItemAt(TreeNode2 node, Object value);

   void select(TreeNode2 node, Object value);

   TreeNode2 replace(TreeNode2 oldNode, TreeNode2 newNode, Object value);
}
