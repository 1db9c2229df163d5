/*
 * Checks the event models: matrices, item lists, trees and values posting their changes to
 * listeners, and tree nodes keeping their parent links. It also covers selection models of cells,
 * indexes and nodes, listener lists that let one listener veto a change, painter registries and
 * path lookups. Models copied by Java serialization must still notify listeners added to the copy.
 * Most listeners append a string to heard, and each test compares it with the expected order.
 */
package com.a.events;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.app.support.ListenerException;
import com.app.support.ListenerList;

public class EventsTest {

	/**
	 * JUnit makes a new instance for each test method by default, so each test starts with an
	 * empty list.
	 */
	final List<String> heard = new ArrayList<String>();

	@Test
	void modelsTellTheirListenersWhatChanged() {
		ObjectMatrix matrix = new ObjectMatrix(2, 2);
		matrix.addListener(new IntListener() {
			public void onChanged(IntNotification n) {
				heard.add("cell " + n.getCell().row + "," + n.getCell().column);
			}

			public void onStructureChanged(IntNotification n) {
				heard.add("rows " + n.getId());
			}
		});
		// A cell change reaches onChanged with its cell; adding a row reaches onStructureChanged.
		matrix.setValue(0, 1, "a");
		matrix.addRow();
		assertEquals("a", matrix.getValueAt(0, 1));
		// Once rows can't be resized addRow throws and nothing is heard, so heard holds just the
		// two entries.
		matrix.setRowsResizable(false);
		assertThrows(IllegalStateException.class, matrix::addRow);
		assertEquals(List.of("cell 0,1", "rows 18"), heard);

		heard.clear();
		DefaultItemModel vector = new DefaultItemModel();
		vector.attach(new ChangePhaseListener() {
			public void handleCapture(ChangeEvent2 e) {
				heard.add("structure " + e.getId() + " " + e.getIndex());
			}

			public void handleBubble(ChangeEvent2 e) {
				heard.add("content " + e.getId() + " " + e.getIndex());
			}
		});
		vector.insertAt(0, "x");
		vector.insertAt(1, "y");
		// Removing "x" by value shifts "y" to index 0, which setValueAt then replaces with "z".
		vector.remove("x");
		vector.setValueAt(0, "z");
		assertEquals("z", vector.getItem(0));
		// inserted (18) and removed (34) change the structure, a changed item (17) the content
		assertEquals(List.of("structure 18 0", "structure 18 1", "structure 34 0", "content 17 0"), heard);

		heard.clear();
		PathCursor tree = new PathCursor("root");
		tree.addListener(new PhaseListener() {
			public void handleCapture(Event2 e) {
				heard.add("added " + tree.toValue(e.getNode()));
			}

			public void handleBubble(Event2 e) {
				heard.add("changed " + tree.toValue(e.getNode()));
			}
		});
		// getItemAt adds a child named "child" here, heard as an addition; select then renames it,
		// heard as a change.
		TreeNode2 child = tree.getItemAt(tree.getRoot(), "child");
		tree.select(child, "renamed");
		assertSame(child, tree.toNode("renamed"));
		assertEquals(List.of("added child", "changed renamed"), heard);

		ObservableValue value = new ObservableValue("old");
		// The event's target is the value source, so the listener reads the new value from it.
		value.addListener(event -> heard.add("value " + ((ValueSource) event.getTarget()).getValue()));
		value.setValue("new");
		assertEquals("value new", heard.get(heard.size() - 1));
	}

	@Test
	void treeNodesRefuseBrokenLinks() {
		TreeNode parent = new TreeNode();
		TreeNode other = new TreeNode();
		TreeNode child = new TreeNode();
		parent.appendChild(child);
		assertEquals(1, parent.getChildCount());
		// A node already under parent can't be appended elsewhere, and the message names its
		// current parent.
		IllegalArgumentException mismatch = assertThrows(IllegalArgumentException.class, () -> other.appendChild(child));
		assertTrue(mismatch.getMessage().contains(String.valueOf(parent)));
		assertThrows(IllegalArgumentException.class, () -> other.insertSiblings(child)); // it has a parent
		parent.appendChild(new TreeNode());
		assertThrows(IllegalArgumentException.class, () -> parent.removeChild(other)); // not its child
		// After the removal, only the second appended node is left.
		parent.removeChild(child);
		assertEquals(1, parent.getChildCount());
		assertNull(child.getParent());
		TreeNode first = new TreeNode();
		first.insertSiblings(new TreeNode()); // a chain of two without a parent
		TreeNode last = parent.getFirstChild();
		// The two-node chain joins last's parent, not last: 1 + 2 = 3 children, and removing first
		// and last leaves the chain's second node.
		last.insertSiblings(first);
		assertEquals(0, last.getChildren().length);
		parent.removeChild(first);
		parent.removeChild(last);
		assertEquals(1, parent.getChildren().length);
		assertThrows(IllegalArgumentException.class, () -> other.removeChild(parent)); // it has no children
		assertEquals(0, other.getChildren().length);

		// an enumeration of the children inserts among them, before its place or at the end
		ChildEnumerator children = (ChildEnumerator) parent.childEnumeration();
		TreeNode before = new TreeNode(), after = new TreeNode();
		children.insert(before);
		children.skip(1);
		children.insert(after);
		assertArrayEquals(new TreeNode2[] { before, parent.getChildren()[1], after }, parent.getChildren());
		assertSame(parent, after.getParent());
	}

