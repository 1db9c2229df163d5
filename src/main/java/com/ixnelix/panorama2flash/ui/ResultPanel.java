/*
 * Runs a batch conversion from a table of input files. Adding files replaces both the table rows
 * and the input list held by AppPaths, so row i describes file i. Start runs a TileWorker thread
 * that reports each cell through onTile, which moves to the event thread before touching the
 * model. The details button's listener goes through TableController to set the selection model,
 * whose observer rewrites the details line from that row's result and the output folder.
 */
package com.ixnelix.panorama2flash.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Observable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import com.ixnelix.panorama2flash.model.AppPaths;
import com.ixnelix.panorama2flash.model.ExportTask;
import com.ixnelix.panorama2flash.tiling.TileCallback;
import com.ixnelix.panorama2flash.tiling.TileWorker;

/**
 * The conversion: the input files in a table whose cells TileWorker fills (busy, file, status, progress,
 * result), the output folder, and the buttons that add files, start and stop the batch.
 */
class ResultPanel extends JPanel implements TileCallback {

	/**
	 * Action commands that handleAction dispatches on; the three buttons share one listener.
	 */
	static final String ADD = "add", START = "start", STOP = "stop";

	/** The row chosen with the details button; observers follow it. */
	static class SelectionModel extends Observable {

		/**
		 * -1 means no row is chosen, and showDetails then blanks the line.
		 */
		private int selectedIndex = -1;

		void setSelectedIndex(int index) {
			selectedIndex = index;
			// setChanged only marks the change; observers run when the caller calls
			// notifyObservers, as TableController.selectRow does.
			setChanged();
		}

		int getSelectedIndex() {
			return selectedIndex;
		}
	}

