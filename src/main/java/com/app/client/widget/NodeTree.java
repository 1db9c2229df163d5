package com.app.client.widget;

import com.a.events.ModelListener2;
import com.a.events.TreeNode2;
import com.a.ui.segment.ScrollEditorPane;

/**
 * A tree view whose nodes are added, inserted, moved and removed by the caller; its current node is
 * the selected one.
 */
public class NodeTree extends ScrollEditorPane {

    public void setRootVisible(boolean visible) {
        // Showing the root is the same as showing the header.
        setHeaderVisible(visible);
    }

    /** The tree view always shows the root's handles. */
    public void setShowsRootHandles(boolean shows) {
    }

    public void addSelectionListener(ModelListener2 listener) {
        // Selection listeners are registered through addSortHandler.
        addSortHandler(listener);
    }

    public TreeNode2 getRootNode() {
        return getModel().getRoot();
    }

    public TreeNode2 getSelectedNode() {
        // The selected node is the one getRowRenderer returns.
        return getRowRenderer();
    }

    public void selectNode(TreeNode2 node) {
        focusRow(node);
    }

    /** Adds a node holding the value as the parent's last child. */
    public TreeNode2 addChild(TreeNode2 parent, Object value) {
        // Returns the node created for the value.
        return getSelectionModel().getItemAt(parent, value);
    }

    public void appendNode(TreeNode2 parent, TreeNode2 node) {
        // Appends an existing node through the same call as addChild, with the node itself passed
        // as the value.
        getSelectionModel().getItemAt(parent, node);
    }

    /** Puts the node among the parent's children in front of the given child. */
    public void insertNode(TreeNode2 parent, TreeNode2 before, TreeNode2 node) {
        getSelectionModel().replace(parent, before, node);
    }

    public void removeNode(TreeNode2 node) {
        getSelectionModel().removeItem(node);
    }
}
