package com.a.events;

/**
 * A tree model: its root, the value of each node and the node of each value.
 */
public interface Context {

    TreeNode2 getRoot();

    /**
     * toValue and toNode map between nodes and the values shown for them.
     */
    Object toValue(TreeNode2 node);

    TreeNode2 toNode(Object value);

    void addListener(PhaseListener listener);

    void removeListener(PhaseListener listener);
}
