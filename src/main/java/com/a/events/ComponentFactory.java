/*
 * Builds an editor and a renderer for a tree node's value at an index.
 */
package com.a.events;

public interface ComponentFactory {
   CellRenderer createEditor(TreeNode2 node, Object value, int index);

   ComponentHandle createRenderer(TreeNode2 node, Object value, int index);
}
