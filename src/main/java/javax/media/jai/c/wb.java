package javax.media.jai.c;

/**
 * The obfuscator's switch read by the operation descriptors; always off.
 */
public class wb {
    /**
     * A static field with no initialiser, so it is false until something sets it.
     */
    public static boolean B;
}
