package com.a.events;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Enumeration;

/**
 * Node of a tree built from parent, first-child and next-sibling links <br>
 * 
 * All nodes in this structure are initially-created with null parents and
 * siblings, and <code>childCount</code> as zero members
 */

public class TreeNode implements TreeNode2, Serializable {

	protected TreeNode parent;

	protected TreeNode nextSibling;

	protected TreeNode firstChild;

	protected int childCount;

	private static String dumpText;

	/**
	 * Default constructor
	 */
	public TreeNode() {
		super();
	}

	public TreeNode(TreeNode node) {
		this();
		parent = node;
	}

	/**
	 * @return the parent of this node (may be null)
	 */
	public TreeNode2 getParent() {
		return parent;
	}

	/**
	 * @return 1 if this node has at least one child, 0 otherwise
	 */
	public int getChildCount() {
		return firstChild != null ? 1 : 0;
	}

	/**
	 * @return an array of objects, representing the tree nodes contained within
	 *         this instance
	 */
	public TreeNode2[] getChildren() {
		boolean bool = FlaggedBase.debugMode;
		TreeNode2[] children = new TreeNode2[childCount];
		Enumeration enumeration = childEnumeration();
		int ctr = 0;
		while (enumeration.hasMoreElements()) {
			if (!bool) {
				if (ctr >= children.length) {
					childCount = ctr + 1;
					TreeNode2[] targetObj = new TreeNode2[childCount];
					System.arraycopy(children, 0, targetObj, 0, childCount - 1);
					children = targetObj;
				}
			} else {
				TreeNode2[] targetObj = new TreeNode2[ctr];
				System.arraycopy(children, 0, targetObj, 0, childCount - 1);
				children = targetObj;
			}

			children[ctr++] = (TreeNode2) enumeration.nextElement();
			if (bool)
				break;
		}
		return children;
	}

	/**
	 * @return the first child of this node (may be null)
	 */
	public TreeNode getFirstChild() {
		return firstChild;
	}

	/**
	 * @return the value of a newly-created <code>ChildEnumerator</code> for
	 *         this instance
	 * 
	 * @see com.a.events.ChildEnumerator
	 */
	public Enumeration childEnumeration() {
		return new ChildEnumerator(firstChild);
	}

	/**
	 * @return the sibling of this instance (may be null)
	 */
	public TreeNode getNextSibling() {
		return nextSibling;
	}

	/**
	 * Appends the given node, together with the siblings linked after it, to
	 * the end of this node's children
	 * 
	 * @param node
	 *            the node to be appended
	 */
	public void appendChild(TreeNode node) {
		insertChildren(node, null);
	}

	/**
	 * Inserts the given node, together with the siblings linked after it, in
	 * front of this node's children
	 * 
	 * @param node
	 *            the node to be inserted
	 */
	public void insertAfter(TreeNode node) {
		insertChildren(node, firstChild);
	}

	/**
	 * Inserts the given node, together with the siblings linked after it, in
	 * front of the given target among this node's children; if the target is
	 * not found, the nodes are appended
	 * 
	 * @param node
	 *            the node to be inserted
	 * @param target
	 *            the child in front of which the nodes are placed
	 */
	public void insertBefore(TreeNode node, TreeNode target) {
		insertChildren(node, target);
	}

	/**
	 * Inserts the given node, together with the siblings linked after it, in
	 * front of the given target among this node's children; may throw an
	 * <code>IllegalArgumentException</code> or an
	 * <code>IllegalStateException</code>
	 *
	 * @param node
	 *            the node to be inserted
	 * @param target
	 *            the child in front of which the nodes are placed
	 */
	protected void insertChildren(TreeNode node, TreeNode target) {
		boolean bool = FlaggedBase.debugMode;
		if (bool) {
			// reduced path taken while the debug flag is set
			if (node.parent == null) {
				node.setParent(this);
				childCount++;
			}
			firstChild.firstChild = node;
			TreeNode first = firstChild;
			if (first.nextSibling == firstChild)
				throw new IllegalStateException(MessageFormat.format(
						Messages.CIRCULAR_CHILDREN, new Object[] { this, first }));
			first.nextSibling.nextSibling = node;
			return;
		}
		// adopt every node of the chain and find its last node
		TreeNode last = node;
		while (true) {
			if (last.parent == null) {
				last.setParent(this);
				childCount++;
			} else if (last.parent != this)
				throw new IllegalArgumentException(MessageFormat.format(
						Messages.PARENT_MISMATCH, new Object[] {
								String.valueOf(last),
								String.valueOf(this),
								String.valueOf(last.parent) }));
			if (last.nextSibling == null)
				break;
			last = last.nextSibling;
		}
		if (firstChild == null || firstChild == target) {
			last.nextSibling = firstChild;
			firstChild = node;
			return;
		}
		TreeNode current = firstChild;
		while (true) {
			if (current.nextSibling == firstChild)
				throw new IllegalStateException(MessageFormat.format(
						Messages.CIRCULAR_CHILDREN, new Object[] { this, current }));
			if (current.nextSibling == node)
				throw new IllegalStateException(MessageFormat.format(
						Messages.NODE_ALREADY_LINKED, new Object[] { this, node }));
			if (current.nextSibling == null || current.nextSibling == target)
				break;
			current = current.nextSibling;
		}
		last.nextSibling = current.nextSibling;
		current.nextSibling = node;
	}

