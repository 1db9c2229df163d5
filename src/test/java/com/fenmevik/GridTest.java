/*
 * Drives the grid view, its popup commands and dialogs, and the data-bound controls inside real
 * frames, so every test needs a display. Components are shown through show, which records each
 * frame so it is disposed after the test. Mouse and key events are dispatched on the event thread.
 * Dialogs that a command opens are answered from helper threads that wait for them to appear and
 * then press their buttons. The data-bound tests build small in-memory data sets and check both
 * the component and the data set's values after edits, posts, sorting and navigation.
 */
package com.fenmevik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.a.events.Cell;
import com.a.events.DataSetColumnModel;
import com.a.events.EventSource;
import com.a.events.RenderTarget;
import com.a.ui.segment.SegmentBar;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ExceptionListener;
import com.borland.dx.dataset.PickListDescriptor;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Variant;

/** The grid view, the data set replacement and the data-aware controls, in frames (needs a display). */
class GridTest {

	/**
	 * Holds every frame opened through show, so the frames can be disposed after each test and
	 * none outlives it. The owner frame in the pick-list test is disposed on its own.
	 */
	private final List<Window> windows = new ArrayList<>();

	@AfterEach
	void close() {
		windows.forEach(Window::dispose);
	}

	/**
	 * Calling setVisible through invokeAndWait returns only once the event thread has run it. As a
	 * result, the component is laid out and showing before the test sends events at pixel
	 * positions.
	 */
	private JFrame show(Component c) throws Exception {
		JFrame frame = new JFrame();
		frame.add(c);
		frame.setSize(400, 300);
		windows.add(frame);
		EventQueue.invokeAndWait(() -> frame.setVisible(true));
		return frame;
	}

