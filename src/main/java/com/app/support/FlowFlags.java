package com.app.support;

/** The obfuscator's always-off switch read by TextBuilder; its branches are left as they are. */
public class FlowFlags {
	/**
	 * Static and never assigned here, so it stays false unless other code sets it.
	 */
	public static boolean inverted;
}
