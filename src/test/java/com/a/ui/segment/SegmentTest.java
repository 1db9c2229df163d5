/*
 * Tests painters by drawing them into off-screen images and reading pixels back. Editors, views
 * and bound controls are tested by showing them in a JFrame and sending synthetic key and mouse
 * events. Anything touching a shown component runs through onEdt, which waits for the event
 * dispatch thread and rethrows its exception on the test thread. show builds the frame, close
 * disposes it after each test, and rgb, inked and tone turn an image into the numbers the
 * assertions compare.
 */
package com.a.ui.segment;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.a.events.CellRenderer;
import com.a.events.DefaultItemModel;
import com.a.events.EventsTest;
import com.a.events.ObservableValue;
import com.a.events.PathCursor;
import com.a.events.RenderContext2;
import com.a.events.RenderTarget;
import com.a.events.SelectionListener;
import com.a.events.StateEvent;
import com.a.events.TreeNode2;
import com.app.support.ListenerException;
import com.lanvitec.Pair;

/** The views, painters and editors (the views need a display: xvfb-run). */
class SegmentTest {

	/**
	 * Shared by Site and the wrapped-text test, whose layout and pen both use it.
	 */
	static final Font FONT = new Font(Font.DIALOG, Font.PLAIN, 12);

	/**
	 * Set by show and disposed by close; Site hands it out as its component and as the source of
	 * its graphics.
	 */
	JFrame frame;

	/** A white site with the dialog font and small margins, in the test's frame. */
	class Site implements RenderTarget {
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
			return FONT;
		}

		public int getAlignment() {
			return 0;
		}

		public Insets getItemMargins() {
			// Two pixels of margin left and right, none above or below.
			return new Insets(0, 2, 0, 2);
		}

		public Component getSiteComponent() {
			return frame;
		}

		public java.awt.Point getLocation() {
			return null;
		}

		public void setHighlighted(boolean highlighted) {
		}

