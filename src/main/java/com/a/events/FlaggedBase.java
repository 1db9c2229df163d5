package com.a.events;

import com.app.support.AppEvent;
import java.io.Serializable;

/**
 * Base class for events that carry a set of flags.
 */

public abstract class FlaggedBase extends AppEvent implements Serializable {

	private static String[] descriptionTexts;

	/**
	 * Flag constants, for indicating how an event should be handled
	 */
	public static final int FLAG_ONE = 1;
	private int flags;

	public static final int FLAG_TWO = FLAG_ONE << 1;

	/**
	 * Variable for toggling debug mode
	 */
	public static boolean debugMode = false;

	public FlaggedBase(Object source, int flags) {
		super(source);
		// only the lowest four bits are kept
		this.flags = (1 << 4) - 1 & flags;
	}

	/**
	 * @return the <code>flags</code> associated with this event
	 */
	public int getFlags() {
		return flags;
	}

	/**
	 * @return a (debuggable) description of the flags associated with this
	 *         event, as a string
	 */
	protected String getDescription() {
		boolean b = debugMode;
		String string;
		switch (flags) {
		case 1:
			string = descriptionTexts[3];
			if (!b)
				break;
			// fall through
		case 2:
			string = descriptionTexts[1];
			if (b)
				string = descriptionTexts[2];
			break;
		default:
			string = descriptionTexts[2];
		}
		return new StringBuffer().append(descriptionTexts[0]).append(string).toString();
	}

	// decodes the obfuscated description texts
	static {
		String[] strs = new String[4];
		char[] cs = "".toCharArray();
		int ctr = 0;
		while (ctr < cs.length) {
			int key;
			switch (ctr % 5) {
			case 0:
				key = 48;
				break;
			case 1:
				key = 27;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 93;
			}
			cs[ctr] = (char) (cs[ctr] ^ key);
			ctr++;
		}
		strs[0] = new String(cs).intern();
		cs = "".toCharArray();
		ctr = 0;
		while (ctr < cs.length) {
			int key;
			switch (ctr % 5) {
			case 0:
				key = 48;
				break;
			case 1:
				key = 27;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 93;
			}
			cs[ctr] = (char) (cs[ctr] ^ key);
			ctr++;
		}
		strs[1] = new String(cs).intern();
		cs = "".toCharArray();
		ctr = 0;
		while (ctr < cs.length) {
			int key;
			switch (ctr % 5) {
			case 0:
				key = 48;
				break;
			case 1:
				key = 27;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 93;
			}
			cs[ctr] = (char) (cs[ctr] ^ key);
			ctr++;
		}
		strs[2] = new String(cs).intern();
		cs = "".toCharArray();
		ctr = 0;
		while (ctr < cs.length) {
			int key;
			switch (ctr % 5) {
			case 0:
				key = 48;
				break;
			case 1:
				key = 27;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 93;
			}
			cs[ctr] = (char) (cs[ctr] ^ key);
			ctr++;
		}
		strs[3] = new String(cs).intern();
		descriptionTexts = strs;
	}
}
