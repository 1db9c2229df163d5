/*
 * Holds process-wide settings in static fields. Text constants are decoded while the class
 * initialises, and `init()` then fills in the home path, the input, config, work, data and temp
 * files, reads a build tag from a bundled resource and blanks two security properties. The File
 * fields stay null until `init()` runs. `redirectOutput()`, `flushLog()` and `LogCloser` share
 * `logStream`: the first opens it, the second flushes it and the last closes it at shutdown.
 */
package com.ixnelix.panorama2flash;

import java.awt.RenderingHints;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.security.Security;

import com.ixnelix.panorama2flash.util.ImageUtil;

import javax.media.jai.ld;

public class AppConfig {

	public static final int defaultMode = 0;

	public static String title = decodeString(decodeChars(""));

	public static File workDir;

	public static File dataDir;

	public static File tempDir;

	public static File sourceFile;

	public static File inputFile;

	public static File targetFile;

	public static File configFile;

	public static final int THUMB_WIDTH = 160;

	public static final int THUMB_HEIGHT = 160;

	public static final int DPI = 300;

	public static final RenderingHints renderHints = new RenderingHints(
			RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_DEFAULT);

	public static String buildTag = decodeString(decodeChars(""));

	/**
	 * When true, this changes control flow in `init`, `applySystemProperties`, `loadBuildInfo` and
	 * `flushLog`.
	 */
	public static boolean debug;
	
	public static String homePath = null;

	/**
	 * Null until `redirectOutput` succeeds; `flushLog` and `LogCloser` read it.
	 */
	private static PrintStream logStream = null;

	public static final String resourceName = decodeString(decodeChars(""));

	public static final String encodingName = decodeString(decodeChars(""));

	public static final String propertyName = decodeString(decodeChars(""));

	/**
	 * Fourteen decoded constants that the methods below read by fixed index, so the slot order in
	 * `decodeStrings` matters.
	 */
	private static String[] strings = decodeStrings();

	public static void init() {
		boolean flag = debug;
		applySystemProperties();
		
		// The system property named by `strings[3]`, then a separator, then `strings[9]`.
		homePath = (strings[3].length() == 0 ? null : System.getProperty(strings[3])) + File.separator + strings[9];
		
		inputFile = new File(strings[7]);
		// `new File("").getAbsoluteFile()` is the current working directory, so the config file
		// resolves against where the JVM started, unlike the relative `inputFile`.
		configFile = new File(new File("").getAbsoluteFile(), strings[5]);
		// `workDir`, `dataDir` and `tempDir` are siblings under the parent path `strings[2]`.
		workDir = new File(strings[2], strings[6]);
		dataDir = new File(strings[2], strings[4]);
		tempDir = new File(strings[2], strings[8]);
		loadBuildInfo();
		clearSecurityProperties();
		if (flag)
			ld.w = !ld.w;
	}

	private static void applySystemProperties() {
		boolean flag = debug;
		int i = ImageUtil.getPlatform();
		// Only when `ImageUtil.getPlatform()` returns 2, debug is off and the property name is
		// non-empty.
		if (!flag
				&& i == 2 && strings[11].length() != 0) {
			System.setProperty(strings[11], strings[10]);
		}
	}

	/**
	 * Each resource line containing a colon overwrites `buildTag` with the trimmed text after the
	 * first colon, so the last such line wins; e.g. "x: 12 " gives "12". A missing resource or
	 * read error is swallowed and leaves `buildTag` at its decoded default.
	 */
	private static void loadBuildInfo() {
		boolean flag = debug;
		try {
			BufferedReader bufferedreader = new BufferedReader(
					new InputStreamReader(AppConfig.class
							.getResourceAsStream(strings[1])));
			String s;
			while ((s = bufferedreader.readLine()) != null) {
				int i = s.indexOf(':');
				if (i != -1) {
					buildTag = s.substring(i + 1).trim();
					if (flag)
						return;
					if (flag)
						break;
				}
			}
			bufferedreader.close();
		} catch (IOException ioexception) {
		} catch (Exception exception) {
		}
	}

	/**
	 * Points `System.out` and `System.err` at the file named by `strings[0]`, writes the system
	 * properties into it and registers `LogCloser` for exit. If opening the file throws, output
	 * stays where it was.
	 */
	public static void redirectOutput() {

		try {
			logStream = new PrintStream(new FileOutputStream(new File(
					strings[0])));
			System.setOut(logStream);
			System.setErr(logStream);
			System.out.println(System.getProperties());
			Runtime.getRuntime().addShutdownHook(new LogCloser());
		} catch (Exception exception) {
		}
	}

	public static void flushLog() {
		boolean flag = debug;
		PrintStream printstream = logStream;
		// With debug off, a null `logStream` (no redirect, or a failed one) makes this a no-op.
		if (!flag) {
			if (printstream == null)
				return;
			printstream = logStream;
		}
		printstream.flush();
	}

	/**
	 * Sets the two `java.security` properties named by `strings[13]` and `strings[12]` to the
	 * empty string.
	 */
	private static void clearSecurityProperties() {
		Security.setProperty(strings[13], "");
		Security.setProperty(strings[12], "");
	}

	static PrintStream getLogStream() {
		return logStream;
	}

	// Strings of two or more chars pass unchanged; a single char is masked here first.
	private static char[] decodeChars(String s) {
		char ac[] = s.toCharArray();
		char ac1[] = ac;
		int i;
		do {
			i = ac1.length;
			char ac2[] = ac;
			if (i >= 2 || i == 0)
				return ac2;
			ac = ac2;
			ac1 = ac2;
		} while (i == 0);
		ac1[0] ^= ',';
		return ac;
	}

	// Xors every char with a key that repeats every five positions.
	private static String decodeString(char ac[]) {
		int j = 0;
		while (j < ac.length) {
			int j1;
			switch (j % 5) {
			default:
				j1 = 44;
				break;

			case 0:
				j1 = 80;
				break;

			case 1:
				j1 = 109;
				break;

			case 2:
				j1 = 103;
				break;

			case 3:
				j1 = 30;
				break;
			}
			ac[j] = (char) (ac[j] ^ j1);
			j++;
		}
		return new String(ac).intern();
	}

	/**
	 * Runs once during class initialisation.
	 */
	private static String[] decodeStrings() {
		String as[] = new String[14];
		as[0] = decodeString(decodeChars(""));
		as[1] = decodeString(decodeChars(""));
		as[2] = decodeString(decodeChars(""));
		as[3] = decodeString(decodeChars(""));
		as[4] = decodeString(decodeChars(""));
		as[5] = decodeString(decodeChars(""));
		as[6] = decodeString(decodeChars(""));
		as[7] = decodeString(decodeChars(""));
		as[8] = decodeString(decodeChars(""));
		as[9] = decodeString(decodeChars(""));
		as[10] = decodeString(decodeChars(""));
		as[11] = decodeString(decodeChars(""));
		as[12] = decodeString(decodeChars(""));
		as[13] = decodeString(decodeChars(""));
		return as;
	}

}
