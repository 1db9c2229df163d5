package com.a.ui.segment;

import com.a.events.TreeNode2;
import java.util.EventListener;

/**
 * Told when the current node of a tree view is activated (Enter).
 */
public interface ItemAction extends EventListener {

    /**
     * Called with the node that was current when Enter was pressed.
     */
    void itemActivated(TreeNode2 node);
}
