/*
 * Lays out a node tree beside a column of add, delete, up and down buttons, and edits the tree
 * through those buttons. The constructor routes every button click and the tree's selection events
 * to this component, so actionPerformed handles all edits. After each change, updateButtons works
 * out again which buttons can be used. Up and down moves copy the selected node, remove it and
 * insert the copy at a new place among its siblings, wrapping at either end.
 */
package com.a.a.ui;

import com.a.events.ModelListener2;
import com.a.events.TargetEvent;
import com.a.events.TreeNode2;
import com.app.client.model.NodeCopy;
import com.app.client.widget.NodeTree;
import com.app.support.ListenerException;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class PathEditorPanel extends JComponent implements ActionListener, ModelListener2
{
    NodeTree tree = new NodeTree();
    JPanel buttonPanel = new JPanel();
    JButton addButton = new JButton();
    JButton deleteButton = new JButton();
    JButton upButton = new JButton();
    JButton downButton = new JButton();
    /**
     * Filled once by the static block below; index 0 is the tree's layout constraint and index 1
     * is the button panel's.
     */
    private static String[] strings;

    // decodes the class's string table
    static
    {
        String[] ss = {"", ""};
        for (int k = 0; k < ss.length; k++)
        {
            char[] c = ss[k].toCharArray();
            // Each character is XORed with one of five keys, chosen by its position modulo 5, and
            // the result is then interned.
            for (int i = 0; i < c.length; i++)
                c[i] ^= i % 5 == 0 ? 68 :
                    i % 5 == 1 ? 120 :
                    i % 5 == 2 ? 14 :
                    i % 5 == 3 ? 85 :
                    108;
            ss[k] = new String(c).intern();
        }
        strings = ss;
    }

    public PathEditorPanel()
    {
        // Zero rows and one column let the grid grow to one row per button, with a 5-pixel
        // vertical gap between them.
        buttonPanel.setLayout(new GridLayout(0, 1, 0, 5));
        buttonPanel.add(addButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(upButton);
        buttonPanel.add(downButton);

        setLayout(new BorderLayout(10, 10));
        add(tree, strings[0].length() == 0 ? null : strings[0]); // a blank constraint is BorderLayout's default
        add(buttonPanel, strings[1].length() == 0 ? null : strings[1]);

        tree.setRootVisible(true);
        tree.setShowsRootHandles(true);
        tree.addSelectionListener(this);
        upButton.setText(ResDef.NODE_UP);
        upButton.addActionListener(this);
        downButton.setText(ResDef.NODE_DOWN);
        downButton.addActionListener(this);
        addButton.setText(ResDef.NODE_ADD);
        addButton.addActionListener(this);
        deleteButton.setText(ResDef.NODE_DELETE);
        deleteButton.addActionListener(this);

        // Sets the buttons' enabled state before any selection or click event has arrived.
        updateButtons();
    }

    public Insets getInsets()
    {
        // Returns a new Insets on each call, with a 5-pixel bottom margin and 10 pixels on the
        // other sides.
        return new Insets(10, 10, 5, 10);
    }

    public void onModelStart(TargetEvent event)
            throws ListenerException
    {
    }

    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();
        if (source == deleteButton)
        {
            // Deleting the root is refused here as well as by disabling the button.
            if (tree.getSelectedNode() == tree.getRootNode())
            {
                updateButtons();
                return;
            }
            tree.removeNode(tree.getSelectedNode());
            updateButtons();
            return;
        }
        if (source == addButton)
        {
            tree.addChild(tree.getSelectedNode(), ResDef.NEW_NODE_NAME);
            updateButtons();
            return;
        }
        if (source == downButton)
        {
            // children is captured before the removal below, so its indices still describe the
            // sibling order from before the move.
            TreeNode2 parent = tree.getSelectedNode().getParent();
            TreeNode2 children[] = parent.getChildren();
            // The copy is taken before removeNode, so the moved node can be rebuilt from it; each
            // branch calls toNode for its own insertion.
            NodeCopy copy = new NodeCopy(tree.getSelectedNode());
            for (int i = 0; i < children.length; i++)
            {
                if (children[i] != tree.getSelectedNode())
                {
                    continue;
                }
                tree.removeNode(tree.getSelectedNode());
                // the last node wraps around to the front
                if (i > 0 && i == children.length - 1)
                {
                    tree.insertNode(parent, children[0], copy.toNode());
                }
                else if (i >= children.length - 2) // an only child stays where it is
                {
                    tree.appendNode(parent, copy.toNode());
                }
                else if (i < children.length - 2)
                {
                    // With siblings A, B, C and D and B selected (i = 1), D is the reference: it
                    // sits two places down in the old order.
                    tree.insertNode(parent, children[i + 2], copy.toNode());
                }
            }

            tree.selectNode(tree.getSelectedNode());
            updateButtons();
            return;
        }
        if (source == upButton)
        {
            TreeNode2 parent = tree.getSelectedNode().getParent();
            TreeNode2 children[] = parent.getChildren();
            NodeCopy copy = new NodeCopy(tree.getSelectedNode());
            for (int j = 0; j < children.length; j++)
            {
                if (children[j] != tree.getSelectedNode())
                {
                    continue;
                }
                tree.removeNode(tree.getSelectedNode());
                // With three siblings and index 2 selected, the reference is index 1, the node
                // just above it in the old order.
                if (j > 0)
                {
                    tree.insertNode(parent, children[j - 1], copy.toNode());
                }
                else
                {
                    // the first node wraps around to the end
                    tree.appendNode(parent, copy.toNode());
                }
            }

            tree.selectNode(tree.getSelectedNode());
        }
        updateButtons();
    }

    void updateButtons()
    {
        TreeNode2 selected = tree.getSelectedNode();
        TreeNode2 root = tree.getRootNode();
        // Only delete and up depend on the selection; add and down are not changed here.
        deleteButton.setEnabled(selected != root);
        upButton.setEnabled(selected != root);
    }

    public void onModelEnd(TargetEvent event)
    {
        updateButtons();
    }
}
