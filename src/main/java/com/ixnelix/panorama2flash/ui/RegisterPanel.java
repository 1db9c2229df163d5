/*
 * Shows whether the program is registered. RegisterToolkit.verify is asked once, in the
 * constructor. A result of 1 disables the register button and greys the unregistered label; any
 * other result greys the registered label. The button actions come from RegisterAction and
 * OpenLinkAction.
 */
package com.ixnelix.panorama2flash.ui;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.ixnelix.panorama2flash.register.RegisterToolkit;

/** Registration: the register and website actions, and labels that show the state. */
class RegisterPanel extends JPanel {

	final JButton registerButton = new JButton(new RegisterAction(this));

	final JButton websiteButton = new JButton(new OpenLinkAction(this));

	final JLabel registeredLabel = new JLabel("Registered");

	final JLabel unregisteredLabel = new JLabel("Unregistered");

	RegisterPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 8, 8));
		// JButton takes its text from the action, so setting the text afterwards replaces that
		// name.
		registerButton.setText("Register...");
		websiteButton.setText("Visit website");
		add(registerButton);
		add(websiteButton);
		add(registeredLabel);
		add(unregisteredLabel);
		// Checked only here; the static getters hand the three controls to other code, which can
		// change their states later.
		boolean registered = RegisterToolkit.verify() == 1;
		registerButton.setEnabled(!registered);
		registeredLabel.setEnabled(registered);
		unregisteredLabel.setEnabled(!registered);
	}

	static JComponent getRegisterControl(RegisterPanel panel) {
		return panel.registerButton;
	}

	static JComponent getRegisteredControl(RegisterPanel panel) {
		return panel.registeredLabel;
	}

	static JComponent getUnregisteredControl(RegisterPanel panel) {
		return panel.unregisteredLabel;
	}
}