	@Test
	void selectionsTellTheirListeners() {
		CellSet cells = new CellSet();
		cells.addListener(new DataListener() {
			public void onOpen(Event3 e) {
				heard.add("cell " + e.getFirst().row + "," + e.getFirst().column);
			}

			public void onClose(Event3 e) {
				heard.add("range " + e.getFirst().row + "," + e.getFirst().column + "-" + e.getLast().row + "," + e.getLast().column);
			}

			public void onChange(Event3 e) {
				heard.add("all");
			}
		});
		// A single cell is heard by onOpen, a range by onClose with its corners, and clearing by
		// onChange; the range 0,0 to 1,2 covers 2 rows by 3 columns, 6 cells.
		cells.setSelectedIndex(1, 1);
		cells.setSelectedRange(0, 0, 1, 2);
		assertEquals(6, cells.size());
		assertTrue(cells.isInRange(0, 2));
		cells.clearSelection();
		assertEquals(List.of("cell 1,1", "range 0,0-1,2", "all"), heard);

		heard.clear();
		IntSet2 indexes = new IntSet2();
		indexes.addItem(new Handler() {
			public void dispatchPress(Message e) {
				heard.add("one " + e.getFirst());
			}

			public void dispatchRelease(Message e) {
				heard.add("range " + e.getFirst() + "-" + e.getLast());
			}

			public void dispatchDrag(Message e) {
				heard.add("all");
			}
		});
		// The range is heard with its ends as given, 5 then 2, and covers 2 to 5; toggling 4 off
		// leaves 2, 3 and 5.
		indexes.addRange(5, 2);
		assertTrue(indexes.contains(3));
		indexes.addRange(2, 3); // nothing new: no event
		indexes.toggleValue(4);
		assertArrayEquals(new int[] { 2, 3, 5 }, indexes.getValues());
		assertEquals(List.of("range 5-2", "one 4"), heard);

		heard.clear();
		ChangeEvent3 treeListener = new ChangeEvent3() {
			public void dispatchPress(GridEvent e) {
				heard.add("node " + e.getId());
			}

			public void dispatchRelease(GridEvent e) {
				heard.add("all " + e.getId());
			}
		};
		TreeNode node = new TreeNode();
		MultiSelection many = new MultiSelection();
		many.addListener(treeListener);
		// After onInserted, addChild answers true for the node; the single selection below ignores
		// a node it already holds.
		many.onInserted(node);
		assertTrue(many.addChild(node));
		SingleSelection one = new SingleSelection();
		one.addListener(treeListener);
		one.onInserted(node);
		one.onInserted(node); // already selected: no event
		assertArrayEquals(new TreeNode2[] { node }, one.getChildren());
		assertEquals(List.of("node 4097", "all 12290"), heard);
	}

