package com.a.events;

/**
 * A node in a tree-structured model.
 */
public interface TreeNode2
{
	/**
	 * Return a reference to this nodes parent node.
	 */
    TreeNode2 getParent();
	/**
	 * Returns the number of children nodes this node contains.
	 */
    int getChildCount();
	/**
	 * Returns this node's children.
	 */
    TreeNode2[] getChildren();
}
