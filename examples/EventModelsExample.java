/*
 * Drives several event models in turn, each with an anonymous listener that prints what it
 * receives, so the output shows which callback each operation reaches. The sections share no
 * state, except that matrix serves as the source of the NodeEvents. The current-cell section uses
 * a two-step veto: forEachChecked runs first, and dispatch is called only when it returns true.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import com.a.events.BaseEvent;
import com.a.events.Cell;
import com.a.events.CellRenderer;
import com.a.events.CellSet;
import com.a.events.ChangePhaseListener;
import com.a.events.ChangeEvent2;
import com.a.events.DataListener;
import com.a.events.DefaultItemModel;
import com.a.events.EditorPainterRegistry;
import com.a.events.Event2;
import com.a.events.Event3;
import com.a.events.Handler;
import com.a.events.IntListener;
import com.a.events.IntNotification;
import com.a.events.IntSet2;
import com.a.events.Message;
import com.a.events.NodeEvent;
import com.a.events.NodeListener;
import com.a.events.ObjectMatrix;
import com.a.events.ObservableValue;
import com.a.events.PathCursor;
import com.a.events.PhaseListener;
import com.a.events.RenderContext2;
import com.a.events.Resolver;
import com.a.events.TreeNode2;
import com.app.support.ListenerException;
import com.app.support.ListenerList;

/**
 * The component library's models, selections and events (com/a/events): matrix, vector, tree and
 * single-value models with their listeners, matrix and vector selections, a vetoed change of the
 * current cell, painters chosen by type, and finding tree nodes.
 */
public class EventModelsExample {

	/**
	 * measure always returns 10 by 10 and paint draws nothing. toString returns the name, so
	 * printing the registry's choice shows which painter was picked.
	 */
	static class NamePainter implements CellRenderer {
		final String name;

		NamePainter(String name) {
			this.name = name;
		}

		public Dimension measure(Object value, Graphics g, int state, RenderContext2 context) {
			return new Dimension(10, 10);
		}

		public void paint(Object value, Graphics g, Rectangle bounds, int state, RenderContext2 context) {
		}

		public String toString() {
			return name;
		}
	}

	public static void main(String[] args) throws Exception {
		// A 2 by 2 matrix; setValue and addRow below give the listener one cell change and one
		// change of rows.
		ObjectMatrix matrix = new ObjectMatrix(2, 2);
		matrix.addListener(new IntListener() {
			public void onChanged(IntNotification n) {
				System.out.println("matrix cell changed: " + n.getCell().row + "," + n.getCell().column);
			}

			public void onStructureChanged(IntNotification n) {
				System.out.println("matrix rows or columns changed (" + n.getId() + ")");
			}
		});
		matrix.setValue(0, 1, "a");
		matrix.addRow();

		// Inserts, renames and removes at index 0, so the model is empty again afterwards.
		DefaultItemModel vector = new DefaultItemModel();
		vector.attach(new ChangePhaseListener() {
			public void handleCapture(ChangeEvent2 e) {
				System.out.println("vector structure changed at " + e.getIndex());
			}

			public void handleBubble(ChangeEvent2 e) {
				System.out.println("vector content changed at " + e.getIndex());
			}
		});
		vector.insertAt(0, "first");
		vector.setValueAt(0, "renamed");
		vector.removeAt(0);

		PathCursor tree = new PathCursor("root");
		tree.addListener(new PhaseListener() {
			public void handleCapture(Event2 e) {
				System.out.println("tree node added: " + tree.toValue(e.getNode()));
			}

			public void handleBubble(Event2 e) {
				System.out.println("tree node changed: " + tree.toValue(e.getNode()));
			}
		});
		TreeNode2 fruit = tree.getItemAt(tree.getRoot(), "fruit");
		tree.getItemAt(fruit, "apple");
		System.out.println("found: " + tree.toValue(new Resolver(tree).findMatch("apple"))
				+ ", by path: " + tree.toValue(new Resolver(tree).findAnyMatch(new Object[] { "root", "fruit", "apple" })));

		ObservableValue value = new ObservableValue("off");
		// The listener reads value.getValue() rather than the event, so it prints the value in
		// place when it runs.
		value.addListener(event -> System.out.println("value now " + value.getValue()));
		value.setValue("on");

		CellSet cells = new CellSet();
		cells.addListener(new DataListener() {
			public void onOpen(Event3 e) {
				System.out.println("cell selected: " + e.getFirst().row + "," + e.getFirst().column);
			}

			public void onClose(Event3 e) {
				System.out.println("cell range selected, " + cells.size() + " cells");
			}

			public void onChange(Event3 e) {
				System.out.println("cell selection cleared");
			}
		});
		// Selects one cell, then the range from 0,0 to 2,2, and then clears, reaching each of the
		// three callbacks in turn.
		cells.setSelectedIndex(1, 1);
		cells.setSelectedRange(0, 0, 2, 2);
		cells.clearSelection();

		IntSet2 rows = new IntSet2();
		rows.addItem(new Handler() {
			public void dispatchPress(Message e) {
				System.out.println("index changed: " + e.getFirst());
			}

			public void dispatchRelease(Message e) {
				System.out.println("indexes " + e.getFirst() + ".." + e.getLast() + " changed");
			}

			public void dispatchDrag(Message e) {
				System.out.println("index set replaced");
			}
		});
		// 3 lies strictly between 2 and 5, so the contains check does not depend on whether the
		// range ends are inclusive.
		rows.addRange(2, 5);
		System.out.println("contains 3: " + rows.contains(3));

		// onNodeStart throws for rows above 9. In the loop below, row 4 passes and is dispatched,
		// while row 12 makes the check throw. The loop relies on forEachChecked returning false in
		// that case and prints the veto instead.
		ListenerList focus = ListenerList.add(null, new NodeListener() {
			public void onNodeStart(NodeEvent event) throws ListenerException {
				if (event.getTarget().row > 9)
					throw new ListenerException("row out of view");
			}

			public void onNodeEnd(NodeEvent event) {
				System.out.println("current cell moved to row " + event.getTarget().row);
			}
		});
		for (int row : new int[] { 4, 12 }) {
			// Each move is a capture-kind event aimed at column 0 of the given row, with matrix as
			// its source.
			NodeEvent move = new NodeEvent(matrix, BaseEvent.KIND_CAPTURE, new Cell(row, 0));
			if (focus.forEachChecked(move))
				focus.dispatch(move);
			else
				System.out.println("move to row " + row + " vetoed");
		}

		EditorPainterRegistry painters = new EditorPainterRegistry();
		// One painter is registered for Number.class and one for null. 42 is autoboxed to Integer,
		// a Number subclass, while "x" is a String and is not a Number.
		painters.register(Number.class, new NamePainter("number painter"), null);
		painters.register(null, new NamePainter("default painter"), null);
		System.out.println("42 -> " + painters.primaryFor(42, 0) + ", \"x\" -> " + painters.primaryFor("x", 0));
	}
}