	@Test
	void aSelectionReadBackFromAStreamTellsItsNewListeners() throws Exception {
		// Each model below is copied by readBack before its listener is added, so every entry in
		// heard shows a copy that still posts events.
		CellSelectionModel columns = (CellSelectionModel) readBack(new CellSelectionModel(3));
		columns.addListener(new DataListener() {
			public void onOpen(Event3 e) {
			}

			public void onClose(Event3 e) {
			}

			public void onChange(Event3 e) {
				heard.add("all");
			}
		});
		columns.setSelectedIndex(0, 1);
		// This model selects the whole column of a cell, so row 2 of column 1 is in range after
		// (0, 1).
		assertTrue(columns.isInRange(2, 1));
		assertEquals(List.of("all"), heard);

		IntSet2 indexes = (IntSet2) readBack(new IntSet2());
		indexes.addItem(new Handler() {
			public void dispatchPress(Message e) {
			}

			public void dispatchRelease(Message e) {
			}

			public void dispatchDrag(Message e) {
				heard.add("indexes");
			}
		});
		indexes.addValues(new int[] { 1 });
		NodeTreeModel tree = (NodeTreeModel) readBack(new NodeTreeModel(new TreeNode()));
		tree.addListener(new PhaseListener() {
			public void handleCapture(Event2 e) {
			}

			public void handleBubble(Event2 e) {
				heard.add("tree");
			}
		});
		tree.deselect(tree.getRoot());
		DataListener cellListener = new DataListener() {
			public void onOpen(Event3 e) {
			}

			public void onClose(Event3 e) {
			}

			public void onChange(Event3 e) {
				heard.add("cells");
			}
		};
		RangeSelection range = (RangeSelection) readBack(new RangeSelection());
		range.addListener(cellListener);
		range.setSelectedCell(new Cell(1, 1));
		CellSelection cross = (CellSelection) readBack(new CellSelection());
		// range and cross share cellListener, so "cells" is heard twice.
		cross.addListener(cellListener);
		cross.setSelectedIndex(1, 1);
		SingleSelection one = (SingleSelection) readBack(new SingleSelection());
		one.addListener(new ChangeEvent3() {
			public void dispatchPress(GridEvent e) {
			}

			public void dispatchRelease(GridEvent e) {
				heard.add("one");
			}
		});
		one.onInserted(new TreeNode());
		ObservableValue value = (ObservableValue) readBack(new ObservableValue("old"));
		value.addListener(event -> heard.add("value"));
		value.setValue("new");
		EmptyContext context = (EmptyContext) readBack(new EmptyContext());
		context.addListener(new PhaseListener() {
			public void handleCapture(Event2 e) {
			}

			public void handleBubble(Event2 e) {
				heard.add("context");
			}
		});
		context.postChange(null);
		EmptyGrid grid = (EmptyGrid) readBack(new EmptyGrid());
		grid.addListener(new IntListener() {
			public void onChanged(IntNotification n) {
				heard.add("grid");
			}

			public void onStructureChanged(IntNotification n) {
			}
		});
		grid.postChange(0, 0);
		assertEquals(List.of("all", "indexes", "tree", "cells", "cells", "one", "value", "context", "grid"), heard);
	}

	/** The event sources' bases, with nothing in them. */
	static class EmptyContext extends AbstractEventSource {
		public TreeNode2 getRoot() {
			return null;
		}

		public Object toValue(TreeNode2 node) {
			return node;
		}
	}

	/**
	 * Answers zero rows and columns and no values, leaving only the base class's listener handling
	 * to test.
	 */
	static class EmptyGrid extends AbstractIntEventSource {
		public int getRowCount() {
			return 0;
		}

		public int getColumnCount() {
			return 0;
		}

		public Object getValueAt(int row, int column) {
			return null;
		}
	}

	@Test
	void aRegistryKeepsWhatItCannotWrite() throws Exception {
		EditorPainterRegistry registry = new EditorPainterRegistry();
		CellRenderer painter = new CellRenderer() { // not Serializable
			public Dimension measure(Object value, Graphics g, int state, RenderContext2 context) {
				return new Dimension();
			}

			public void paint(Object value, Graphics g, Rectangle bounds, int state, RenderContext2 context) {
			}
		};
		registry.register(String.class, painter, null);
		// Writing the registry does not throw although the painter can't be serialized, and the
		// registry in memory still returns it for a string.
		readBack(registry);
		assertSame(painter, registry.primaryFor("text", 0));
	}

