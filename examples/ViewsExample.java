/*
 * Paints seven cell renderers into an off-screen strip, then puts five views into a 2x3 grid
 * frame. The views are the strip on a tiled background, the segment bar, a list of eight entries,
 * a small tree, and a panel whose label and text area share one observable value. The frame is
 * built on the event thread; after a pause a screenshot is saved if a file name is given.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import com.a.events.CellRenderer;
import com.a.events.DefaultItemModel;
import com.a.events.ObservableValue;
import com.a.events.PathCursor;
import com.a.events.RenderContext2;
import com.a.events.TreeNode2;
import com.a.ui.segment.ArraySizeModel;
import com.a.ui.segment.BevelBorder;
import com.a.ui.segment.BorderEvent;
import com.a.ui.segment.BoundTextArea;
import com.a.ui.segment.CheckRenderer;
import com.a.ui.segment.ColorRenderer;
import com.a.ui.segment.DataCheckBox;
import com.a.ui.segment.DataGrid;
import com.a.ui.segment.DataLabel;
import com.a.ui.segment.DefaultRenderer;
import com.a.ui.segment.ImageArrayRenderer;
import com.a.ui.segment.ImagePanel;
import com.a.ui.segment.PairLayout;
import com.a.ui.segment.ScrollEditorPane;
import com.a.ui.segment.SegmentBar;
import com.a.ui.segment.SegmentListener;
import com.a.ui.segment.TextCellRenderer;
import com.lanvitec.Pair;

/**
 * The component library's views, painters and editors (com/a/ui/segment) in one window: painted items,
 * a header bar whose segments resize by dragging their edges, a list view and a tree view whose items
 * are edited in place (double click or F2, then Enter), a label, check box and text area bound to
 * values (Ctrl+Enter posts the text), and a textured panel. Needs a display (xvfb-run where there is
 * none); give a file name to save a screenshot, and the window closes after a few seconds.
 */
public class ViewsExample {

	public static void main(String[] args) throws Exception {
		// One 22-pixel row per renderer, seven in all, 140 pixels wide.
		BufferedImage items = new BufferedImage(140, 7 * 22, BufferedImage.TYPE_INT_RGB);
		Graphics g = items.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, items.getWidth(), items.getHeight());
		BufferedImage dot = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		dot.getGraphics().fillOval(2, 2, 12, 12);
		// The site every renderer paints against: black on white, opaque, a 12-point dialog font,
		// 2-pixel left and right item margins, and no component.
		RenderContext2 site = new RenderContext2() {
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
				return new Font(Font.DIALOG, Font.PLAIN, 12);
			}

			public int getAlignment() {
				return 0;
			}

			public Insets getItemMargins() {
				return new Insets(0, 2, 0, 2);
			}