		public java.awt.Graphics getPaintGraphics() {
			return frame.getGraphics();
		}
	}

	@AfterEach
	void close() throws Exception {
		// A test that never calls show leaves frame null; disposing on the dispatch thread keeps
		// one test's window from outliving it.
		if (frame != null)
			EventQueue.invokeAndWait(frame::dispose);
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		// The lambda can't assign locals, so the result and any exception travel out in
		// one-element arrays; an exception is rethrown here on the test thread.
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	void show(Component... parts) throws Exception {
		EventQueue.invokeAndWait(() -> {
			frame = new JFrame();
			// One row with a column per part, each 200 pixels wide.
			frame.setLayout(new GridLayout(1, parts.length));
			for (Component part : parts)
				frame.add(part);
			frame.setSize(200 * parts.length, 200);
			frame.setVisible(true);
		});
		// An empty task queued after showing returns only once the events queued before it have
		// run.
		EventQueue.invokeAndWait(() -> {
		});
	}

	static BufferedImage paint(CellRenderer painter, Object value, int state) {
		// A white 60 by 20 image clipped to its bounds, so any non-white pixel was drawn by the
		// painter.
		BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setClip(0, 0, 60, 20);
		g.setColor(Color.white);
		g.fillRect(0, 0, 60, 20);
		// A static method has no outer instance, so a new SegmentTest supplies one; its frame is
		// null, so this Site's component is null.
		painter.paint(value, g, new Rectangle(0, 0, 60, 20), state, new SegmentTest().new Site());
		return image;
	}

	static int rgb(BufferedImage image, int x, int y) {
		// Drops the alpha byte so colours compare as 0xRRGGBB.
		return image.getRGB(x, y) & 0xffffff;
	}

	/**
	 * Counts the pixels that are not white.
	 */
	static int inked(BufferedImage image) {
		int count = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (rgb(image, x, y) != 0xffffff)
					count++;
		return count;
	}

	/**
	 * Sums the colour values, so two images that ink the same pixels in different colours still
	 * differ.
	 */
	static long tone(BufferedImage image) {
		long sum = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				sum += rgb(image, x, y);
		return sum;
	}

	@Test
	void paintsItemsIntoAnImage() {
		assertTrue(inked(paint(new DefaultRenderer(), "text", 0)) > 0);
		List<Object> shown = new ArrayList<Object>();
		TextCellRenderer shortening = new TextCellRenderer() {
			protected String formatValue(Object value) {
				shown.add(value);
				return super.formatValue(value);
			}
		};
		// The override records each value formatted; the last one ends with "..." because the text
		// was cut to fit 60 pixels.
		paint(shortening, "a text far too long for sixty pixels", 0);
		assertTrue(shown.get(shown.size() - 1).toString().endsWith("..."));
		assertNotEquals(tone(paint(new CheckRenderer(), Boolean.TRUE, 0)), tone(paint(new CheckRenderer(), Boolean.FALSE, 0))); // the mark
		// (30, 10) is the middle of the 60 by 20 cell.
		assertEquals(0xff0000, rgb(paint(new ColorRenderer(), Color.red, 0), 30, 10));
		BufferedImage blue = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics bg = blue.getGraphics();
		bg.setColor(Color.blue);
		bg.fillRect(0, 0, 60, 20);
		// Item 0 of the image array is an all-blue image, so its middle pixel is blue.
		assertEquals(0x0000ff, rgb(paint(new ImageArrayRenderer(new Image[] { blue }), 0, 0), 30, 10));
		// The bevel draws on the cell's edge, so the corner is no longer white.
		assertNotEquals(0xffffff, rgb(paint(new BevelBorder(new DefaultRenderer(), BevelBorder.RAISED_BEVEL), "b", 0), 0, 0));
		// a bevel insets a copy of the caller's rectangle (a header bar hands one to each segment)
		BevelBorder bevel = new BevelBorder(new DefaultRenderer(), BevelBorder.RAISED_BEVEL);
		Rectangle cell = new Rectangle(0, 0, 60, 20);
		java.awt.Graphics g = blue.getGraphics();
		g.setClip(cell);
		bevel.paint("b", g, cell, 0, new Site());
		assertEquals(new Rectangle(0, 0, 60, 20), cell);
		bevel.setStyle(3); // a numbered style: its table is blank, so it draws no bevel
		assertEquals(0xffffff, rgb(paint(bevel, "", 0), 0, 0));
		BufferedImage pair = paint(new PairLayout(new ColorRenderer(), new DefaultRenderer()), new Pair(Color.green, "x"), 0);
		// x = 2 lies in the first half, painted green by the colour painter.
		assertEquals(0x00ff00, rgb(pair, 2, 10));
		PairLayout opaque = new PairLayout(new ColorRenderer(), new DefaultRenderer());
		opaque.setTransparent(false);
		opaque.setColor(Color.red);
		BufferedImage filled = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
		opaque.paint(new Pair(Color.green, "x"), filled.getGraphics(), new Rectangle(0, 0, 60, 20), 0, null); // no context: its own flag
		assertEquals(0xff0000, rgb(filled, 29, 10)); // the gap between the two
		// Pixel (58, 1), near the top right, shows the delegate's selected background when painted
		// in the SELECTED state.
		assertEquals(new RendererDelegate().getSelectedBackground().getRGB() & 0xffffff,
				rgb(paint(new RendererDelegate(new DefaultRenderer(), true), "s", GridCore.SELECTED), 58, 1));
		// The focused state draws on the cell's corner.
		assertNotEquals(0xffffff, rgb(paint(new StyledCell(new DefaultRenderer()), "f", StyledCell.FOCUSED), 0, 0));
	}

	@Test
	void editsItemsInPlace(@TempDir Path dir) throws Exception {
		FormattedTextField text = new FormattedTextField();
		ScrollingTextField scrolling = new ScrollingTextField();
		KeySearchComboBox combo = new KeySearchComboBox(new String[] { "apple", "banana", "cherry" });
		FileBrowserCanvas files = new FileBrowserCanvas();
		show(text, scrolling, combo, files);
		Rectangle cell = new Rectangle(0, 0, 100, 20);
		// render starts each edit with the old value, and getValue afterwards reports the text
		// typed since.
		onEdt(() -> {
			text.render("old", cell, null);
			text.setText("new");
			scrolling.render("old", cell, null);
			scrolling.setText("a longer new text");
			combo.render("banana", cell, null);
			// Typing c selects cherry, the only item starting with c.
			combo.keyTyped(new KeyEvent(combo, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'c'));
			return null;
		});
		assertEquals("new", text.getValue());
		assertEquals("a longer new text", scrolling.getValue());
		assertEquals("cherry", combo.getValue());

		BooleanEditor check = new BooleanEditor();
		check.render(Boolean.TRUE, cell, new Site());
		assertEquals(Boolean.FALSE, check.getValue()); // a check box editor toggles as it starts

		PairComponent both = new PairComponent(new PairLayout(new DefaultRenderer(), new DefaultRenderer()), new DelegatingBinding(text, 1),
				new DelegatingBinding(scrolling, 2));
		Pair value = new Pair("left", "right");
		onEdt(() -> {
			// getComponent is the first binding's text field, so typing there changes only the
			// pair's first half.
			both.render(value, cell, new Site());
			((TextField) both.getComponent()).setText("changed");
			return null;
		});
		assertEquals("changed", ((Pair) both.getValue()).first);
		assertEquals("right", ((Pair) both.getValue()).second);
		new PairComponent(new PairLayout(new DefaultRenderer(), new DefaultRenderer())).render(value, cell, new Site()); // no child: nothing to show

		Path chosen = Files.write(dir.resolve("chosen.bin"), new byte[] { 7, 8 });
		// Polls every 50 ms for a visible file dialog, then, on the dispatch thread, points it at
		// the temp file and hides it, which lets the render call blocked on the dialog go on.
		Thread picker = new Thread(() -> {
			try {
				while (true) {
					for (Window window : Window.getWindows())
						if (window instanceof FileDialog && window.isVisible()) {
							FileDialog dialog = (FileDialog) window;
							EventQueue.invokeLater(() -> {
								dialog.setDirectory(dir.toString() + java.io.File.separator);
								dialog.setFile("chosen.bin");
								dialog.setVisible(false);
							});
							return;
						}
					Thread.sleep(50);
				}
			} catch (InterruptedException e) {
			}
		});
		picker.start();
		onEdt(() -> {
			files.render(null, cell, new Site());
			return null;
		});
		// join makes sure the dialog was handled before the chosen stream is read: 2 bytes.
		picker.join();
		assertEquals(2, ((InputStream) files.getValue()).readAllBytes().length, chosen.toString());
	}

	@Test
	void draggingASegmentEdgeResizesItAndTellsItsListeners() throws Exception {
		SegmentBar bar = new SegmentBar();
		DefaultItemModel titles = new DefaultItemModel();
		titles.insertAt(0, "One");
		titles.insertAt(1, "Two");
		bar.setItemModel(titles);
		bar.setSizeModel(new ArraySizeModel(new int[] { 60, 60 }));
		List<Integer> heard = new ArrayList<Integer>();
		bar.addSegmentListener(new SegmentListener() {
			public void onAdded(BorderEvent e) {
				heard.add(e.getEventType());
			}

			public void onRemoved(BorderEvent e) {
				heard.add(e.getEventType());
			}

			public void onChanged(BorderEvent e) {
				heard.add(e.getEventType());
			}
		});
		show(bar);
		onEdt(() -> {
			Rectangle first = bar.getSegmentBounds(0);
			// The last pixel of the first segment, where a press grabs its edge; dragging 30
			// pixels right takes the 60-wide segment to 90.
			int x = first.x + first.width - 1;
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, 5, 1, false, MouseEvent.BUTTON1));
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x + 30, 5, 1, false, MouseEvent.BUTTON1));
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, 0, 0, x + 30, 5, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		assertEquals(90, bar.getSizeModel().sizeAt(0));
		assertEquals(90, (int) onEdt(() -> bar.getSegmentBounds(0).width));
		assertEquals(List.of(BorderEvent.PAINT, BorderEvent.REPAINT, BorderEvent.CLEAR), heard);
	}

	static void key(Component target, int code, int modifiers) {
		// Only KEY_PRESSED is sent, with no character.
		target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
	}

	static void click(Component target, Rectangle cell, int modifiers) {
		// Press and release 2 pixels inside the cell's top-left corner, with the given modifiers
		// on both.
		int x = cell.x + 2, y = cell.y + 2;
		target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK | modifiers, x, y, 1, false, MouseEvent.BUTTON1));
		target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_RELEASED, 0, modifiers, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** Keys from an open editor are its own: Left moves its caret, Home moves neither the caret nor the view's current item. */
	static void editorKeepsItsKeys(TextField editor, java.util.function.IntSupplier current) throws Exception {
		int before = onEdt(current::getAsInt);
		// Robot.waitForIdle must not run on the dispatch thread, so it runs here between onEdt
		// calls.
		new java.awt.Robot().waitForIdle(); // the editor's focus arrives first
		int[] carets = onEdt(() -> {
			editor.setText("b2");
			editor.setCaretPosition(2);
			key(editor, KeyEvent.VK_LEFT, 0);
			int left = editor.getCaretPosition();
			key(editor, KeyEvent.VK_HOME, 0);
			return new int[] { left, editor.getCaretPosition() };
		});
		assertArrayEquals(new int[] { 1, 0 }, carets);
		assertEquals(before, onEdt(current::getAsInt));
	}

	static void doubleClick(Component target, Rectangle cell) {
		// Press and release carry one click, and the CLICKED event carries a count of 2.
		int x = cell.x + 5, y = cell.y + cell.height / 2;
		target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 2, false, MouseEvent.BUTTON1));
	}

	@Test
	void theListViewShowsSelectsMovesAndEditsItems() throws Exception {
		DataGrid list = new DataGrid();
		list.setTraversable(false);
		assertFalse(list.isTraversable());
		assertTrue(list.isPopupEnabled()); // a setting of its own
		list.setTraversable(true);
		// getHighlighter returns the list's item model.
		DefaultItemModel items = (DefaultItemModel) list.getHighlighter();
		for (int i = 0; i < 5; i++)
			items.insertAt(i, "item " + i);
		// Vetoes the selection event of type 4, so the current item stops at 3 in the moves below.
		list.addSelectionListener(new SelectionListener() {
			public void onSelectionStart(StateEvent event) throws ListenerException {
				if (event.getType() == 4)
					throw new ListenerException("not the last");
			}

			public void onSelectionEnd(StateEvent event) {
			}
		});
		show(list);
		GridCore core = (GridCore) list.getGridComponent();
		onEdt(() -> {
			click(core, core.getCellBounds(1), 0);
			return null;
		});
		assertTrue(list.getDisplay().contains(1));
		// getLimit follows the current item: 1 after this click, 3 after the moves down.
		assertEquals(1, list.getLimit());
		onEdt(() -> {
			// Down from 1 moves to 2, then to 3; the third move is refused, leaving 3.
			key(core, KeyEvent.VK_DOWN, 0);
			key(core, KeyEvent.VK_DOWN, 0);
			key(core, KeyEvent.VK_DOWN, 0); // the move to item 4 is vetoed
			return null;
		});
		assertEquals(3, list.getLimit());
		assertTrue(list.getDisplay().contains(3));
		// the JList shows the library's selection: a Shift+click in its single selection shows one item
		onEdt(() -> {
			click(core, core.getCellBounds(1), InputEvent.SHIFT_DOWN_MASK);
			return null;
		});
		assertArrayEquals(list.getDisplay().getValues(), core.getSelectedIndices());
		assertEquals(1, core.getSelectedIndices().length);
		onEdt(() -> {
			// Changing the library's selection in code is mirrored in the JList.
			list.getDisplay().removeAll();
			list.getDisplay().addValues(new int[] { 0 });
			return null;
		});
		assertArrayEquals(new int[] { 0 }, core.getSelectedIndices());

		TextField editor = onEdt(() -> {
			doubleClick(core, core.getCellBounds(2));
			// The editor opened by the double-click on item 2 comes from getSelectedRows.
			return (TextField) list.getSelectedRows().getComponent();
		});
		editorKeepsItsKeys(editor, list::getLimit);
		// a click away leaves the edit open, and the list takes its keys again
		onEdt(() -> {
			// From item 3, Up moves the current item to 2 while the editor stays open.
			click(core, core.getCellBounds(3), 0);
			key(core, KeyEvent.VK_UP, 0);
			return null;
		});
		assertTrue(list.isEditing());
		assertEquals(2, list.getLimit());
		onEdt(() -> {
			editor.setText("edited");
			// Enter commits the typed text to the model.
			key(editor, KeyEvent.VK_ENTER, 0);
			return null;
		});
		assertFalse(list.isEditing());
		assertEquals("edited", items.getItem(2));
		// Escape drops what was typed
		onEdt(() -> {
			doubleClick(core, core.getCellBounds(2));
			TextField again = (TextField) list.getSelectedRows().getComponent();
			again.setText("dropped");
			key(again, KeyEvent.VK_ESCAPE, 0);
			return null;
		});
		assertFalse(list.isEditing());
		assertEquals("edited", items.getItem(2));
		// an item inserted above the one being edited ends the edit
		onEdt(() -> {
			doubleClick(core, core.getCellBounds(2));
			// Inserting at 0 moves the edited item from 2 to 3.
			items.insertAt(0, "new");
			return null;
		});
		assertFalse(list.isEditing());
		assertEquals("edited", items.getItem(3));
	}

	@Test
	void theTreeViewExpandsSelectsAndEditsNodes() throws Exception {
		ScrollEditorPane tree = new ScrollEditorPane();
		PathCursor model = (PathCursor) tree.getModel();
		model.findItem("root");
		TreeNode2 fruit = model.getItemAt(model.getRoot(), "fruit");
		TreeNode2 apple = model.getItemAt(fruit, "apple");
		show(tree);
		onEdt(() -> {
			// Expanding fruit shows apple, so a point 2 pixels inside apple's cell finds it.
			tree.expandRow(fruit);
			return null;
		});
		assertTrue(tree.isRowEnabled(fruit));
		Rectangle appleCell = onEdt(() -> tree.getCellBounds(apple));
		assertSame(apple, onEdt(() -> tree.getCellAt(appleCell.x + 2, appleCell.y + 2)));
		onEdt(() -> {
			tree.collapseRow(fruit);
			// Collapsed, fruit reports isRowEnabled false; selected, it is in the selection from
			// getBorderStyle.
			tree.selectRow(fruit);
			return null;
		});
		assertFalse(tree.isRowEnabled(fruit));
		assertTrue(tree.getBorderStyle().addChild(fruit));

		FlaggedBase core = (FlaggedBase) tree.getView2();
		// The view's first child is the JTree it wraps.
		javax.swing.JTree view = (javax.swing.JTree) core.getComponent(0);
		onEdt(() -> {
			click(view, view.getRowBounds(0), InputEvent.SHIFT_DOWN_MASK);
			return null;
		});
		assertEquals(tree.getBorderStyle().getChildren().length, view.getSelectionCount()); // what the JTree shows
		TextField editor = onEdt(() -> {
			doubleClick(view, tree.getCellBounds(fruit));
			// The double-click on fruit opens the editor returned by getSortState.
			return (TextField) tree.getSortState().getComponent();
		});
		editorKeepsItsKeys(editor, view::getLeadSelectionRow);
		// a click away leaves the edit open, and the tree takes its keys again
		onEdt(() -> {
			// From row 0, Down makes row 1 the lead while the same editor stays open.
			click(view, view.getRowBounds(0), 0);
			key(view, KeyEvent.VK_DOWN, 0);
			return null;
		});
		assertSame(editor, tree.getSortState().getComponent());
		assertEquals(1, view.getLeadSelectionRow());
		onEdt(() -> {
			editor.setText("berries");
			// Enter commits, renaming fruit in the model.
			key(editor, KeyEvent.VK_ENTER, 0);
			return null;
		});
		assertEquals("berries", model.toValue(fruit));
	}

	@Test
	void boundControlsFollowTheirValueAndPostBack() throws Exception {
		ObservableValue text = new ObservableValue("first");
		ObservableValue flag = new ObservableValue(Boolean.TRUE);
		DataLabel label = new DataLabel();
		DataCheckBox box = new DataCheckBox();
		BoundTextArea area = new BoundTextArea();
		show(label, box, area);
		onEdt(() -> {
			// label and area follow the same text value, and box follows the Boolean one.
			label.setModel(text);
			area.setModel(text);
			box.setModel(flag);
			return null;
		});
		assertEquals("first", label.getText());
		assertTrue(box.getState());
		onEdt(() -> {
			text.setValue("second");
			// Ctrl+Enter posts the area's text, "typed " before "second", back to the value, and
			// the label follows it.
			area.insert("typed ", 0);
			key(area, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
			// Unticking the box posts FALSE to its value.
			box.setState(false);
			return null;
		});
		assertEquals("typed second", text.getValue());
		assertEquals("typed second", label.getText());
		assertEquals(Boolean.FALSE, flag.getValue());
		// read back from a stream, each control follows its own copy of the value
		DataLabel labelCopy = (DataLabel) EventsTest.readBack(label);
		BoundTextArea areaCopy = (BoundTextArea) EventsTest.readBack(area);
		DataCheckBox boxCopy = (DataCheckBox) EventsTest.readBack(box);
		onEdt(() -> {
			((ObservableValue) labelCopy.getModel()).setValue("third");
			((ObservableValue) areaCopy.getModel()).setValue("fourth");
			((ObservableValue) boxCopy.getModel()).setValue(Boolean.TRUE);
			return null;
		});
		assertEquals("third", labelCopy.getText());
		assertEquals("fourth", areaCopy.getText());
		assertTrue(boxCopy.getState());
	}

	@Test
	void tilesItsImageAndWrapsText() throws Exception {
		ImagePanel panel = new ImagePanel();
		BufferedImage tile = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		// Only pixel (0, 0) of the 2 by 2 tile is red; the rest are black.
		tile.setRGB(0, 0, 0xff0000);
		panel.setSize(10, 10);
		panel.setImage(tile);
		BufferedImage shown = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = shown.getGraphics();
		g.setClip(0, 0, 10, 10);
		panel.paintComponent(g);
		// With 2-pixel tiles, (4, 6) falls on a tile's (0, 0), red, and (5, 6) on its (1, 0),
		// black.
		assertEquals(0xff0000, rgb(shown, 4, 6));
		assertEquals(0, rgb(shown, 5, 6));

		// Wraps the words at 60 pixels, so the preferred size must fit that width and need at
		// least two lines.
		WrappedTextLayout layout = new WrappedTextLayout(FONT, "one two three four five six", 0, 60);
		BufferedImage page = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics pen = page.getGraphics();
		pen.setColor(Color.white);
		pen.fillRect(0, 0, 100, 100);
		pen.setColor(Color.black);
		pen.setFont(FONT);
		java.awt.Dimension size = layout.getPreferredSize(pen);
		assertTrue(size.width <= 60 && size.height >= 2 * pen.getFontMetrics(FONT).getHeight(), size.toString());
		layout.drawText(pen, 0, 0, 60, 100);
		assertTrue(inked(page) > 0);
		assertEquals(0, inked(page.getSubimage(60, 0, 40, 100))); // nothing beyond the wrap width
		// an empty line between two line feeds is one line
		assertEquals(3 * pen.getFontMetrics(FONT).getHeight(), new WrappedTextLayout(FONT, "a\n\nb", 0, 60).getPreferredSize(pen).height);
	}
}