	/** Writes the object to a stream and reads it back. */
	public static Object readBack(Object written) throws Exception {
		// Serializes into memory and reads back a new object graph, so the result is a copy.
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		new java.io.ObjectOutputStream(bytes).writeObject(written);
		return new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	/**
	 * Listens for node, selection and model events: each start method throws ListenerException
	 * when veto is set, and each end method records its event in told.
	 */
	static class Refuser implements NodeListener, SelectionListener, ModelListener2 {
		final boolean veto;
		final List<String> told;

		Refuser(boolean veto, List<String> told) {
			this.veto = veto;
			this.told = told;
		}

		void check() throws ListenerException {
			if (veto)
				throw new ListenerException("no");
		}

		public void onNodeStart(NodeEvent event) throws ListenerException {
			check();
		}

		public void onNodeEnd(NodeEvent event) {
			told.add("node " + event.getTarget().row);
		}

		public void onSelectionStart(StateEvent event) throws ListenerException {
			check();
		}

		public void onSelectionEnd(StateEvent event) {
			told.add("state " + event.getType());
		}

		public void onModelStart(TargetEvent event) throws ListenerException {
			check();
		}

		public void onModelEnd(TargetEvent event) {
			told.add("target");
		}
	}

	@Test
	void aVetoingListenerRefusesTheCurrentItemsChange() {
		ListenerList listeners = ListenerList.add(null, new Refuser(false, heard));
		NodeEvent node = new NodeEvent(this, BaseEvent.KIND_CAPTURE, new Cell(3, 0));
		StateEvent state = new StateEvent(this, BaseEvent.KIND_CAPTURE, 7);
		TargetEvent target = new TargetEvent(this, BaseEvent.KIND_BUBBLE, new TreeNode());
		// forEachChecked asks each listener's start method and is true when none throws; it
		// records nothing, so heard fills only through dispatch, which calls the end methods.
		assertTrue(listeners.forEachChecked(node) && listeners.forEachChecked(state) && listeners.forEachChecked(target));
		listeners.dispatch(node);
		listeners.dispatch(state);
		listeners.dispatch(target);
		assertEquals(List.of("node 3", "state 7", "target"), heard);

		// One vetoing listener added to the list makes the check false for all three event kinds.
		listeners = ListenerList.add(listeners, new Refuser(true, heard));
		assertFalse(listeners.forEachChecked(node));
		assertFalse(listeners.forEachChecked(state));
		assertFalse(listeners.forEachChecked(target));
	}

	static class Painter implements CellRenderer {
		public Dimension measure(Object value, Graphics g, int state, RenderContext2 context) {
			return new Dimension();
		}

		public void paint(Object value, Graphics g, Rectangle bounds, int state, RenderContext2 context) {
		}
	}

	@Test
	void choosesAPainterByTheItemsType() {
		Painter numbers = new Painter();
		Painter others = new Painter();
		EditorPainterRegistry registry = new EditorPainterRegistry();
		registry.register(Number.class, numbers, null);
		registry.register(null, others, null);
		// An Integer gets the painter registered for Number; a String, matching no registered
		// class, gets the one registered for null.
		assertSame(numbers, registry.primaryFor(Integer.valueOf(1), 0));
		assertSame(others, registry.createComponent(0, 0, "text", 0));
		assertNull(registry.secondaryFor("text", 0));
		SlotPair pair = new SlotPair(numbers);
		// A pair built from one painter returns it for any value.
		assertSame(numbers, pair.createEditor(null, "anything", 0));
	}

	@Test
	void findsTreeNodesByValueOrPath() {
		PathCursor tree = new PathCursor("root");
		TreeNode2 a = tree.getItemAt(tree.getRoot(), "a");
		TreeNode2 b = tree.getItemAt(a, "b");
		tree.getItemAt(tree.getRoot(), "c");
		Resolver resolver = new Resolver(tree);
		// findMatch searches the whole tree by value, findAnyMatch follows a path of values from
		// the root, and a resolver built without a tree throws.
		assertSame(b, resolver.findMatch("b"));
		assertNull(resolver.findMatch("z"));
		assertSame(b, resolver.findAnyMatch(new Object[] { "root", "a", "b" }));
		assertThrows(IllegalStateException.class, () -> new Resolver().findMatch("b"));
	}

	@Test
	void selectionsHoldTheirCellsAndTellTheirListeners() {
		// The seven models differ in which neighbours a selected cell brings along; the two arrays
		// below give, per model in this order, whether its row or its column comes with it.
		SelectionModel2[] models = { new RangeSelection(), new IndexSelection(4), new SelectionModel3(4), new CellSelection(4, 4),
				new CellSelectionModel(4), new TransposedCellSelectionModel(4), new CellSet() };
		// after (2, 1) is selected: whether (2, 3) in its row and (0, 1) in its column are selected too
		boolean[] sameRow = { false, true, false, true, false, true, false };
		boolean[] sameColumn = { false, false, true, true, true, false, false };
		// Each model gets the same steps: select (2, 1), check the cells around it and the
		// listener count, then clear.
		for (int i = 0; i < models.length; i++) {
			SelectionModel2 model = models[i];
			String name = model.getClass().getSimpleName();
			int[] heard = new int[1];
			model.addListener(new DataListener() {
				public void onOpen(Event3 event) {
					heard[0]++;
				}

				public void onClose(Event3 event) {
					heard[0]++;
				}

				public void onChange(Event3 event) {
					heard[0]++;
				}
			});
			model.setSelectedIndex(2, 1);
			assertTrue(model.isInRange(2, 1) && model.hasChild(new Cell(2, 1)), name);
			assertEquals(sameRow[i], model.isInRange(2, 3), name);
			assertEquals(sameColumn[i], model.isInRange(0, 1), name);
			assertFalse(model.isInRange(3, 3), name);
			assertTrue(List.of(model.getChildren()).contains(new Cell(2, 1)), name);
			// size agrees with the number of children listed.
			assertEquals(model.getChildren().length, model.size(), name);
			assertTrue(heard[0] > 0, name);
			int before = heard[0];
			model.clearSelection();
			assertFalse(model.isInRange(2, 1), name);
			assertEquals(0, model.size(), name);
			assertTrue(heard[0] > before, name);
		}
		// the null selection holds nothing
		NullRangeListener none = new NullRangeListener();
		none.setSelectedIndex(2, 1);
		assertFalse(none.isInRange(2, 1));
		assertEquals(0, none.size());
	}
}
