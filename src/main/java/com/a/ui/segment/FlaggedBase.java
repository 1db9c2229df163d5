/*
 * Shows a library tree model in a Swing JTree. Nodes adapts the Context as the JTree's TreeModel,
 * and modelWatcher turns model events into JTree events before passing them on to the registered
 * PhaseListeners. Selection flows both ways: JTree changes go to the ModelListener through
 * onAdded, and showSelection copies the library's selection back, with the syncing flag keeping
 * each direction from re-entering the other. Subfocus lets the JTree select only after moveTo
 * agrees, so ModelListener2s can veto a change of the current node. In-place editing places a
 * ComponentHandle over a node's bounds and, on commit, posts its value to the SelectionModel and
 * the CellListeners.
 */
package com.a.ui.segment;

import com.a.events.BaseEvent;
import com.a.events.CellRenderer;
import com.a.events.ChangeEvent3;
import com.a.events.ComponentFactory;
import com.a.events.ComponentHandle;
import com.a.events.CompositeInputListener;
import com.a.events.Context;
import com.a.events.Event2;
import com.a.events.GridEvent;
import com.a.events.ModelListener;
import com.a.events.ModelListener2;
import com.a.events.PhaseListener;
import com.a.events.PhaseListenerList;
import com.a.events.SelectionModel;
import com.a.events.TargetEvent;
import com.a.events.TreeNode2;
import com.app.support.ListenerList;
import com.lanvitec.ActionMulticaster;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree core of {@link ScrollEditorPane}: a JTree over the library's tree model. Each node is
 * painted by the painter that the view manager (the editor) gives for its value, and edited in place
 * by its editor (double click or F2; Enter keeps the value, Escape drops it). The JTree's selection
 * is kept in the library's selection (the border style); its lead node is the current node (the row
 * renderer), whose move ModelListener2s may veto.
 */
class FlaggedBase extends JPanel {

    /**
     * Key events from the open editor are not processed as the tree's bindings, so keys such as
     * Enter or the arrows stay with the editor.
     */
    private final JTree tree = new JTree() {
        protected boolean processKeyBinding(KeyStroke stroke, KeyEvent event, int condition, boolean pressed) {
            return !isEditorKey(event) && super.processKeyBinding(stroke, event, condition, pressed);
        }
    };
    private final Nodes nodes = new Nodes();
    private Context model;
    private ComponentFactory editor;
    /**
     * The library selection; while null, JTree selection changes are not copied anywhere.
     */
    private ModelListener selection;
    /**
     * Hear model events after the JTree has been updated.
     */
    private final PhaseListenerList modelListeners = new PhaseListenerList();
    /**
     * Registered directly on the library selection, so they hear its events unchanged.
     */
    private final CompositeInputListener selectionListeners = new CompositeInputListener();
    /**
     * Asked by moveTo before the current node changes, then told once it has.
     */
    private final ListenerList subfocusListeners = new ListenerList();
    private final Vector itemActions = new Vector();
    private final Vector cellListeners = new Vector();
    private final ActionMulticaster actions = new ActionMulticaster();
    /**
     * Changed through moveTo, and cleared directly by setModel.
     */
    private TreeNode2 current;
    /**
     * True while one side of the selection is being copied to the other; the JTree listener and
     * showSelection both check it, which stops an endless back-and-forth.
     */
    private boolean syncing;
    /**
     * Non-null while an editor is open; startEditing returns early when it is set, so at most one
     * editor is open at a time.
     */
    private ComponentHandle cellEditor;
    private TreeNode2 editNode;
    private boolean editingEnabled = true;

    private int maxLength, columnWidth, headerHeight, minRows, maxRows, padding;
    private Dimension cellSize;
    private Image icon;
    /**
     * Of these flags, editable gates startEditing, and bold and italic shape the site's font.
     */
    private boolean autoLayout = true, wrapped, sorted, selectable = true, gridVisible, striped, headerVisible, resizable,
            draggable, editable = true, itemsFocusable = true, compact, bold, italic, animated;

    /** The nodes' site, in the tree's font made bold or italic as set. */
    private final ItemSite site = new ItemSite(tree) {
        // A null font stays null; with bold and italic both set, the style is BOLD|ITALIC, and
        // with neither it is plain.
        public Font getFont() {
            Font font = super.getFont();
            return font == null ? null : font.deriveFont((bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0));
        }
    };

