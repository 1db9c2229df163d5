import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyListener;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

import com.a.events.Cell;
import com.a.events.DataSetColumnModel;
import com.a.events.EventSource;
import com.a.ui.segment.SegmentBar;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.PickListDescriptor;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Variant;
import com.fenmevik.DataAwareControl;
import com.fenmevik.DataGrid;
import com.fenmevik.MaskedTextField;
import com.fenmevik.PickListEditor;
import com.fenmevik.PickListPanel;

/**
 * The component library's grid view and data-aware controls (com/fenmevik, com/toolkit/grid) on the
 * data set replacement (stubs/com/borland/dx): a grid over texts sorted by a header click, with a
 * caption changed and a row inserted; a grid over a data set, a cell edited and posted; a check box
 * bound to a column; a masked field typed into; a pick list chosen in place and in its dialog; the
 * selection following the header flag; an error reported to a listener. Needs a display; give a file
 * name for a screenshot (without one the window stays open: right click a grid for its popup menu).
 */
public class GridExample {

	/**
	 * Sends press, release and click straight to the component with button 1. dispatchEvent runs
	 * the listeners at once, so callers use it on the event thread.
	 */
	static void click(Component c, int x, int y, int count) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, count, false, MouseEvent.BUTTON1));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, count, false, MouseEvent.BUTTON1));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, count, false, MouseEvent.BUTTON1));
	}

	public static void main(String[] args) throws Exception {
		DataGrid texts = new DataGrid();
		// The counts are strings. As text they sort "100", "20", "3"; as numbers they sort 3, 20,
		// 100.
		texts.setRowsData(new String[][] { { "pear", "20" }, { "apple", "3" }, { "fig", "100" } });
		texts.setColumnTitles(new String[] { "Fruit", "Count" });

		StorageDataSet codes = new StorageDataSet();
		codes.addColumn(new Column("CODE", "Code", Variant.STRING));
		codes.addColumn(new Column("LABEL", "Label", Variant.STRING));
		codes.addRow("P", "Pear");
		codes.addRow("A", "Apple");
		StorageDataSet orders = new StorageDataSet();
		Column fruit = new Column("FRUIT", "Fruit", Variant.STRING);
		fruit.setPickList(new PickListDescriptor(codes, new String[] { "CODE" }, new String[] { "LABEL" }, new String[] { "FRUIT" }));
		fruit.setItemEditor(new PickListEditor()); // the dialog (without it, the in-place choice)
		orders.addColumn(fruit);
		orders.addColumn(new Column("QTY", "Quantity", Variant.INT));
		// PAID holds 0 or 1 for the check box bound to it below.
		orders.addColumn(new Column("PAID", "Paid", Variant.INT));
		// The stored fruits P and A are values of the CODE column in codes.
		orders.addRow("P", 2, 0);
		orders.addRow("A", 7, 1);
		DataGrid ordersGrid = new DataGrid();
		ordersGrid.setDataSet(orders);
		DataAwareControl paid = new DataAwareControl();
		paid.setLabel("Paid");
		paid.setDataSet(orders);
		paid.setColumnName("PAID");
		MaskedTextField phone = new MaskedTextField();
		// The mask takes five digits, which the "12345" typed below fills.
		phone.setMask("999-99", Variant.INT, Locale.US);
		PickListPanel pick = new PickListPanel();

		JFrame frame = new JFrame("GridExample");
		JPanel grids = new JPanel(new GridLayout(1, 2));
		grids.add(texts);
		grids.add(ordersGrid);
		JPanel controls = new JPanel(new GridLayout(1, 3));
		controls.add(paid);
		controls.add(phone);
		controls.add(pick);
		frame.add(grids, BorderLayout.CENTER);
		frame.add(controls, BorderLayout.SOUTH);
		frame.setSize(640, 300);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		EventQueue.invokeAndWait(() -> frame.setVisible(true));
		// Gives the grids time to be laid out before clicks are sent at fixed coordinates.
		Thread.sleep(500);

		SegmentBar header = (SegmentBar) texts.getColumnHeader().getView();
		// Each grid is about 320 pixels wide in the 640-pixel frame. x 150 is meant to land on the
		// Count caption, the second column.
		EventQueue.invokeAndWait(() -> click(header, 150, 5, 1));
		System.out.println("texts sorted by Count: " + Arrays.deepToString(texts.getRowsData()));
		texts.getColumn(0).setSecondaryText("Fruit name");
		// Inserting one row brings the three text rows to four.
		texts.insertRow(0);
		System.out.println("captions " + Arrays.toString(texts.getColumnTitles()) + ", " + texts.getRowCount() + " rows");

		EventQueue.invokeAndWait(() -> {
			ordersGrid.setCurrentCell(0, 1);
			ordersGrid.startEdit();
		});
		for (Component c : ordersGrid.getDisplayComponent().getComponents())
			if (c instanceof TextField)
				((TextField) c).setText("12");
		EventQueue.invokeAndWait(ordersGrid::commitEdit);
		// Posted after commitEdit so the edited value is in the row before it is read back.
		orders.post();
		Variant v = new Variant();
		orders.getDisplayVariant(1, 0, v);
		System.out.println("order 1 quantity, edited in the grid and posted: " + v);

		EventQueue.invokeAndWait(() -> paid.setState(true));
		orders.getDisplayVariant(2, 0, v);
		System.out.println("order 1 paid after the check box: " + v);
		orders.goToRow(1);
		System.out.println("the grid follows the data set to row " + ordersGrid.getCurrentCell().row
				+ "; the check box shows " + paid.getState());

		phone.render(null, new Rectangle(0, 0, 100, 20), null);
		// AWT requires KEY_TYPED events to carry VK_UNDEFINED as the key code. Any other code
		// throws IllegalArgumentException.
		for (char c : "12345".toCharArray())
			phone.dispatchEvent(new KeyEvent(phone, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
		Variant typed = (Variant) phone.getValue();
		System.out.println("masked field shows " + phone.getText() + ", value " + typed + " of type " + typed.getType());

		DataSetColumnModel fruitModel = new DataSetColumnModel(orders, fruit);
		EventQueue.invokeAndWait(() -> pick.render(fruitModel.getValue(), new Rectangle(0, 0, 200, 25), null));
		((Choice) pick.getComponent(0)).select(0);
		fruitModel.setValue(pick.getValue());
		System.out.println("pick list in place: order 2's fruit is now " + fruitModel.getValue());

		// the fruit column's own editor is the dialog: a double click (here, startEdit) opens it; a
		// helper thread types "a" into its locator as it opens and takes the row found with Enter, as a user would
		new Thread(() -> {
			try {
				for (int i = 0; i < 50; i++) {
					Thread.sleep(100);
					for (Window w : Window.getWindows())
						if (w instanceof Dialog && w.isShowing() && w.getComponentCount() > 2) {
							TextField locator = (TextField) w.getComponent(0);
							EventQueue.invokeAndWait(() -> {
								locator.setText("a");
								// setText sends no key event of its own, so a release of A is
								// dispatched after it.
								locator.dispatchEvent(new KeyEvent(locator, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
							});
							EventQueue.invokeAndWait(() -> ((KeyListener) w).keyPressed(new KeyEvent(w, KeyEvent.KEY_PRESSED, 0, 0,
									KeyEvent.VK_ENTER, '\n')));
							return;
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		EventQueue.invokeAndWait(() -> {
			ordersGrid.setCurrentCell(0, 0);
			ordersGrid.startEdit();
		});
		orders.getDisplayVariant(0, 0, v);
		System.out.println("pick list in the dialog: order 1's fruit is now " + v);
		ordersGrid.setHeaderVisible(true);
		System.out.println("with the header flag the selection is the current row: "
				+ ((EventSource) ordersGrid.getSelectionModel()).hasChild(new Cell(ordersGrid.getCurrentCell().row, 2)));

		// Registered before the failing setValue so the report reaches it.
		DataSetException.addExceptionListener(e -> System.out.println("error reported: " + e.getException().getMessage()));
		try {
			// "many" is not a number, and QTY is an INT column.
			new DataSetColumnModel(orders, orders.getColumn("QTY")).setValue("many");
		} catch (IllegalArgumentException e) {
			System.out.println("the bound value refused the text");
		}

		// Without a file name the window stays open, and closing it exits.
		if (args.length > 0) {
			Thread.sleep(500);
			ImageIO.write(new Robot().createScreenCapture(frame.getBounds()), "png", new File(args[0]));
			System.out.println("screenshot: " + args[0]);
			System.exit(0);
		}
	}
}