	/**
	 * Columns hold the busy flag, file name, status text, progress and result. No cell is
	 * editable, and column 0 is declared Boolean so the table draws a check box.
	 */
	final DefaultTableModel rows = new DefaultTableModel(new Object[] { "", "File", "Status", "Progress", "Result" }, 0) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		public Class getColumnClass(int column) {
			return column == 0 ? Boolean.class : Object.class;
		}
	};

	final JTable table = new JTable(rows);

	final SelectionModel selectionModel = new SelectionModel();

	final ClearableTextPanel outputPanel = new ClearableTextPanel();

	final JButton addButton = new JButton("Add files...");

	final JButton startButton = new JButton("Start");

	final JButton stopButton = new JButton("Stop");

	final JButton detailsButton = new JButton("Details");

	final JButton resetButton = new JButton("Reset");

	final JLabel details = new JLabel(" ");

	TileWorker worker;

	ResultPanel() {
		super(new BorderLayout(4, 4));
		table.getColumnModel().getColumn(0).setMaxWidth(30);
		table.getColumnModel().getColumn(3).setCellRenderer(new ProgressRenderer());
		table.getColumnModel().getColumn(4).setCellRenderer(new DefaultTableCellRenderer() {
			protected void setValue(Object value) {
				// The result column holds an ExportTask, or null as setInputFiles leaves it; null
				// shows as an empty cell.
				setText(value == null ? "" : describe((ExportTask) value));
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (JButton button : new JButton[] { addButton, startButton, stopButton, detailsButton, resetButton })
			buttons.add(button);
		addButton.setActionCommand(ADD);
		startButton.setActionCommand(START);
		stopButton.setActionCommand(STOP);
		DelegatingActionListener delegate = new DelegatingActionListener(this);
		addButton.addActionListener(delegate);
		startButton.addActionListener(delegate);
		stopButton.addActionListener(delegate);
		detailsButton.addActionListener(new TableRowSelectListener(new TableController(this), this));
		resetButton.addActionListener(new ResetActionListener(this));
		// Reset stays off until TableController enables it for a row index of 0 or more; stop
		// stays off until a batch starts.
		resetButton.setEnabled(false);
		stopButton.setEnabled(false);
		// The observer ignores its arguments and rereads the selected index.
		selectionModel.addObserver((model, argument) -> showDetails());
		JPanel south = new JPanel(new BorderLayout());
		south.add(outputPanel, BorderLayout.NORTH);
		south.add(details, BorderLayout.SOUTH);
		add(buttons, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(new LabelSource(), BorderLayout.EAST);
		add(south, BorderLayout.SOUTH);
	}

	/** Puts the files into the table and into the batch's input files. */
	void setInputFiles(File[] files) {
		// The input list is replaced before the rows, so both hold the same files in the same
		// order; showDetails indexes the file array by row number.
		AppPaths.getFileGroups().setInputFiles(files);
		rows.setRowCount(0);
		for (File file : files)
			rows.addRow(new Object[] { false, file.getName(), "", 0, null });
	}

	/** Starts the batch over the input files. */
	void start() {
		File[] files = AppPaths.getFileGroups().getInputFiles();
		// Returns without starting when there are no files or no stored output folder.
		if (files == null || files.length == 0 || AppPaths.getDirectory(AppPaths.OUTPUT_DIRECTORY) == null)
			return;
		// Once super.run returns, the buttons are reset on the event thread, whether the batch
		// finished or was stopped.
		worker = new TileWorker(this) {
			public void run() {
				super.run();
				EventQueue.invokeLater(() -> setRunning(false));
			}
		};
		// The buttons switch before the thread starts, so start is already disabled while the
		// batch runs.
		setRunning(true);
		worker.start();
	}

	void stop() {
		if (worker == null)
			return;
		// Interrupts the thread and cancels its tile set; the buttons come back only when run
		// ends.
		worker.interrupt();
		worker.getTileSet().cancel();
	}

	private void setRunning(boolean running) {
		startButton.setEnabled(!running);
		addButton.setEnabled(!running);
		stopButton.setEnabled(running);
	}

	private void showDetails() {
		int row = selectionModel.getSelectedIndex();
		// An out-of-range index, such as one left over after fewer files were loaded, blanks the
		// line.
		if (row < 0 || row >= rows.getRowCount()) {
			details.setText(" ");
			return;
		}
		File[] files = AppPaths.getFileGroups().getInputFiles();
		File output = AppPaths.getDirectory(AppPaths.OUTPUT_DIRECTORY);
		Object result = rows.getValueAt(row, 4);
		String name = files[row].getName();
		int dot = name.lastIndexOf('.');
		// The archive path is the output folder plus the file name without its last extension:
		// pano.jpg in /out gives /out/pano. A name whose only dot is first, such as .jpg, is kept
		// whole.
		File archive = output == null ? null : new File(output, dot <= 0 ? name : name.substring(0, dot));
		// Only a successful result shows the archive path. Any other result shows its status, and
		// a row with no result shows just the input path.
		if (result != null && ((ExportTask) result).getLevel() == TileWorker.SUCCESS && archive != null)
			details.setText(files[row].getPath() + " -> " + archive.getPath());
		else
			details.setText(files[row].getPath() + (result == null ? "" : " -> " + describe((ExportTask) result)));
	}

	private static String describe(ExportTask task) {
		// Any level other than SUCCESS counts as failed and shows its number.
		return task.getLevel() == TileWorker.SUCCESS ? "done" : "failed (status " + task.getLevel() + ")";
	}

	/** A cell from TileWorker: column 0 busy, 2 status text, 3 progress or text, 4 result. */
	public void onTile(Object value, int row, int column) {
		// Called from the worker thread; the model is changed only on the event thread.
		EventQueue.invokeLater(() -> {
			// Cells for rows past the end, as after the table was refilled, are dropped.
			if (row < rows.getRowCount())
				rows.setValueAt(value, row, column);
			// A new result in the selected row refreshes the details line at once.
			if (column == 4 && row == selectionModel.getSelectedIndex())
				showDetails();
		});
	}

	static void handleAction(ResultPanel panel, ActionEvent event) {
		String command = event.getActionCommand();
		if (ADD.equals(command)) {
			JFileChooser chooser = new JFileChooser();
			chooser.setMultiSelectionEnabled(true);
			if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION)
				panel.setInputFiles(chooser.getSelectedFiles());
		} else if (START.equals(command)) {
			panel.start();
		} else if (STOP.equals(command)) {
			panel.stop();
		}
	}

	static SelectionModel getSelectionModel(ResultPanel panel) {
		return panel.selectionModel;
	}

	static JComponent getResetControl(ResultPanel panel) {
		return panel.resetButton;
	}

	static JTable getTable(ResultPanel panel) {
		return panel.table;
	}

	/** Progress as a bar; TileWorker's texts in this column as they are. */
	static class ProgressRenderer extends DefaultTableCellRenderer {

		/**
		 * One bar is reused for every integer cell, set to that cell's value just before it is
		 * painted.
		 */
		private final JProgressBar bar = new JProgressBar(0, 100);

		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
				int row, int column) {
			// Values that aren't integers, such as status texts the worker puts here, fall back to
			// the default text renderer.
			if (!(value instanceof Integer))
				return super.getTableCellRendererComponent(table, value, selected, focus, row, column);
			bar.setValue((Integer) value);
			return bar;
		}
	}
}