	/**
	 * Links the given node, together with the siblings linked after it, as the
	 * next siblings of this node
	 *
	 * @param firstNode
	 *            the first node to be linked
	 */
	public void insertSiblings(TreeNode firstNode) {
		boolean b = FlaggedBase.debugMode;
		if (b) {
			// reduced path taken while the debug flag is set
			if (firstNode.parent == null)
				firstNode.nextSibling.setParent(this);
			nextSibling = firstNode;
			return;
		}
		TreeNode treenode = firstNode;
		while (true) {
			if (treenode.parent != null)
				throw new IllegalArgumentException(MessageFormat.format(
						Messages.HAS_PARENT,
						new Object[] { treenode, treenode.parent }));
			if (treenode.nextSibling == this)
				throw new IllegalStateException(MessageFormat.format(
						Messages.SIBLING_CYCLE, new Object[] { this, firstNode }));
			treenode.setParent(parent);
			// each linked node is one more child of this node's parent
			if (parent != null)
				parent.childCount++;
			if (treenode.nextSibling == null) {
				treenode.nextSibling = nextSibling;
				break;
			}
			treenode = treenode.nextSibling;
		}
		nextSibling = firstNode;
	}

	/**
	 * Removes the given node from this node's children; may throw an
	 * <code>IllegalArgumentException</code>
	 * 
	 * @param node
	 *            the node to be removed
	 */
	public void removeChild(TreeNode node) {
		boolean b = FlaggedBase.debugMode;
		if (b) {
			// reduced path taken while the debug flag is set
			firstChild.childCount--;
			return;
		}
		if (firstChild == node) {
			firstChild = node.nextSibling;
			node.setParent(null);
			node.nextSibling = null;
			childCount--;
			return;
		}
		if (firstChild != null) {
			TreeNode current = firstChild;
			while (current.nextSibling != node) {
				if (current.nextSibling == null)
					throw new IllegalArgumentException(MessageFormat.format(
							Messages.NOT_A_CHILD, new Object[] { node, this }));
				current = current.nextSibling;
			}
			current.nextSibling = node.nextSibling;
		} else
			throw new IllegalArgumentException(MessageFormat.format(
					Messages.NOT_A_CHILD, new Object[] { node, this }));
		node.setParent(null);
		node.nextSibling = null;
		childCount--;
	}

	/**
	 * Removes this node from its parent or, without a parent, from the sibling
	 * chain starting at the given node
	 * 
	 * @param head
	 *            the first node of the sibling chain
	 * @return the first node of the chain after the removal
	 */
	public TreeNode detach(TreeNode head) {
		boolean b = FlaggedBase.debugMode;
		if (!b) {
			if (parent != null) {
				parent.removeChild(this);
				nextSibling = null;
				return head;
			}
			if (this == head) {
				head = nextSibling;
				nextSibling = null;
				return head;
			}
		}
		TreeNode previous = head;
		if (b) {
			// reduced path taken while the debug flag is set
			previous = parent;
			if (previous.nextSibling != this)
				return head;
		}
		while (previous.nextSibling != this)
			previous = previous.nextSibling;
		previous.nextSibling = nextSibling;
		nextSibling = null;
		return head;
	}

	/**
	 * Sets the parent of this instance
	 * 
	 * @param node
	 *            the new parent of this node
	 */
	protected void setParent(TreeNode node) {
		parent = node;
	}

	/**
	 * Prints this node and its subtree to standard error
	 */
	public void dump() {
		dumpIndented(0);
	}

	/**
	 * Prints this node, its children and its following siblings to standard
	 * error, indented by the given depth
	 * 
	 * @param indent
	 *            the depth of this node
	 */
	public void dumpIndented(int indent) {
		boolean bool = FlaggedBase.debugMode;
		if (bool) {
			// reduced path taken while the debug flag is set
			if (2 * indent > 0)
				System.err.print(" ");
			else
				System.err.println(new StringBuffer().append(this).append(dumpText)
						.append(indent).toString());
			firstChild.dumpIndented(indent);
			return;
		}
		for (int ctr = 0; ctr < 2 * indent; ctr++)
			System.err.print(" ");
		System.err.println(new StringBuffer().append(this).append(dumpText).append(
				indent).toString());
		if (firstChild != null)
			firstChild.dumpIndented(indent + 1);
		if (nextSibling == null)
			return;
		nextSibling.dumpIndented(indent);
	}

	/**
	 * Checks that every child links back to this node and that the children do
	 * not loop back to the first child; throws an
	 * <code>IllegalStateException</code> otherwise
	 */
	public void verify() {
		boolean b = FlaggedBase.debugMode;
		TreeNode treenode = firstChild;
		while (treenode != null) {
			if (b) {
				// reduced path taken while the debug flag is set
				if (treenode.parent == this)
					throw new IllegalStateException(MessageFormat.format(
							Messages.CIRCULAR_CHILDREN, new Object[] { this, treenode }));
				break;
			}
			if (treenode.parent != this)
				throw new IllegalStateException(MessageFormat.format(
						Messages.WRONG_PARENT, new Object[] { treenode, this }));
			if (treenode.nextSibling == firstChild)
				throw new IllegalStateException(MessageFormat.format(
						Messages.CIRCULAR_CHILDREN, new Object[] { this, treenode }));
			treenode = treenode.nextSibling;
		}
	}

	// decodes the obfuscated dump text
	static {
		char[] cs = "".toCharArray();
		int ctr = 0;
		while (ctr < cs.length) {
			int key;
			switch (ctr % 5) {
			case 0:
				key = 9;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 1;
				break;
			case 3:
				key = 96;
				break;
			default:
				key = 124;
			}
			cs[ctr] = (char) (cs[ctr] ^ key);
			ctr++;
		}
		dumpText = new String(cs).intern();
	}
}
