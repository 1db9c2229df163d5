/*
 * ModelListener that keeps no nodes: getChildren is empty, size is 0, and every notice and
 * listener call is ignored.
 */
package com.a.events;

import java.io.Serializable;

public class NullModelListener implements ModelListener, Serializable {
   public TreeNode2[] getChildren() {
      return new TreeNode2[0];
   }

   public void addListener(ChangeEvent3 listener) {
   }

   public void removeListener(ChangeEvent3 listener) {
   }

   /**
    * Always reports that nothing was added, because no node is stored.
    */
   public boolean addChild(TreeNode2 node) {
      return false;
   }

   public void onAdded(TreeNode2[] nodes) {
   }

   public void onInserted(TreeNode2 node) {
   }

   public void onInsertedAll(TreeNode2[] nodes) {
   }

   public void onClear() {
   }

   public void onRemoved(TreeNode2 node) {
   }

   public void onRemovedAll(TreeNode2[] nodes) {
   }

   public void onEnabledChange(boolean enabled) {
   }

   public int size() {
      return 0;
   }
}
