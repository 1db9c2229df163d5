/*
 * Shutdown hook that closes the stream `AppConfig.redirectOutput` installed for stdout and stderr.
 */
package com.ixnelix.panorama2flash;

final class LogCloser extends Thread {

	LogCloser() {
	}

	public void run() {
		AppConfig.getLogStream().close();
	}
}
