package javax.media.jai;

/** The obfuscator's always-off switch; its branches are left as they are. */
public class ld {
	/**
	 * A static field with no initialiser, so it is false until something sets it.
	 */
	public static boolean w;
}
