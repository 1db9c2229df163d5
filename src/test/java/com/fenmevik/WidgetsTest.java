/*
 * Exercises the custom Swing and AWT controls by showing them in real windows and driving them on
 * the event dispatch thread. show wraps content in a JFrame kept in the frame field, and close
 * disposes that frame after each test. whenShown starts a background thread that polls for a
 * window of the given type, runs a step on it on the event thread and then disposes it. This lets
 * a test open a dialog through invokeAndWait, which returns only once the dialog is gone. button,
 * find and textField walk component trees depth first and return the first match in component
 * order, or null.
 */
package com.fenmevik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Locale;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.a.a.split.DragInfo;
import com.a.events.PathCursor;
import com.a.events.TreeNode2;
import com.swing.resources.LookAndFeelLocalizer;

/** The controls, dialogs and panels (they need a display: xvfb-run). */
class WidgetsTest {

	/**
	 * Set only by show and disposed by close; it stays null in tests that never call show, which
	 * close checks for.
	 */
	JFrame frame;

	@AfterEach
	void close() throws Exception {
		if (frame != null)
			EventQueue.invokeAndWait(frame::dispose);
	}

	/**
	 * invokeAndWait returns only after the 400 by 300 frame is built and visible, so the caller
	 * can read sizes and use it as a dialog owner right away.
	 */
	void show(Component content) throws Exception {
		EventQueue.invokeAndWait(() -> {
			frame = new JFrame();
			frame.add(content);
			frame.setSize(400, 300);
			frame.setVisible(true);
		});
	}

	/** Once a window of the type shows (within 10 s), does the step with it on the event thread, then closes it. */
	static <W extends Window> Thread whenShown(Class<W> type, Consumer<W> step) {
		Thread driver = new Thread(() -> {
			try {
				// Polls 200 times with 50 ms sleeps, which is the 10 s limit; if no such window
				// shows, the thread ends without running the step.
				for (int wait = 0; wait < 200; wait++) {
					for (Window window : Window.getWindows())
						if (type.isInstance(window) && window.isShowing()) {
							// The step is posted to the event thread rather than run here, because
							// Swing state must be touched there; the dispose in finally closes the
							// window once the step is done.
							EventQueue.invokeLater(() -> {
								try {
									step.accept(type.cast(window));
								} finally {
									window.dispose(); // a step that throws must not leave a modal dialog open
								}
							});
							// Stops at the first showing window that matches, so the step runs
							// once and join can return after the post.
							return;
						}
					Thread.sleep(50);
				}
			} catch (InterruptedException e) {
			}
		});
		driver.start();
		return driver;
	}

