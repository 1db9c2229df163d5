/*
 * Fills a frame with the library's controls on a grid, shows it, and then opens five dialogs one
 * after another, each on the event thread through invokeAndWait. The static shots folder switches
 * between two runs. Without it, nothing is captured and each dialog waits for the user. With it,
 * answer starts a watcher thread before each dialog opens; the watcher captures the dialog and
 * closes it, and main ends with System.exit. answer must therefore be called before the matching
 * show, because main stays blocked in invokeAndWait until the dialog returns.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.a.a.split.Bounds;
import com.a.a.split.BoundsLayout;
import com.a.a.split.DragInfo;
import com.a.a.ui.ChoiceEditor;
import com.a.a.ui.PathEditorPanel;
import com.a.a.ui.RowListPanel;
import com.a.a.ui.TextAreaEditor;
import com.fenmevik.AppFrame;
import com.fenmevik.CardContainer;
import com.fenmevik.ColorChooserDialog;
import com.fenmevik.ColorChooserPanel;
import com.fenmevik.DialogWrapper;
import com.fenmevik.DraggablePanel;
import com.fenmevik.FileDialogWrapper;
import com.fenmevik.FontChooser;
import com.fenmevik.FontChooserDialog;
import com.fenmevik.ImageLabel;
import com.fenmevik.ImagePanel;
import com.fenmevik.IndentedTextModel;
import com.fenmevik.LookAndFeelComboBox;
import com.fenmevik.ManagedWindow;
import com.fenmevik.PaintedBorderPanel;
import com.swing.resources.LookAndFeelLocalizer;

/**
 * The component library's controls, dialogs, layouts and property editors (com/fenmevik, com/a/a,
 * com/swing/resources): a main frame with the layouts, the customizers, the image control, bevel
 * panel, group box, tabbed cards, the colour and font choosers and the look-and-feel picker; then the
 * colour and font dialogs, a message box, a text prompt and a file dialog, each answered in turn.
 * Needs a display (xvfb-run where there is none). Give a folder to save a screenshot of the frame and
 * of each dialog: the dialogs are then answered by themselves (OK, or the first button).
 */
public class ControlsExample {

	/**
	 * Null when no argument is given. shoot, answer, the frame's exit-on-close setting and the
	 * final exit all test it.
	 */
	static File shots;

	public static void main(String[] args) throws Exception {
		shots = args.length > 0 ? new File(args[0]) : null;
		// Constructed for the default locale only; the instance is not kept.
		new LookAndFeelLocalizer(Locale.getDefault());
		System.out.println("text editor: " + textEditor() + ", choice: " + choice());
		// Builds a model from tab-indented text, builds a second IndentedTextModel from that
		// model, and prints its lines, giving a text-to-model-to-text round trip.
		System.out.println("tree as text: " + Arrays.toString(new IndentedTextModel(new IndentedTextModel("garden\n\tfruit\n\t\tapple\n\therbs").getModel()).getLines()));

		AppFrame frame = new AppFrame();
		frame.setTitle("ControlsExample");
		// Closing the frame ends the program only in an interactive run; with shots, main exits by
		// itself at the end.
		frame.setExitOnClose(shots == null);
		// A 2 by 4 grid with 4-pixel gaps; the eight add calls below fill it in order.
		JPanel content = new JPanel(new GridLayout(2, 4, 4, 4));

		Panel absolute = new Panel(new BoundsLayout());
		absolute.add(new Button("at 10,10"), new Bounds(10, 10, 90, 24));
		// Passes -1 for the last two values, where the first button was given a width and height
		// of 90 by 24.
		absolute.add(new Button("at 40,50"), new Bounds(40, 50, -1, -1));
		content.add(absolute);

		DraggablePanel split = new DraggablePanel();
		// Only the button's DragInfo gets weight 0.3f; the label's uses the defaults, and the
		// button's caption names that share.
		DragInfo right = new DragInfo();
		right.weight = 0.3f;
		split.add(new JLabel("drag the gap"), new DragInfo());
		split.add(new JButton("30%"), right);
		content.add(split);

		content.add(new RowListPanel());
		content.add(new PathEditorPanel());

		// The 40 by 30 image is written to a temporary PNG, so ImagePanel loads it by path rather
		// than from memory.
		BufferedImage dots = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		dots.getGraphics().fillOval(5, 5, 20, 20);
		File dotsFile = File.createTempFile("dots", ".png");
		ImageIO.write(dots, "png", dotsFile);
		ImagePanel image = new ImagePanel();
		image.loadImage(dotsFile.getPath());
		ImageLabel group = new ImageLabel();
		group.add(image);
		content.add(group);

		CardContainer cards = new CardContainer();
		cards.add(new JLabel("first card"), "One");
		cards.add(new JLabel("second card"), "Two");
		PaintedBorderPanel bevel = new PaintedBorderPanel();
		bevel.add(cards);
		content.add(bevel);

		content.add(new ColorChooserPanel(Color.orange));
		JPanel fontAndLook = new JPanel(new GridLayout(2, 1));
		fontAndLook.add(new FontChooser());
		fontAndLook.add(new LookAndFeelComboBox());
		content.add(fontAndLook);

		frame.setContent(content);
		// Size and visibility are set on the event thread. The one-second sleep that follows gives
		// the frame time to paint before the screenshot.
		EventQueue.invokeAndWait(() -> {
			frame.setSize(1000, 560);
			frame.setVisible(true);
		});
		Thread.sleep(1000);
		shoot(frame, "frame");

		ColorChooserDialog colours = new ColorChooserDialog(frame, "Colour", Color.red);
		// Starts the watcher before show: once invokeAndWait is entered, main cannot act until the
		// dialog returns.
		answer(JDialog.class, "colour");
		EventQueue.invokeAndWait(colours::show);
		// Prints what the dialog object reports through getLayer and getBackground after it
		// closes.
		System.out.println("colour dialog: result " + colours.getLayer() + ", " + colours.getBackground());

		FontChooserDialog fonts = new FontChooserDialog(frame, "Font", new Font(Font.SERIF, Font.BOLD, 14));
		answer(JDialog.class, "font");
		EventQueue.invokeAndWait(fonts::show);
		System.out.println("font dialog: result " + fonts.getState() + ", " + fonts.getFont());

		DialogWrapper message = new DialogWrapper(frame, "Saved", "The file was saved.");
		// The two option flags are combined with bitwise OR.
		message.setMode(DialogWrapper.OPTION_OK | DialogWrapper.OPTION_CANCEL);
		answer(JDialog.class, "message");
		EventQueue.invokeAndWait(message::showDialog);
		System.out.println("message box: result " + message.getResult());

		ManagedWindow prompt = new ManagedWindow(frame, "Name", "a name");
		answer(JDialog.class, "prompt");
		EventQueue.invokeAndWait(prompt::open);
		System.out.println("prompt: result " + prompt.getState() + ", text " + prompt.getText());

		FileDialogWrapper files = new FileDialogWrapper(frame, "Open");
		answer(FileDialog.class, "file");
		EventQueue.invokeAndWait(files::show);
		System.out.println("file dialog: " + files.getDirectory() + files.getFile());
		if (shots != null)
			System.exit(0);
	}

