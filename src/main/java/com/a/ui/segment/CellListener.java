package com.a.ui.segment;

import com.a.events.TreeNode2;
import java.util.EventListener;

/**
 * Told when a node of a tree view has been edited in place and its value posted.
 */
public interface CellListener extends EventListener {

    /**
     * Called after the editor has closed, with the edited node and the value it took.
     */
    void cellEdited(TreeNode2 node, Object value);
}