	/**
	 * Matches the exact button text and searches nested containers first, so a button deep in the
	 * first panel wins over a later sibling.
	 */
	static JButton button(Container in, String text) {
		for (Component c : in.getComponents()) {
			if (c instanceof JButton && text.equals(((JButton) c).getText()))
				return (JButton) c;
			if (c instanceof Container) {
				JButton found = button((Container) c, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The first component of the class in the container, at any depth. */
	static <T> T find(Container in, Class<T> type) {
		for (Component c : in.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			// Every Swing component is a Container, so nested JComponents are searched as well as
			// plain AWT containers.
			T found = c instanceof Container ? find((Container) c, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Looks only for the AWT TextField, not the Swing JTextField that find is used for.
	 */
	static TextField textField(Container in) {
		for (Component c : in.getComponents()) {
			if (c instanceof TextField)
				return (TextField) c;
			// A subtree with a match is searched a second time to return it.
			if (c instanceof Container && textField((Container) c) != null)
				return textField((Container) c);
		}
		return null;
	}

	@Test
	void splitPanesTakeTheirWeightAndTheirDividerDrags() throws Exception {
		DraggablePanel split = new DraggablePanel();
		JPanel left = new JPanel(), right = new JPanel();
		// The second pane gets weight 0.3; the check below expects the left pane to be more than
		// twice as wide as the right one.
		DragInfo second = new DragInfo();
		second.weight = 0.3f;
		split.add(left, new DragInfo());
		split.add(right, second);
		show(split);
		// Validating on the event thread lays out the panes before their widths are read.
		EventQueue.invokeAndWait(split::validate);
		int before = left.getWidth();
		assertTrue(before > 2 * right.getWidth(), before + " " + right.getWidth());
		EventQueue.invokeAndWait(() -> {
			// One pixel past the left pane's right edge, which is where the divider drag is
			// expected to start.
			int x = left.getWidth() + 1, y = 10;
			split.dispatchEvent(new MouseEvent(split, MouseEvent.MOUSE_ENTERED, 0, 0, x, y, 0, false));
			// Enter, press, drag 100 px left and release are dispatched straight to the panel, so
			// no real mouse is needed; the left pane must then lose more than 50 px.
			split.dispatchEvent(new MouseEvent(split, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			split.dispatchEvent(new MouseEvent(split, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x - 100, y, 1, false, MouseEvent.BUTTON1));
			split.dispatchEvent(new MouseEvent(split, MouseEvent.MOUSE_RELEASED, 0, 0, x - 100, y, 1, false, MouseEvent.BUTTON1));
		});
		EventQueue.invokeAndWait(split::validate);
		assertTrue(left.getWidth() < before - 50, left.getWidth() + " after " + before);
	}

	@Test
	void localizesAndPicksTheLookAndFeel() throws Exception {
		// Read before the localizer is built, so the value can be compared afterwards.
		Object okText = UIManager.get("OptionPane.okButtonText");
		new LookAndFeelLocalizer(Locale.GERMAN); // its bundle's name is blank: nothing is replaced
		assertEquals(okText, UIManager.get("OptionPane.okButtonText"));
		LookAndFeelComboBox looks = new LookAndFeelComboBox();
		show(looks);
		String current = UIManager.getLookAndFeel().getName();
		try {
			// Choosing a name in the combo box is expected to install that look and feel; finally
			// selects the previous name again so later tests keep their look.
			EventQueue.invokeAndWait(() -> looks.setSelectedItem("Nimbus"));
			assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		} finally {
			EventQueue.invokeAndWait(() -> looks.setSelectedItem(current));
		}
	}

	@Test
	void framesImagesBevelsAndTabbedCards(@TempDir Path dir) throws Exception {
		File picture = dir.resolve("p.png").toFile();
		// A 20 by 10 PNG, so the width check below has a known value.
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", picture);
		AppFrame app = new AppFrame();
		app.setExitOnClose(false); // a test can't let it end the program
		ImagePanel image = new ImagePanel();
		image.loadImage(picture.getPath());
		// Waits for the loaded image, since its width is only known once loading ends.
		assertTrue(com.lanvitec.ImageLoader.waitForImage(image, image.getImage()));
		assertEquals(20, image.getImage().getWidth(null));
		java.awt.Image broken = java.awt.Toolkit.getDefaultToolkit().createImage(dir.resolve("missing.png").toString());
		// The result is ignored, because loading a missing file is expected to fail.
		com.lanvitec.ImageLoader.waitForImage(image, broken);
		IOException refused = assertThrows(IOException.class, () -> image.setImage(broken));
		assertEquals("Can't load the image ", refused.getMessage()); // the pattern's apostrophe, and its blank name
		CardContainer cards = new CardContainer();
		JPanel one = new JPanel(), two = new JPanel();
		cards.add(one, "One");
		cards.add(two, "Two");
		PaintedBorderPanel bevel = new PaintedBorderPanel();
		bevel.add(cards);
		ImageLabel group = new ImageLabel();
		group.add(image);
		JPanel content = new JPanel(new java.awt.GridLayout(1, 2));
		content.add(bevel);
		content.add(group);
		app.setContent(content);
		assertSame(content, app.getContent());
		EventQueue.invokeAndWait(() -> {
			app.setSize(400, 300);
			app.setVisible(true);
		});
		try {
			assertSame(one, cards.getCurrentComponent());
			// Selecting index 1 brings card "Two" forward and hides "One".
			EventQueue.invokeAndWait(() -> cards.setSelectedIndex(1));
			assertSame(two, cards.getCurrentComponent());
			assertTrue(two.isVisible() && !one.isVisible());
			ImageBox box = new ImageBox();
			box.setItems(new String[] { "a", "b", "c" });
			assertEquals(3, box.getModel().getCount());
		} finally {
			// The app window is not the frame field, so close would not dispose it.
			EventQueue.invokeAndWait(app::dispose);
		}
	}

	@Test
	void colourAndFontChoosersGiveTheChoiceOnOkAndKeepItOnCancel() throws Exception {
		show(new JPanel());
		assertEquals("255", find(new ColorChooserPanel(), javax.swing.JTextField.class).getText()); // white
		ColorChooserDialog colours = new ColorChooserDialog(frame, "Colour", Color.red);
		java.util.List<String> told = new java.util.ArrayList<>();
		colours.addActionListener(event -> told.add("colour " + event.getActionCommand()));
		// The driver must start before the dialog shows, because the invokeAndWait below blocks
		// until the dialog closes.
		Thread ok = whenShown(BaseFrame.class, dialog -> {
			find(dialog.getContentPane(), javax.swing.JComboBox.class).setSelectedItem("Blue"); // a colour by its name
			button(dialog.getContentPane(), "OK").doClick();
		});
		EventQueue.invokeAndWait(colours::show);
		ok.join();
		// After OK, getLayer gives BaseFrame.OK and the background holds the colour picked by
		// name.
		assertEquals(BaseFrame.OK, colours.getLayer());
		assertEquals(Color.blue, colours.getBackground());
		Thread cancel = whenShown(BaseFrame.class, dialog -> button(dialog.getContentPane(), "Cancel").doClick());
		EventQueue.invokeAndWait(colours::show);
		cancel.join();
		assertEquals(BaseFrame.CANCEL, colours.getLayer());
		// Cancel leaves the blue chosen by the earlier OK in place.
		assertEquals(Color.blue, colours.getBackground());

		Font chosen = new Font(Font.SERIF, Font.BOLD, 14);
		FontChooserDialog fonts = new FontChooserDialog(frame, "Font", chosen);
		fonts.addActionListener(event -> told.add("font " + event.getActionCommand()));
		Thread fontOk = whenShown(FontFrame.class, dialog -> {
			find(dialog.getContentPane(), javax.swing.JList.class).setSelectedValue(Font.MONOSPACED, true); // another family
			button(dialog.getContentPane(), "OK").doClick();
		});
		EventQueue.invokeAndWait(fonts::show);
		fontOk.join();
		assertEquals(BaseFrame.OK, fonts.getState());
		// The family changes while the size 14 from the starting font is kept.
		assertEquals(Font.MONOSPACED, fonts.getFont().getFamily());
		assertEquals(14, fonts.getFont().getSize());
		// Listeners hear every close, Cancel included, in the order the dialogs were closed.
		assertEquals(java.util.List.of("colour OK", "colour Cancel", "font OK"), told);
	}

	@Test
	void messageInputAndFileDialogsReturnWhatWasChosen(@TempDir Path dir) throws Exception {
		show(new JPanel());
		DialogWrapper message = new DialogWrapper(frame, "Saved", "The file was saved.");
		message.setMode(DialogWrapper.OPTION_YES | DialogWrapper.OPTION_NO);
		// One-element arrays let the event-thread lambdas hand values back to the test thread.
		int[] newMessageWidth = new int[1];
		Thread no = whenShown(MessageDialog.class, dialog -> {
			dialog.setMessage("Not saved."); // while it shows
			newMessageWidth[0] = find(dialog.contentPanel, java.awt.Label.class).getWidth();
			button(dialog.getContentPane(), "No").doClick();
		});
		EventQueue.invokeAndWait(message::showDialog);
		no.join();
		assertEquals(DialogWrapper.OPTION_NO, message.getResult());
		// A positive width shows the label was laid out again after the text changed while the
		// dialog was showing.
		assertTrue(newMessageWidth[0] > 0);
		// the wrapper's documented OK and Cancel show those two buttons
		message.setMode(DialogWrapper.OPTION_OK | DialogWrapper.OPTION_CANCEL);
		String[] shown = new String[2];
		Thread cancel = whenShown(MessageDialog.class, dialog -> {
			// Records which buttons exist, so the mode can be checked once the dialog is closed.
			shown[0] = button(dialog.getContentPane(), "OK") == null ? null : "OK";
			shown[1] = button(dialog.getContentPane(), "Yes") == null ? null : "Yes";
			button(dialog.getContentPane(), "Cancel").doClick();
		});
		EventQueue.invokeAndWait(message::showDialog);
		cancel.join();
		assertArrayEquals(new String[] { "OK", null }, shown);
		assertEquals(DialogWrapper.OPTION_CANCEL, message.getResult());

		// Starts with the text "old", which the driver replaces before pressing OK.
		ManagedWindow prompt = new ManagedWindow(frame, "Name", "old");
		Thread typeAndOk = whenShown(TextInputDialog.class, dialog -> {
			textField(dialog.getContentPane()).setText("typed");
			button(dialog.getContentPane(), "OK").doClick();
		});
		EventQueue.invokeAndWait(prompt::open);
		typeAndOk.join();
		assertEquals("typed", prompt.getText());
		assertEquals(BaseFrame.OK, prompt.getState());

		FileDialogWrapper files = new FileDialogWrapper(frame, "Open");
		Thread pick = whenShown(FileDialog.class, dialog -> {
			// The trailing separator makes the path read as a directory; hiding the FileDialog
			// then ends its show as a user's choice would.
			dialog.setDirectory(dir + File.separator);
			dialog.setFile("chosen.txt");
			dialog.setVisible(false);
		});
		EventQueue.invokeAndWait(files::show);
		pick.join();
		assertEquals("chosen.txt", files.getFile());
		assertNotNull(files.getDirectory());
	}

	@Test
	void treesBecomeTabIndentedTextAndBack() {
		// Each tab adds one level: fruit and herbs are children of garden, and apple and pear are
		// children of fruit.
		String text = "garden\n\tfruit\n\t\tapple\n\t\tpear\n\therbs";
		PathCursor tree = new IndentedTextModel(text).getModel();
		TreeNode2 fruit = tree.getRoot().getChildren()[0];
		assertEquals("apple", tree.toValue(fruit.getChildren()[0]));
		// Building from the tree, or from the lines, must give back exactly the original lines.
		assertArrayEquals(text.split("\n"), new IndentedTextModel(tree).getLines());
		assertArrayEquals(text.split("\n"), new IndentedTextModel(text.split("\n")).getLines());
		TreeNode2 spaced = new IndentedTextModel("garden\n\tfruit\n\n\therbs").getModel().getRoot(); // an empty line adds nothing
		assertEquals(2, spaced.getChildren().length);
	}
}
