package com.ixnelix.panorama2flash.util;

import java.awt.Desktop;
import java.net.URI;

public class BrowserLauncher {

	/** Opens the address in the system browser; a blank address, or a machine without one, opens nothing. */
	public static void openURL(String url) {
		if (url == null || url.length() == 0)
			return;
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
