/*
 * Checks the bounds layout on a panel that is never shown, the property editors' text and value
 * round trips, and the row list and path tree panels, driven by clicking their buttons in code.
 */
package com.a.a.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Panel;

import org.junit.jupiter.api.Test;

import com.a.a.split.Bounds;
import com.a.a.split.BoundsLayout;
import com.a.events.Cell;
import com.a.events.TreeNode2;

/** The absolute layout and the property editors and customizers. */
class PropertyEditorsTest {

	@Test
	void placesComponentsAtTheirBounds() {
		Panel panel = new Panel(new BoundsLayout());
		Button fixed = new Button("fixed");
		Button natural = new Button("natural");
		panel.add(fixed, new Bounds(10, 10, 80, 24));
		panel.add(natural, new Bounds(5, 50, -1, -1));
		panel.setSize(200, 200);
		// doLayout places the children without the panel being shown.
		panel.doLayout();
		assertEquals(new java.awt.Rectangle(10, 10, 80, 24), fixed.getBounds());
		assertEquals(natural.getPreferredSize(), natural.getSize()); // no size given: its own
	}

	@Test
	void editsPropertiesAsTextAndCustomizesListsAndTrees() {
		ChoiceEditor choice = new ChoiceEditor(new int[] { 0, 1 }, new String[] { "A", "B" }, null);
		choice.setAsText("B");
		assertEquals(1, choice.getValue());
		assertEquals("B", choice.getAsText());
		// Without values, a value is the index of its tag in the given order: "A" was 1, and
		// sorting the tags to A, B keeps it 1.
		ChoiceEditor sorted = new ChoiceEditor(null, new String[] { "B", "A" }, null, true); // values follow the tags
		sorted.setValue(1);
		assertArrayEquals(new String[] { "A", "B" }, sorted.getTags());
		assertEquals("A", sorted.getAsText());
		assertEquals(3, new TripleSelectPanel().getTags().length);

		PairEditor pair = new PairEditor();
		pair.setValue(new Cell(2, 3));
		assertEquals("23", pair.getAsText()); // its separator is a blank hidden string
		assertThrows(IllegalArgumentException.class, () -> pair.setAsText("2,3"));

		TextAreaEditor text = new TextAreaEditor();
		// The text's backslash-n becomes a real line feed in the value and is escaped again in
		// both text forms.
		text.setAsText("a\\nb");
		assertEquals("a\nb", text.getValue());
		assertEquals("a\\nb", text.getAsText());
		assertEquals("\"a\\nb\"", text.getJavaInitializationString());

		RowListPanel rows = new RowListPanel();
		// Each click appends a row; the second one gets "Row 2".
		rows.addButton.doClick();
		rows.addButton.doClick();
		assertEquals(2, rows.model.getRowCount());
		assertEquals("Row 2", rows.model.getValueAt(1, 0));

		PathEditorPanel paths = new PathEditorPanel();
		paths.tree.getSelectionModel().findItem("root");
		TreeNode2 root = paths.tree.getRootNode();
		// With the root selected, two clicks add two children; moving the first down makes it the
		// second.
		paths.tree.selectNode(root);
		paths.addButton.doClick();
		paths.addButton.doClick();
		TreeNode2 first = root.getChildren()[0];
		paths.tree.selectNode(first);
		paths.downButton.doClick();
		assertEquals(2, root.getChildren().length);
		assertTrue(root.getChildren()[1] == first);
		// The child added under first is its only child, so moving it down changes nothing.
		paths.tree.selectNode(first);
		paths.addButton.doClick();
		paths.tree.selectNode(first.getChildren()[0]);
		paths.downButton.doClick();
		assertEquals(1, first.getChildren().length); // an only child stays
	}
}
