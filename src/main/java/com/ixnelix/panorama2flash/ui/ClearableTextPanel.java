/*
 * Holds the chosen output folder. The choose button opens a chooser limited to directories, and an
 * approved choice is stored through AppPaths under OUTPUT_DIRECTORY and shown in a read-only
 * field. The clear button is handled by ClearTextListener, which reaches the field through
 * getTextField.
 */
package com.ixnelix.panorama2flash.ui;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.ixnelix.panorama2flash.model.AppPaths;

/** The output folder: its path, a button to choose it and one to clear it. */
class ClearableTextPanel extends JPanel {

	private final JTextField textField = new JTextField();

	final JButton chooseButton = new JButton("Output folder...");

	final JButton clearButton = new JButton("Clear");

	ClearableTextPanel() {
		super(new BorderLayout(4, 4));
		// Read-only, so typing can't change the shown path; it changes through setDirectory or the
		// clear listener.
		textField.setEditable(false);
		add(chooseButton, BorderLayout.WEST);
		add(textField, BorderLayout.CENTER);
		add(clearButton, BorderLayout.EAST);
		clearButton.addActionListener(new ClearTextListener(this));
		chooseButton.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				setDirectory(chooser.getSelectedFile());
		});
	}

	/**
	 * Stores the folder before showing it; ResultPanel.start reads the stored folder, not this
	 * field's text.
	 */
	void setDirectory(File directory) {
		AppPaths.setPath(directory, AppPaths.OUTPUT_DIRECTORY);
		textField.setText(directory.getPath());
	}

	static JTextField getTextField(ClearableTextPanel panel) {
		return panel.textField;
	}
}