    private final PhaseListener modelWatcher = new PhaseListener() {
        // Closes any open editor before the JTree reloads the subtree under the node's parent,
        // then passes the event on.
        public void handleCapture(Event2 event) {
            stopEditing();
            nodes.structureChanged(event.getNode());
            modelListeners.handleCapture(event);
        }

        // A content change only refreshes the rows under the node's parent, so an open editor
        // stays.
        public void handleBubble(Event2 event) {
            nodes.changed(event.getNode());
            modelListeners.handleBubble(event);
        }
    };

    /**
     * Any library selection event copies the selection back into the JTree.
     */
    private final ChangeEvent3 selectionWatcher = new ChangeEvent3() {
        public void dispatchPress(GridEvent event) {
            showSelection();
        }

        public void dispatchRelease(GridEvent event) {
            showSelection();
        }
    };

    /**
     * Added to each editor's handle when it opens and removed when it closes.
     */
    private final KeyListener editKeys = new EditKeys(() -> commitEdit(), () -> stopEditing());

    FlaggedBase(ScrollEditorPane owner) {
        super(new BorderLayout());
        add(tree);
        tree.setModel(nodes);
        // Replaces the default selection model so that changes can be vetoed through moveTo.
        tree.setSelectionModel(new Subfocus());
        tree.setCellRenderer(new NodeCell());
        tree.setRootVisible(true);
        tree.setShowsRootHandles(true);
        // Copies JTree selection changes into the library selection; skipped while syncing,
        // because then the change came from the library.
        tree.addTreeSelectionListener(e -> {
            if (!syncing && selection != null) {
                TreePath[] paths = tree.getSelectionPaths();
                // A null selection from the JTree becomes an empty array, so the library is told
                // that nothing is selected.
                TreeNode2[] selected = new TreeNode2[paths == null ? 0 : paths.length];
                for (int i = 0; i < selected.length; i++)
                    selected[i] = (TreeNode2) paths[i].getLastPathComponent();
                syncing = true;
                // syncing stays on during onAdded so the events it fires do not come back through
                // showSelection.
                selection.onAdded(selected);
                syncing = false;
                // the JTree shows what the library's selection kept
                showSelection();
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                // A double click on a row opens its editor at the click point.
                if (e.getClickCount() == 2 && path != null)
                    startEditing((TreeNode2) path.getLastPathComponent(), e.getPoint());
            }
        });
        tree.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // F2 edits the current node; Enter runs every ItemAction and then fires an
                // ActionEvent whose command is the node's value as text, "null" for a null value.
                if (e.getKeyCode() == KeyEvent.VK_F2 && current != null)
                    startEditing(current, null);
                else if (e.getKeyCode() == KeyEvent.VK_ENTER && current != null) {
                    for (int i = 0; i < itemActions.size(); i++)
                        ((ItemAction) itemActions.elementAt(i)).itemActivated(current);
                    actions.actionPerformed(new ActionEvent(FlaggedBase.this, ActionEvent.ACTION_PERFORMED, String.valueOf(valueOf(current))));
                }
            }
        });
    }

    // the model, the view manager and the selection

    public void setModel(Context model) {
        // Closes the editor first so that none stays tied to a node of the old model.
        stopEditing();
        if (this.model != null)
            this.model.removeListener(modelWatcher);
        this.model = model;
        if (model != null)
            model.addListener(modelWatcher);
        // Cleared directly, without asking the ModelListener2s.
        current = null;
        // A null node reloads the whole tree from the new root.
        nodes.structureChanged(null);
    }

    public Context getModel() {
        return model;
    }

    /**
     * Only a model that is also a SelectionModel receives edited values.
     */
    public SelectionModel getFlags() {
        return model instanceof SelectionModel ? (SelectionModel) model : null;
    }

    public void setEditor(ComponentFactory editor) {
        this.editor = editor;
        repaintCells();
    }

    public ComponentFactory getEditor() {
        return editor;
    }

    public void setBorderStyle(ModelListener selection) {
        // Takes both listeners off the old selection before the swap.
        if (this.selection != null) {
            this.selection.removeListener(selectionWatcher);
            this.selection.removeListener(selectionListeners);
        }
        this.selection = selection;
        if (selection != null) {
            selection.addListener(selectionWatcher);
            selection.addListener(selectionListeners);
        }
        // Shows the new selection at once, or an empty one for null.
        showSelection();
    }

    public ModelListener getBorderStyle() {
        return selection;
    }

    // shows the library's selection in the JTree
    private void showSelection() {
        // Returns when called during a copy in the other direction.
        if (syncing)
            return;
        syncing = true;
        TreeNode2[] selected = selection == null ? new TreeNode2[0] : selection.getChildren();
        TreePath[] paths = new TreePath[selected.length];
        for (int i = 0; i < paths.length; i++)
            paths[i] = pathOf(selected[i]);
        // Goes through Subfocus, which passes paths straight through while syncing, so the
        // library's selection is shown without asking moveTo.
        tree.setSelectionPaths(paths);
        syncing = false;
        tree.repaint();
    }

    public void selectRow(TreeNode2 node) {
        // Ignored while there is no library selection.
        if (selection != null)
            selection.onInserted(node);
    }

    public void deselectRow(TreeNode2 node) {
        if (selection != null)
            selection.onRemoved(node);
    }

    // the current node

    public void setRowRenderer(TreeNode2 node) {
        // The lead path moves only if moveTo agreed; a null node clears it.
        if (moveTo(node))
            tree.setLeadSelectionPath(node == null ? null : pathOf(node));
    }

    public TreeNode2 getRowRenderer() {
        return current;
    }

    /** A node that leaves the model stops being the current one. */
    public void removeRowRenderer(TreeNode2 node) {
        // Does nothing unless the node is the current one.
        if (node == current)
            setRowRenderer(null);
    }

    public void focusRow(TreeNode2 node) {
        setRowRenderer(node);
        scrollToRow(node);
    }

    // asks the ModelListener2s first; a veto keeps the current node
    private boolean moveTo(TreeNode2 node) {
        // Choosing the current node again sends no event and counts as agreed.
        if (node == current)
            return true;
        TargetEvent move = new TargetEvent(this, BaseEvent.KIND_CAPTURE, node);
        // Any listener can refuse here, and then the current node stays.
        if (!subfocusListeners.forEachChecked(move))
            return false;
        // Set before listeners are told, so they already see the new node.
        current = node;
        subfocusListeners.dispatch(move);
        return true;
    }

    /** The JTree's selection, gated by the current node's listeners. */
    class Subfocus extends DefaultTreeSelectionModel {
        public void setSelectionPaths(TreePath[] paths) {
            // Null or empty selections pass through; otherwise the node of the last path must
            // become current, so in a three-path selection the third one decides.
            if (syncing || paths == null || paths.length == 0 || moveTo((TreeNode2) paths[paths.length - 1].getLastPathComponent()))
                super.setSelectionPaths(paths);
        }

        public void addSelectionPaths(TreePath[] paths) {
            if (syncing || paths == null || paths.length == 0 || moveTo((TreeNode2) paths[paths.length - 1].getLastPathComponent()))
                super.addSelectionPaths(paths);
        }
    }

    // expanding, scrolling and finding nodes

    public void expandRow(TreeNode2 node) {
        tree.expandPath(pathOf(node));
    }

    public void collapseRow(TreeNode2 node) {
        tree.collapsePath(pathOf(node));
    }

    public boolean isRowEnabled(TreeNode2 node) {
        // Reports whether the node's path is expanded.
        return tree.isExpanded(pathOf(node));
    }

    public void scrollToRow(TreeNode2 node) {
        if (node != null)
            tree.scrollPathToVisible(pathOf(node));
    }

    public Rectangle getCellBounds(TreeNode2 node) {
        // JTree returns null when the path cannot be viewed, for example under a collapsed parent.
        return tree.getPathBounds(pathOf(node));
    }

    public TreeNode2 getCellAt(int x, int y) {
        TreePath path = tree.getPathForLocation(x, y);
        return path == null ? null : (TreeNode2) path.getLastPathComponent();
    }

    /**
     * Walks up the parents and inserts each at the front, so root, A, B gives the path [root, A,
     * B].
     */
    private TreePath pathOf(TreeNode2 node) {
        Vector chain = new Vector();
        for (TreeNode2 n = node; n != null; n = n.getParent())
            chain.insertElementAt(n, 0);
        return new TreePath(chain.toArray());
    }

    private Object valueOf(TreeNode2 node) {
        // Without a model the node itself serves as its value.
        return model == null ? node : model.toValue(node);
    }

    // editing in place

    public void startEditing() throws Exception {
        startEditing(current, null);
    }

    public void setEditingEnabled(boolean enabled) throws Exception {
        editingEnabled = enabled;
        if (!enabled)
            stopEditing();
    }

    /** Whether the key comes from the open editor: its keys are its own, not the tree's or its scroll pane's. */
    boolean isEditorKey(KeyEvent event) {
        return cellEditor != null && event.getComponent() == cellEditor.getComponent();
    }

    public ComponentHandle getSortState() {
        return cellEditor;
    }

    void startEditing(TreeNode2 node, Point point) {
        // Needs both editable and editingEnabled, an editor factory and a node, and no editor
        // already open.
        if (!editable || !editingEnabled || cellEditor != null || editor == null || node == null)
            return;
        Object value = valueOf(node);
        ComponentHandle handle = editor.createRenderer(node, value, stateOf(node));
        Rectangle bounds = getCellBounds(node);
        // A null handle or bounds, such as a node that cannot be viewed, opens nothing.
        if (handle == null || bounds == null)
            return;
        // Set before rendering, so isEditorKey already recognises the editor's keys.
        cellEditor = handle;
        editNode = node;
        site.clickPoint = point;
        Component component = handle.getComponent();
        // Added to the tree so that it appears over the node's bounds.
        if (component != null && component.getParent() != tree)
            tree.add(component);
        handle.addKeyListener(editKeys);
        handle.render(value, bounds, site);
        if (component == null)
            commitEdit(); // an editor without a component (a check box) takes its value at once
    }

    void commitEdit() {
        if (cellEditor == null)
            return;
        // Value and node are read first, because stopEditing clears both fields.
        Object value = cellEditor.getValue();
        TreeNode2 node = editNode;
        stopEditing();
        // The model receives the value before the CellListeners.
        if (getFlags() != null)
            getFlags().select(node, value);
        for (int i = 0; i < cellListeners.size(); i++)
            ((CellListener) cellListeners.elementAt(i)).cellEdited(node, value);
    }

    public void stopEditing() {
        ComponentHandle handle = cellEditor;
        if (handle == null)
            return;
        // Clears the fields before teardown, so a nested call to stopEditing or commitEdit returns
        // at the null check.
        cellEditor = null;
        editNode = null;
        handle.removeKeyListener(editKeys);
        Component component = handle.getComponent();
        if (component != null) {
            component.setVisible(false);
            tree.remove(component);
        }
        // Gives focus back to the tree after the editor leaves.
        tree.requestFocus();
        tree.repaint();
    }

    private int stateOf(TreeNode2 node) {
        // Combines SELECTED, FOCUSED and DISABLED bits, the same way NodeCell builds its state.
        return (tree.isPathSelected(pathOf(node)) ? GridCore.SELECTED : 0) | (node == current ? StyledCell.FOCUSED : 0)
                | (isEnabled() ? 0 : GridCore.DISABLED);
    }

    /** The tree model as the JTree's model. */
    class Nodes implements TreeModel {
        private final Vector listeners = new Vector();

        public Object getRoot() {
            return model == null ? null : model.getRoot();
        }

        public Object getChild(Object parent, int index) {
            // Indexes the node's children array directly.
            return ((TreeNode2) parent).getChildren()[index];
        }

        public int getChildCount(Object parent) {
            return ((TreeNode2) parent).getChildren().length;
        }

        // a node's own count only tells whether it has children
        public boolean isLeaf(Object node) {
            return ((TreeNode2) node).getChildCount() == 0;
        }

        public int getIndexOfChild(Object parent, Object child) {
            TreeNode2[] children = ((TreeNode2) parent).getChildren();
            for (int i = 0; i < children.length; i++)
                if (children[i] == child)
                    return i;
            // -1 when the child is not found under that parent.
            return -1;
        }

        /**
         * Edits do not go through the JTree, so nothing is done here.
         */
        public void valueForPathChanged(TreePath path, Object value) {
        }

        public void addTreeModelListener(TreeModelListener listener) {
            listeners.addElement(listener);
        }

        public void removeTreeModelListener(TreeModelListener listener) {
            listeners.removeElement(listener);
        }

        void changed(TreeNode2 node) {
            Object root = getRoot();
            // The event path is the root when no node is given, the node itself when it is the
            // root, and its parent otherwise: B under A gives [root, A].
            TreeModelEvent event = new TreeModelEvent(this, node == null ? (root == null ? null : new TreePath(root))
                    : node.getParent() == null ? pathOf(node) : pathOf(node.getParent()));
            // Iterates backwards so that a listener removing itself does not make the loop skip
            // the next one.
            for (int i = listeners.size() - 1; i >= 0; i--)
                ((TreeModelListener) listeners.elementAt(i)).treeNodesChanged(event);
            revalidate();
            tree.repaint();
        }

        // the node's parent (or, without a node, the whole tree) has other children now
        void structureChanged(TreeNode2 node) {
            Object root = getRoot();
            // With no root the path is null; with no node, or a root node, it is the root.
            TreeModelEvent event = new TreeModelEvent(this, root == null ? null : node == null || node.getParent() == null
                    ? new TreePath(root) : pathOf(node.getParent()));
            for (int i = listeners.size() - 1; i >= 0; i--)
                ((TreeModelListener) listeners.elementAt(i)).treeStructureChanged(event);
            revalidate();
            tree.repaint();
        }
    }

    /** Paints each node's value with its painter, in the tree's colours, font, alignment and margins. */
    class NodeCell extends JComponent implements TreeCellRenderer {
        /**
         * A 1x1 image provides a Graphics for measuring outside painting.
         */
        private final Graphics scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
        private Object value;
        private int state;
        private CellRenderer painter;

        public Component getTreeCellRendererComponent(JTree t, Object node, boolean selected, boolean expanded, boolean leaf,
                int row, boolean focused) {
            // The JTree calls this for each row; the fields hold that row's value, state and
            // painter for the measure or paint that follows.
            value = valueOf((TreeNode2) node);
            state = (selected ? GridCore.SELECTED : 0) | (node == current ? StyledCell.FOCUSED : 0) | (t.isEnabled() ? 0 : GridCore.DISABLED);
            painter = editor == null ? null : editor.createEditor((TreeNode2) node, value, state);
            return this;
        }

        public Dimension getPreferredSize() {
            scratch.setFont(site.getFont());
            Dimension size = painter == null ? new Dimension() : painter.measure(value, scratch, state, site);
            // At least the cell size, or 1x1 without one: a painter measuring 40x12 with a cell
            // size of 60x16 gives 60x16.
            return new Dimension(Math.max(size.width, cellSize == null ? 1 : cellSize.width), Math.max(size.height, cellSize == null ? 1 : cellSize.height));
        }

        protected void paintComponent(Graphics g) {
            if (painter != null)
                painter.paint(value, g, new Rectangle(0, 0, getWidth(), getHeight()), state, site);
        }
    }

    // refresh

    public void revalidateCells() {
        // Reloads the whole tree so the JTree measures every row again.
        nodes.structureChanged(null);
    }

    public void repaintCells() {
        tree.repaint();
    }

    /** Reads the model again. */
    public void getDescription() {
        nodes.structureChanged(null);
    }

    // listeners

    public void addSelectionHandler(PhaseListener listener) {
        // These hear model events after the JTree has caught up.
        modelListeners.addListener(listener);
    }

    public void removeSelectionHandler(PhaseListener listener) {
        modelListeners.removeListener(listener);
    }

    public void addChangeHandler(ChangeEvent3 listener) {
        // Registered on the current library selection; a later setBorderStyle adds the same list
        // to the new one.
        selectionListeners.addListener(listener);
    }

    public void removeChangeHandler(ChangeEvent3 listener) {
        selectionListeners.removeListener(listener);
    }

    /**
     * Each of these can veto a change of the current node in moveTo.
     */
    public void addSortHandler(ModelListener2 listener) {
        subfocusListeners.addListener(listener);
    }

    public void removeSortHandler(ModelListener2 listener) {
        subfocusListeners.removeListener(listener);
    }

    public void addAction(ItemAction action) {
        itemActions.addElement(action);
    }

    public void removeAction(ItemAction action) {
        itemActions.removeElement(action);
    }

    public void addCellListener(CellListener listener) {
        cellListeners.addElement(listener);
    }

    public void removeCellListener(CellListener listener) {
        cellListeners.removeElement(listener);
    }

    public void addActionListener(ActionListener listener) {
        actions.addListener(listener);
    }

    public void removeActionListener(ActionListener listener) {
        actions.removeListener(listener);
    }

    // the input listeners of the view are the tree's

    public void addKeyListener(KeyListener listener) {
        // Input listeners go to the tree, because it receives the input events.
        tree.addKeyListener(listener);
    }

    public void removeKeyListener(KeyListener listener) {
        tree.removeKeyListener(listener);
    }

    public void addMouseListener(MouseListener listener) {
        tree.addMouseListener(listener);
    }

    public void removeMouseListener(MouseListener listener) {
        tree.removeMouseListener(listener);
    }

    public void addMouseMotionListener(MouseMotionListener listener) {
        tree.addMouseMotionListener(listener);
    }

    public void removeMouseMotionListener(MouseMotionListener listener) {
        tree.removeMouseMotionListener(listener);
    }

    public void addFocusListener(FocusListener listener) {
        tree.addFocusListener(listener);
    }

    public void removeFocusListener(FocusListener listener) {
        tree.removeFocusListener(listener);
    }

    public void requestFocus() {
        tree.requestFocus();
    }

    public boolean hasFocus() {
        return tree.hasFocus();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        tree.setEnabled(enabled);
    }

    public void setBackground(Color color) {
        super.setBackground(color);
        // tree is still null if this runs while the JPanel constructor is still running, before
        // field initialisers.
        if (tree != null)
            tree.setBackground(color);
    }

    public void setForeground(Color color) {
        super.setForeground(color);
        if (tree != null)
            tree.setForeground(color);
    }

    public void setFont(Font font) {
        super.setFont(font);
        if (tree != null)
            tree.setFont(font);
    }

    public void setToolTipText(String text) {
        tree.setToolTipText(text);
    }

    public String getToolTipText() {
        return tree.getToolTipText();
    }

    // settings

    /** Whether nodes may be edited in place. */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    /** Whether several nodes may be selected at once. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // true allows discontiguous selection, false allows only one path.
        tree.getSelectionModel().setSelectionMode(selectable ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    public boolean isSelectable() {
        return selectable;
    }

    /** Whether a node's text may wrap onto several lines. */
    public boolean isMultiline() {
        return wrapped;
    }

    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
        // The header is shown as the tree's root row.
        tree.setRootVisible(visible);
    }

    public boolean isHeaderVisible() {
        return headerVisible;
    }

    public void setItemMargins(Insets margins) {
        // Margins change the cell sizes, so the tree is reloaded and measured again.
        site.itemMargins = margins;
        revalidateCells();
    }

    public Insets getItemMargins() {
        return site.itemMargins;
    }

    public void setAlignment(int alignment) {
        // Alignment does not change sizes, so a repaint is enough.
        site.alignment = alignment;
        repaintCells();
    }

    public int getAlignment() {
        return site.alignment;
    }

    public void setCellSize(Dimension size) {
        cellSize = size;
        revalidateCells();
    }

    public Dimension getCellSize() {
        return cellSize;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        revalidateCells();
    }

    public boolean isBold() {
        return bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        revalidateCells();
    }

    public boolean isItalic() {
        return italic;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public Image getIcon() {
        return icon;
    }

    public void setAutoLayout(boolean autoLayout) {
        this.autoLayout = autoLayout;
    }

    public boolean isAutoLayout() {
        return autoLayout;
    }

    public void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    public boolean isSorted() {
        return sorted;
    }

    public void setGridVisible(boolean visible) {
        gridVisible = visible;
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public void setStriped(boolean striped) {
        this.striped = striped;
    }

    public boolean isStriped() {
        return striped;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setItemsFocusable(boolean focusable) {
        itemsFocusable = focusable;
    }

    public boolean isItemsFocusable() {
        return itemsFocusable;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public boolean isCompact() {
        return compact;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setMaxLength(int length) {
        maxLength = length;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setColumnWidth(int width) {
        columnWidth = width;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setMinRows(int rows) {
        minRows = rows;
    }

    public int getMinRows() {
        return minRows;
    }

    public void setMaxRows(int rows) {
        maxRows = rows;
    }

    public int getMaxRows() {
        return maxRows;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getPadding() {
        return padding;
    }
}