	static String textEditor() {
		TextAreaEditor editor = new TextAreaEditor();
		editor.setAsText("two\\nlines");
		return editor.getJavaInitializationString();
	}

	static Object choice() {
		ChoiceEditor editor = new ChoiceEditor(new int[] { 10, 20 }, new String[] { "ten", "twenty" }, null);
		editor.setAsText("twenty");
		return editor.getValue();
	}

	/**
	 * Skips when there is no folder or the window has zero width. getLocationOnScreen throws
	 * IllegalComponentStateException unless the component is showing, which is why callers only
	 * pass windows that are shown.
	 */
	static void shoot(Component window, String name) throws Exception {
		if (shots == null || window.getWidth() == 0)
			return;
		Rectangle area = new Rectangle(window.getLocationOnScreen(), window.getSize());
		ImageIO.write(new Robot().createScreenCapture(area), "png", new File(shots, name + ".png"));
		System.out.println("screenshot: " + name + ".png");
	}

	/** With a screenshot folder: once a window of the type shows, shoots it and answers it. */
	static void answer(Class<? extends Window> type, String name) {
		if (shots == null)
			return;
		// Polls every 50 ms for a showing window of the given type. It waits 700 ms for painting,
		// captures the window, and returns after the first match, so each call handles one dialog.
		// If no such window ever shows, the thread keeps polling.
		new Thread(() -> {
			try {
				while (true) {
					// Window.getWindows also returns the main frame and earlier dialogs. The type
					// test and isShowing leave only the dialog now open, because closed dialogs no
					// longer show.
					for (Window window : Window.getWindows())
						if (type.isInstance(window) && window.isShowing()) {
							Thread.sleep(700);
							shoot(window, name);
							// The answer runs through invokeLater because clicking a button or
							// hiding a window belongs on the event thread, not on this watcher
							// thread.
							EventQueue.invokeLater(() -> {
								if (window instanceof FileDialog) {
									((FileDialog) window).setFile("example.txt");
									window.setVisible(false);
								} else
									firstButton((Container) window).doClick();
							});
							return;
						}
					Thread.sleep(50);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	/**
	 * Searches depth first in component order and returns the first JButton found, or null when
	 * there is none. A matching child container is searched twice: once to test and once to
	 * return.
	 */
	static JButton firstButton(Container in) {
		for (Component c : in.getComponents()) {
			if (c instanceof JButton)
				return (JButton) c;
			if (c instanceof Container && firstButton((Container) c) != null)
				return firstButton((Container) c);
		}
		return null;
	}
}
