package javax.media.jai;

/** The obfuscator's always-off switch; its branches are left as they are. */
public class ControlFlag {
	/**
	 * A static field with no initialiser, so it is false until something sets it.
	 */
	public static boolean enabled;
}
