/*
 * Receives node-level notices from a tree: additions, insertions, removals, clearing and
 * enabled-state changes.
 */
package com.a.events;

public interface ModelListener extends Composite {
   void onEnabledChange(boolean enabled);

   void onAdded(TreeNode2[] nodes);

   void onInserted(TreeNode2 node);

   void onInsertedAll(TreeNode2[] nodes);

   void onClear();

   void onRemoved(TreeNode2 node);

   void onRemovedAll(TreeNode2[] nodes);
}