	/**
	 * Sends the press, release and click that one button-one click produces, at x and y relative
	 * to c. The coordinates choose the caption or cell hit, and a count of 2 starts an in-place
	 * edit.
	 */
	private static void click(Component c, int x, int y, int count) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, count, false, MouseEvent.BUTTON1));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, count, false, MouseEvent.BUTTON1));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, count, false, MouseEvent.BUTTON1));
	}

	/**
	 * Returns two rows, pear 3 then apple 5, in a string and an int column. Sorting by name
	 * therefore reverses them, and the int column shows whether edits keep their type. The set is
	 * left closed, and the grid tests expect it to be open once the grid is shown.
	 */
	static StorageDataSet fruit() {
		StorageDataSet ds = new StorageDataSet();
		ds.addColumn(new Column("NAME", "Name", Variant.STRING));
		ds.addColumn(new Column("QTY", "Quantity", Variant.INT));
		ds.addRow("pear", 3);
		ds.addRow("apple", 5);
		return ds;
	}

	@Test
	void gridOverTextsSortsEditsAndStylesItsColumns() throws Exception {
		DataGrid grid = new DataGrid();
		grid.setRowsData(new String[][] { { "b", "20" }, { "a", "3" }, { "c", "100" } });
		grid.setColumnTitles(new String[] { "Name", "Value" });
		show(grid);
		SegmentBar header = (SegmentBar) grid.getColumnHeader().getView();
		assertEquals(2, header.getItemModel().size());
		assertEquals("Value", header.getItemModel().getItem(1));
		assertNotNull(grid.getRowHeader().getView());
		EventQueue.invokeAndWait(() -> click(header, 150, 5, 1)); // the second caption
		// The values compare as numbers: 3, 20 and 100 put the rows in the order a, b, c, whereas
		// text order would have put 100 first. The second click reverses the order, so c leads.
		assertArrayEquals(new String[][] { { "a", "3" }, { "b", "20" }, { "c", "100" } }, grid.getRowsData());
		EventQueue.invokeAndWait(() -> click(header, 150, 5, 1));
		assertEquals("c", grid.getValueAt(0, 0));
		// numbers come before text, so a column that mixes them has one order
		DataGrid mixed = new DataGrid();
		mixed.setRowsData(new String[][] { { "10" }, { "1a" }, { "9" } });
		show(mixed);
		EventQueue.invokeAndWait(() -> click(mixed.getColumnHeader().getView(), 10, 5, 1));
		// 9 and 10 compare as numbers, so 9 comes first, and 1a, which is not a number, follows
		// them both.
		assertArrayEquals(new String[][] { { "9" }, { "10" }, { "1a" } }, mixed.getRowsData());

		// the current cell moves by click and by the view's keys; the selection modes follow the bars' flags
		EventQueue.invokeAndWait(() -> click(grid.getDisplayComponent(), 10, 25, 1));
		// The click at y 25 lands in the second row, first column.
		assertEquals(new Cell(1, 0).toString(), grid.getCurrentCell().toString());
		// The action is called directly from the action map with a null event, so no key event or
		// focus is needed, and it moves to the last row, 2.
		grid.getDisplayComponent().getActionMap().get("ctrl END").actionPerformed(null);
		assertEquals(2, grid.getCurrentCell().row);
		grid.setHeaderVisible(true);
		// With the row bar shown, the current cell's whole row, row 2, is selected. With the
		// column bar shown instead, column 0 is selected and column 1 is not.
		assertTrue(((EventSource) grid.getSelectionModel()).hasChild(new Cell(2, 1))); // the whole row
		grid.setHeaderVisible(false);
		grid.setFooterVisible(true);
		assertTrue(((EventSource) grid.getSelectionModel()).hasChild(new Cell(0, 0))); // the whole column
		assertFalse(((EventSource) grid.getSelectionModel()).hasChild(new Cell(0, 1)));

		// the popup's commands: alignment, then a row and a column inserted and deleted
		PopupMenuHandler popup = new PopupMenuHandler(grid);
		popup.showPopup(5, 5);
		popup.actionPerformed(new ActionEvent(grid, 0, PopupMenuHandler.ACTION_ALIGN_RIGHT));
		// The low four bits of the alignment hold its horizontal part, where right alignment reads
		// back as 3.
		assertEquals(3, grid.getColumn(0).getAlignment() & 0xf);
		popup.actionPerformed(new ActionEvent(grid, 0, PopupMenuHandler.ACTION_ADD_ROW));
		popup.actionPerformed(new ActionEvent(grid, 0, PopupMenuHandler.ACTION_ADD_COLUMN));
		// One added row and one added column take 3 rows and 2 columns to 4 and 3; the two deletes
		// bring them back.
		assertEquals(4, grid.getRowCount());
		assertEquals(3, grid.getColumnCount());
		popup.actionPerformed(new ActionEvent(grid, 0, PopupMenuHandler.ACTION_DELETE_ROW));
		popup.actionPerformed(new ActionEvent(grid, 0, PopupMenuHandler.ACTION_DELETE_COLUMN));
		assertEquals(3, grid.getRowCount());
		assertEquals(2, grid.getColumnCount());
		// caption, background and font through their dialogs
		Thread caption = WidgetsTest.whenShown(TextInputDialog.class, dialog -> {
			WidgetsTest.textField(dialog.getContentPane()).setText("Fruit");
			WidgetsTest.button(dialog.getContentPane(), "OK").doClick();
		});
		popup.actionPerformed(new ActionEvent(grid, 0, PopupMenuHandler.ACTION_EDIT_CAPTION));
		caption.join();
		assertEquals("Fruit", header.getItemModel().getItem(0));
		Thread colour = WidgetsTest.whenShown(ShellFrame.class, dialog -> {
			WidgetsTest.find(dialog.getContentPane(), javax.swing.JComboBox.class).setSelectedItem("Blue");
			WidgetsTest.button(dialog.getContentPane(), "OK").doClick();
		});
		popup.actionPerformed(new ActionEvent(grid, 0, PopupMenuHandler.ACTION_BACKGROUND));
		colour.join();
		assertEquals(java.awt.Color.blue, grid.getColumn(0).getBackground());
		Thread font = WidgetsTest.whenShown(FontFrame.class, dialog -> {
			WidgetsTest.find(dialog.getContentPane(), javax.swing.JList.class).setSelectedValue(java.awt.Font.MONOSPACED, true);
			WidgetsTest.button(dialog.getContentPane(), "OK").doClick();
		});
		popup.actionPerformed(new ActionEvent(grid, 0, PopupMenuHandler.ACTION_FONT));
		font.join();
		assertEquals(java.awt.Font.MONOSPACED, grid.getColumn(0).getFont().getFamily());
		// a right click opens the menu: on X11 the trigger comes with the press
		boolean[] opened = new boolean[1];
		PopupMenuHandler trigger = new PopupMenuHandler(grid) {
			void showPopup(int x, int y) {
				opened[0] = true;
			}
		};
		// popupTrigger is true on the press itself, so the menu opening here shows that the
		// handler honours the trigger in mousePressed and not only on release.
		trigger.mousePressed(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 0, java.awt.event.InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true,
				MouseEvent.BUTTON3));
		assertTrue(opened[0]);

		// a cell edited in place: double click, type, Enter
		EventQueue.invokeAndWait(() -> click(grid.getDisplayComponent(), 10, 5, 2));
		TextField editor = null;
		for (Component c : grid.getDisplayComponent().getComponents())
			if (c instanceof TextField)
				editor = (TextField) c;
		assertNotNull(editor);
		editor.setText("z");
		TextField typed = editor;
		EventQueue.invokeAndWait(() -> typed.dispatchEvent(new KeyEvent(typed, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
		// Enter in the in-place field commits z into row 0, column 0.
		assertEquals("z", grid.getValueAt(0, 0));

		// new rows keep the columns whose names stay (with their styles)
		grid.setRowsData(new String[][] { { "x", "y" } });
		assertEquals(3, grid.getColumn(0).getAlignment() & 0xf);
	}

	@Test
	void gridOverADataSetEditsPostsAndFollows() throws Exception {
		StorageDataSet open = fruit();
		open.open();
		DataGrid unshown = new DataGrid();
		unshown.setDataSet(open); // with no graphics to measure with, each column gets the default width
		// sizeAt(1) reads the second column's width from the grid's size model.
		assertEquals(unshown.getDefaultColumnWidth(), unshown.getSizeModel().sizeAt(1));
		StorageDataSet ds = fruit();
		DataGrid grid = new DataGrid();
		grid.setDataSet(ds);
		show(grid);
		assertTrue(ds.isOpen());
		assertEquals(2, grid.getRowCount());
		assertArrayEquals(new String[] { "Name", "Quantity" }, grid.getColumnTitles());
		EventQueue.invokeAndWait(() -> {
			// Both calls run in one event-thread task. Moving the grid's current cell to row 1
			// also moves the data set's cursor, as the next assertion checks.
			grid.setCurrentCell(1, 1);
			grid.startEdit();
		});
		assertEquals(1, ds.getRow());
		TextField editor = null;
		for (Component c : grid.getDisplayComponent().getComponents())
			if (c instanceof TextField)
				editor = (TextField) c;
		editor.setText("42");
		EventQueue.invokeAndWait(() -> assertTrue(grid.commitEdit()));
		ds.post();
		Variant v = new Variant();
		// Reading the stored cell back shows that the typed text 42 was kept as an INT, not a
		// string.
		ds.getDisplayVariant(1, 1, v);
		assertEquals(Variant.INT, v.getType());
		assertEquals(42, v.getInt());
		ds.goToRow(0);
		// Moving the data set's cursor moves the grid's current row with it.
		assertEquals(0, grid.getCurrentCell().row);
		grid.toggleSort(0); // by name
		// Sorting by name puts apple, the second row added, first.
		assertEquals("apple", grid.getValueAt(0, 0).toString());
	}

	@Test
	void checkBoxTogglesItsColumn() throws Exception {
		StorageDataSet ds = new StorageDataSet();
		ds.addColumn(new Column("OK", "Ok", Variant.INT));
		ds.addRow(0);
		ds.addRow(0);
		DataAwareControl check = new DataAwareControl();
		check.setDataSet(ds);
		check.setColumnName("OK");
		show(check);
		assertTrue(ds.isOpen());
		assertFalse(check.getState());
		java.awt.Robot robot = new java.awt.Robot();
		robot.delay(300);
		// The delay and waitForIdle let the frame finish appearing before the real mouse is used,
		// and let the click's events be processed before the state is read.
		robot.waitForIdle();
		java.awt.Point at = check.getLocationOnScreen();
		robot.mouseMove(at.x + 8, at.y + check.getHeight() / 2); // a click on the box
		robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(300);
		robot.waitForIdle();
		assertTrue(check.getState());
		Variant v = new Variant();
		ds.getDisplayVariant(0, 0, v);
		// Checking the box stores 1 in the INT column of the current row.
		assertEquals(1, v.getInt());
		ds.goToRow(1);
		// Row 1 still holds 0, so moving the cursor there clears the box: the control follows the
		// data set's current row.
		assertFalse(check.getState());
	}

	@Test
	void maskedEditorFillsItsMaskAndGivesATypedValue() throws Exception {
		MaskedTextField field = new MaskedTextField();
		field.setMask("999-99", Variant.INT, Locale.US);
		show(field);
		EventQueue.invokeAndWait(() -> field.render(null, new Rectangle(0, 0, 100, 20), null));
		// Rendering with no value fills each of the mask's places with an underscore and keeps its
		// literal dash.
		assertEquals("___-__", field.getText());
		EventQueue.invokeAndWait(() -> { // on the event thread: typing into the shown field from another thread can deadlock with its peer
			for (char c : "123x45".toCharArray())
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
		});
		assertEquals("123-45", field.getText()); // the letter fits no place
		Variant value = (Variant) field.getValue();
		assertEquals(Variant.INT, value.getType());
		// The value leaves the dash out and gives the digits as the INT 12345.
		assertEquals(12345, value.getInt());
		MaskedTextField unmasked = new MaskedTextField(); // its mask taken away: keys reach the plain field
		unmasked.setMask("99", Variant.INT, Locale.US);
		unmasked.setEditMask(null);
		// There is no assertion; the key only has to pass through without a mask.
		unmasked.processKeyEvent(new KeyEvent(unmasked, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '7'));
	}

	/**
	 * A fixed render target with black text on white, alignment 0 and zero margins, and no site
	 * component, location or graphics. It lets the editors render outside any grid.
	 */
	static final RenderTarget TARGET = new RenderTarget() {
		public Color getBackground() {
			return Color.white;
		}

		public Color getForeground() {
			return Color.black;
		}

		public boolean isTransparent() {
			return false;
		}

		public Font getFont() {
			return new Font("Dialog", Font.PLAIN, 12);
		}

		public int getAlignment() {
			return 0;
		}

		public Insets getItemMargins() {
			return new Insets(0, 0, 0, 0);
		}

		public Component getSiteComponent() {
			return null;
		}

		public Point getLocation() {
			return null;
		}

		public void setHighlighted(boolean highlighted) {
		}

		public Graphics getPaintGraphics() {
			return null;
		}
	};

	@Test
	void pickListsCopyTheChosenRowInPlaceAndInTheDialog() throws Exception {
		StorageDataSet codes = new StorageDataSet();
		codes.addColumn(new Column("CODE", "Code", Variant.STRING));
		codes.addColumn(new Column("LABEL", "Label", Variant.STRING));
		codes.addRow("P", "Pear");
		codes.addRow("A", "Apple");
		codes.addRow("B", "Cherry"); // the code column's "b" is on another row than the list's
		codes.addRow("C", "Banana");
		StorageDataSet orders = new StorageDataSet();
		Column fruit = new Column("FRUIT", "Fruit", Variant.STRING);
		// The choice shows each row's label, and choosing a row copies that row's code into FRUIT.
		// For example, row 1, Apple, gives A.
		fruit.setPickList(new PickListDescriptor(codes, new String[] { "CODE" }, new String[] { "LABEL" }, new String[] { "FRUIT" }));
		orders.addColumn(fruit);
		orders.addRow("P");
		orders.open();
		// Binds FRUIT on the orders set's current row, whose only value is P at first.
		DataSetColumnModel model = new DataSetColumnModel(orders, fruit);

		PickListPanel panel = new PickListPanel(); // the column's editor by default
		show(panel);
		EventQueue.invokeAndWait(() -> panel.render(model.getValue(), new Rectangle(0, 0, 150, 25), TARGET));
		Choice choice = (Choice) panel.getComponent(0);
		// Rendering the value P selects its row, whose label is Pear.
		assertEquals("Pear", choice.getSelectedItem());
		choice.select(1);
		model.setValue(panel.getValue());
		assertEquals("A", model.getValue().toString());

		choice.select(0); // back to the first row, where the dialog's list opens without moving
		model.setValue(panel.getValue());
		// a value that is no column's: the list moves to the row of the data set's value
		EventQueue.invokeAndWait(() -> {
			choice.select(2);
			panel.render("A", new Rectangle(0, 0, 150, 25), TARGET);
		});
		// The model holds P again, so the choice returns to Pear although A was passed and the
		// third item had been selected.
		assertEquals("Pear", choice.getSelectedItem());
		EventQueue.invokeAndWait(() -> new PickListEditor().render("P", new Rectangle(0, 0, 150, 25), TARGET)); // no list yet: no dialog
		PickListEditor dialogEditor = new PickListEditor();
		fruit.setItemEditor(dialogEditor);
		DataGrid grid = new DataGrid();
		grid.setDataSet(orders);
		show(grid);
		Thread chooser = new Thread(() -> {
			try {
				// Polls up to 50 times at 100 ms, about five seconds, for a showing confirmation
				// dialog. Enter is pressed in a finally block, so the dialog closes even if typing
				// into the locator fails.
				for (int i = 0; i < 50; i++) {
					Thread.sleep(100);
					for (Window w : Window.getWindows())
						if (w instanceof ConfirmDialog && w.isShowing()) {
							EventQueue.invokeAndWait(() -> {
								try {
									KeyNavigableFieldAlt locator = (KeyNavigableFieldAlt) ((Container) w).getComponent(0);
									// typed as the dialog opens, before the list's current cell has moved: the list's current column; lower case: any case
									locator.setText("b");
									locator.processKeyEvent(new KeyEvent(locator, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_B, 'b'));
								} finally {
									((ConfirmDialog) w).keyPressed(new KeyEvent(w, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
								}
							});
							return;
						}
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		chooser.start();
		EventQueue.invokeAndWait(() -> {
			grid.setCurrentCell(0, 0);
			grid.startEdit();
		});
		chooser.join();
		// A search of the shown column finds b in Banana, whose code is C. A search of the code
		// column would have stopped at B on the Cherry row.
		assertEquals("C", model.getValue().toString());

		// a value that is no column's: the dialog opens again on the list's row of the data set's value
		Thread closer = WidgetsTest.whenShown(ConfirmDialog.class,
				dialog -> dialog.keyPressed(new KeyEvent(dialog, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, (char) 27)));
		EventQueue.invokeAndWait(() -> dialogEditor.render("C", new Rectangle(0, 0, 150, 25), TARGET));
		closer.join();
		// Row 3, the fourth in codes, is the C and Banana row.
		assertEquals(3, dialogEditor.view.getRow());
		java.awt.Frame owner = new java.awt.Frame();
		try {
			ConfirmDialog hidden = new ConfirmDialog(owner, new DataGrid(), false, true);
			// The third and fourth constructor arguments read back as isDataVisible and
			// isSizeOnShow. The three-argument form also leaves the data hidden.
			assertEquals(List.of(false, true), List.of(hidden.isDataVisible(), hidden.isSizeOnShow()));
			assertFalse(new ConfirmDialog(owner, new DataGrid(), false).isDataVisible());
		} finally {
			owner.dispose();
		}
	}

	@Test
	void boundViewReportsDataSetErrorsToTheListeners() {
		StorageDataSet ds = fruit();
		ds.open();
		List<Exception> reported = new ArrayList<>();
		ExceptionListener listener = e -> reported.add(e.getException());
		// The listener is static, so it is removed in finally, and later tests see no reports from
		// this one.
		DataSetException.addExceptionListener(listener);
		try {
			DataSetColumnModel quantity = new DataSetColumnModel(ds, ds.getColumn("QTY"));
			try {
				// The exception may or may not escape setValue; either way, exactly one report
				// must reach the listener, carrying the rejected text.
				quantity.setValue("many");
			} catch (IllegalArgumentException expected) {
			}
			assertEquals(1, reported.size());
			assertEquals("many", reported.get(0).getMessage());
			// a post the data set refuses, picked from the grid's popup menu
			ds.addDataChangeListener(new DataChangeListener() {
				public void dataChanged(DataChangeEvent event) {
				}

				public void postRow(DataChangeEvent event) {
					throw new DataSetException("refused");
				}
			});
			DataGrid grid = new DataGrid();
			grid.setDataSet(ds);
			// startEdit puts the current row into editing, so the popup's post has a row to post
			// and the listener's refusal is reached.
			ds.startEdit(null);
			new PopupMenuHandler(grid).actionPerformed(new ActionEvent(grid, 0, PopupMenuHandler.ACTION_POST));
			// The refusal is passed to the exception listeners and not thrown out of
			// actionPerformed, so the test goes on to this check.
			assertEquals("refused", reported.get(1).getMessage());
		} finally {
			DataSetException.removeExceptionListener(listener);
		}
	}
}
