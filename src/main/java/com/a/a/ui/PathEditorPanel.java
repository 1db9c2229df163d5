package com.a.a.ui;

import com.app.client.layout.RowLayout;
import com.app.client.model.Node;
import com.app.client.model.NodeCopy;
import com.app.client.model.NodeEvent;
import com.app.client.model.NodeSelectionListener;
import com.app.client.widget.NodeTree;
import com.app.client.widget.ToolButton;
import com.app.common.error.VetoException;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PathEditorPanel extends JComponent implements ActionListener, NodeSelectionListener
{
    NodeTree tree = new NodeTree();
    JPanel buttonPanel = new JPanel();
    ToolButton addButton = new ToolButton();
    ToolButton deleteButton = new ToolButton();
    ToolButton upButton = new ToolButton();
    ToolButton downButton = new ToolButton();
    private static String[] strings;

    // decodes the class's string table
    static
    {
        String[] ss = {"", ""};
        for (int k = 0; k < ss.length; k++)
        {
            char[] c = ss[k].toCharArray();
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
        buttonPanel.setLayout(new RowLayout());
        buttonPanel.add(addButton);
        buttonPanel.add(deleteButton);

        setLayout(new BorderLayout(10, 10));
        add(tree, strings[0]);
        add(buttonPanel, strings[1]);

        tree.setRootVisible(true);
        tree.setShowsRootHandles(true);
        tree.addSelectionListener(this);
        upButton.setCaption(ResDef.NODE_UP);
        upButton.addClickListener(this);
        downButton.setCaption(ResDef.NODE_DOWN);
        downButton.addClickListener(this);
        addButton.setCaption(ResDef.NODE_ADD);
        addButton.addClickListener(this);
        deleteButton.setCaption(ResDef.NODE_DELETE);
        deleteButton.addClickListener(this);

        updateButtons();
    }

    public Insets getInsets()
    {
        return new Insets(10, 10, 5, 10);
    }

    public void selectionChanging(NodeEvent event)
            throws VetoException
    {
    }

    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();
        if (source == deleteButton)
        {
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
            Node parent = tree.getSelectedNode().getParent();
            Node children[] = parent.getChildren();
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
                else if (i == children.length - 2)
                {
                    tree.appendNode(parent, copy.toNode());
                }
                else if (i < children.length - 2)
                {
                    tree.insertNode(parent, children[i + 2], copy.toNode());
                }
            }

            tree.selectNode(tree.getSelectedNode());
            updateButtons();
            return;
        }
        if (source == upButton)
        {
            Node parent = tree.getSelectedNode().getParent();
            Node children[] = parent.getChildren();
            NodeCopy copy = new NodeCopy(tree.getSelectedNode());
            for (int j = 0; j < children.length; j++)
            {
                if (children[j] != tree.getSelectedNode())
                {
                    continue;
                }
                tree.removeNode(tree.getSelectedNode());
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
        Node selected = tree.getSelectedNode();
        Node root = tree.getRootNode();
        deleteButton.setEnabled(selected != root);
        upButton.setEnabled(selected != root);
    }

    public void selectionChanged(NodeEvent event)
    {
        updateButtons();
    }
}
