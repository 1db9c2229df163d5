/*
 * Stand-in for the registration toolkit the program ships without (a sign-in and licence service that
 * is not rebuilt here). It shows a plain dialog and never answers "registered": the licence check
 * stays in force.
 */
package com.ixnelix.panorama2flash.register;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class RegisterToolkit {

	public static final int REGISTERED = 1;

	public static final int UNREGISTERED = 0;

	/** The transfer dialog: here a plain message that registration isn't available. */
	public static void showTransferDialog(JFrame owner, String title, String buildTag) {
		JOptionPane.showMessageDialog(owner, "Registration is not available in this build." + (buildTag.length() == 0 ? "" : " (" + buildTag + ")"),
				title, JOptionPane.INFORMATION_MESSAGE);
	}

	/** Always refuses. */
	public static int verify() {
		return UNREGISTERED;
	}
}
