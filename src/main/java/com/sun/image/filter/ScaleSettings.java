package com.sun.image.filter;

/** The obfuscator's always-off switch read by the scale filters; its branches are left as they are. */
public class ScaleSettings {
	/**
	 * Static, so one value holds for every filter in the program.
	 */
	public static boolean alternate;
}
