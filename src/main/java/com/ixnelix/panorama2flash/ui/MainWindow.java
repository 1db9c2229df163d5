package com.ixnelix.panorama2flash.ui;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

import com.ixnelix.panorama2flash.AppConfig;

/** The program's window: the conversion, the overlay images and the registration, one tab each. */
public class MainWindow extends JFrame {

	/** The obfuscator's always-off switch read by the listeners; its branches are left as they are. */
	static int switchFlag;

	final JTabbedPane tabs = new JTabbedPane();

	final ResultPanel resultPanel = new ResultPanel();

	final PanoramaPanel panoramaPanel = new PanoramaPanel();

	final RegisterPanel registerPanel = new RegisterPanel();

	public MainWindow() {
		super(AppConfig.title);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		tabs.addTab("Convert", resultPanel);
		tabs.addTab("Overlays", panoramaPanel);
		tabs.addTab("Register", registerPanel);
		tabs.addChangeListener(new WindowChangeListener(this));
		getContentPane().add(tabs, BorderLayout.CENTER);
		setSize(760, 480);
		// Called once here so the title names the first tab before any change event arrives.
		handleStateChange(this, null);
	}

	/** A tab was chosen: the title names it. */
	static void handleStateChange(MainWindow window, ChangeEvent event) {
		String tab = window.tabs.getTitleAt(window.tabs.getSelectedIndex());
		// An empty application title gives the tab's name alone, with no leading separator.
		window.setTitle(AppConfig.title.length() == 0 ? tab : AppConfig.title + " - " + tab);
	}

	public static void main(String[] args) {
		AppConfig.init();
		AppConfig.redirectOutput();
		// The window is built and shown on the event dispatch thread, after the configuration is
		// set up.
		EventQueue.invokeLater(() -> {
			MainWindow window = new MainWindow();
			window.setLocationRelativeTo(null);
			window.setVisible(true);
		});
	}
}
