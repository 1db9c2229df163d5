package com.ixnelix.panorama2flash.tiling;

/** The obfuscator's always-off switch read by PanoramaTiler; its branches are left as they are. */
class ConvertState {
	/**
	 * Static field, so it stays 0 until something assigns it.
	 */
	static int mode;
}
