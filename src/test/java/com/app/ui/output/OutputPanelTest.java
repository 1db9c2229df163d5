/*
 * Puts an OutputPanel in a shown frame on the event thread and checks that DriverManager's log
 * stream is then a JTextAreaPrintStream, so DriverManager.println text lands in the panel's text
 * area. The save button's file chooser is answered from a helper thread, the clear button empties
 * the area, and setScrollEnabled(false) stops later log lines.
 */
package com.app.ui.output;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The JDBC log panel in a frame (needs a display: xvfb-run). */
class OutputPanelTest {

	@Test
	@SuppressWarnings("deprecation")
	void showsDriverManagerLogAndClearsAndSaves(@TempDir Path dir) throws Exception {
		// One-slot array so the lambda run on the event thread can hand the panel back to the
		// test.
		OutputPanel[] panel = new OutputPanel[1];
		EventQueue.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			frame.add(panel[0] = new OutputPanel());
			frame.pack();
			frame.setVisible(true);
		});
		assertTrue(DriverManager.getLogStream() instanceof JTextAreaPrintStream);
		DriverManager.println("connected");
		assertEquals("connected" + System.lineSeparator(), panel[0].textArea.getText());

		Path saved = dir.resolve("log.txt");
		// The save click blocks inside invokeAndWait while its chooser dialog is up, so this
		// thread polls every 50 ms for a visible JDialog, takes its first content component as the
		// chooser and approves the file on the event thread.
		Thread chooser = new Thread(() -> {
			try {
				while (true) {
					for (Window window : Window.getWindows())
						if (window instanceof JDialog && window.isVisible()) {
							JFileChooser files = (JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
							EventQueue.invokeLater(() -> {
								files.setSelectedFile(saved.toFile());
								files.approveSelection();
							});
							return;
						}
					Thread.sleep(50);
				}
			} catch (InterruptedException e) {
			}
		});
		chooser.start();
		EventQueue.invokeAndWait(() -> panel[0].saveButton.doClick());
		chooser.join();
		assertTrue(Files.readString(saved).startsWith("connected"));

		EventQueue.invokeAndWait(() -> panel[0].clearButton.doClick());
		assertEquals("", panel[0].textArea.getText());
		panel[0].setScrollEnabled(false); // logging off: DriverManager lines no longer reach the panel
		DriverManager.println("dropped");
		assertEquals("", panel[0].textArea.getText());
	}
}
