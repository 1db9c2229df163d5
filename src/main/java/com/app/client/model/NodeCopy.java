package com.app.client.model;

import com.a.events.TreeNode2;

/**
 * Keeps a node, with its value and children, while it is taken out of its tree, to be put back
 * elsewhere.
 */
public class NodeCopy {

    private final TreeNode2 node;

    public NodeCopy(TreeNode2 node) {
        // Holds the very node object given; toNode returns that same object.
        this.node = node;
    }

    public TreeNode2 toNode() {
        return node;
    }
}