			public java.awt.Component getSiteComponent() {
				return null;
			}
		};
		// painters[i] paints values[i]: the check renderer gets TRUE, the colour renderer orange,
		// and the pair layout a Pair of green and a label.
		CellRenderer[] painters = { new DefaultRenderer(), new TextCellRenderer(), new CheckRenderer(), new ColorRenderer(),
				new ImageArrayRenderer(new Image[] { dot }), new BevelBorder(new DefaultRenderer(), BevelBorder.RAISED_BEVEL),
				new PairLayout(new ColorRenderer(), new DefaultRenderer()) };
		Object[] values = { "plain text", "text too long for its cell", Boolean.TRUE, Color.orange, 0, "bevel",
				new Pair(Color.green, "pair") };
		for (int i = 0; i < painters.length; i++) {
			// Cell i starts at y = 2 + 22i with height 20, leaving a 2-pixel gap; for i = 6 it
			// spans 134 to 153 inside the 154-pixel image.
			Rectangle cell = new Rectangle(2, 2 + 22 * i, 136, 20);
			// The clip keeps each renderer inside its cell, which matters for the long text in row
			// 1.
			g.setClip(cell);
			painters[i].paint(values[i], g, cell, 0, site);
		}

		SegmentBar bar = new SegmentBar();
		DefaultItemModel titles = new DefaultItemModel();
		titles.insertAt(0, "Name");
		titles.insertAt(1, "Size");
		titles.insertAt(2, "Date");
		bar.setItemModel(titles);
		// Widths 70, 50 and 60 pair by position with Name, Size and Date.
		bar.setSizeModel(new ArraySizeModel(new int[] { 70, 50, 60 }));
		bar.addSegmentListener(new SegmentListener() {
			public void onAdded(BorderEvent e) {
			}

			public void onRemoved(BorderEvent e) {
			}

			public void onChanged(BorderEvent e) {
				// Only CLEAR events print, and only the first segment's size; added and removed
				// events are ignored.
				if (e.getEventType() == BorderEvent.CLEAR)
					System.out.println("segment resized: " + bar.getSizeModel().sizeAt(0) + " px");
			}
		});

		DataGrid list = new DataGrid();
		DefaultItemModel entries = (DefaultItemModel) list.getHighlighter();
		for (int i = 0; i < 8; i++)
			entries.insertAt(i, "entry " + i);
		list.setLimit(2);

		ScrollEditorPane tree = new ScrollEditorPane();
		PathCursor nodes = (PathCursor) tree.getModel();
		nodes.findItem("garden");
		// The tree's model is used as a PathCursor; the fruit node returned here is the parent of
		// apple and pear, and it is the row expanded once the frame is shown.
		TreeNode2 fruit = nodes.getItemAt(nodes.getRoot(), "fruit");
		nodes.getItemAt(fruit, "apple");
		nodes.getItemAt(fruit, "pear");
		nodes.getItemAt(nodes.getRoot(), "herbs");

		// text is set as the model of both the label and the text area, and its listener prints
		// each change it reports; flag is the check box's model.
		ObservableValue text = new ObservableValue("a bound value");
		ObservableValue flag = new ObservableValue(Boolean.TRUE);
		text.addListener(e -> System.out.println("value now: " + text.getValue()));
		DataLabel label = new DataLabel();
		label.setModel(text);
		DataCheckBox box = new DataCheckBox();
		box.setModel(flag);
		BoundTextArea area = new BoundTextArea();
		area.setModel(text);
		Panel bound = new Panel(new BorderLayout());
		bound.add(label, BorderLayout.NORTH);
		bound.add(box, BorderLayout.SOUTH);
		bound.add(area);

		ImagePanel textured = new ImagePanel(new BorderLayout());
		BufferedImage tile = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		Graphics tg = tile.getGraphics();
		tg.setColor(new Color(0xddeeff));
		tg.fillRect(0, 0, 8, 8);
		// An 8x8 tile, light blue with a darker top-left 4x4 quarter.
		tg.setColor(new Color(0xaaccee));
		tg.fillRect(0, 0, 4, 4);
		textured.setImage(tile);
		textured.add(new JLabel(new ImageIcon(items)));

		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame("ViewsExample");
			// Five components in a 2x3 grid leave the last cell empty.
			frame.setLayout(new GridLayout(2, 3));
			frame.add(textured);
			frame.add(bar);
			frame.add(list);
			frame.add(tree);
			frame.add(bound);
			frame.setSize(720, 420);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setVisible(true);
			// Expanded after setVisible, still on the event thread.
			tree.expandRow(fruit);
		});
		// The pause lets the frame paint; the 740x440 capture from (0, 0) covers the 720x420
		// frame, which is never moved, and the program exits a second after saving.
		Thread.sleep(1500);
		if (args.length > 0) {
			ImageIO.write(new Robot().createScreenCapture(new Rectangle(0, 0, 740, 440)), "png", new File(args[0]));
			System.out.println("screenshot: " + args[0]);
			Thread.sleep(1000);
			System.exit(0);
		}
	}
}
