package javax.media.jai.c;

/**
 * The maximum filter's mask shapes: o is the square.
 */
public class gd {
    /**
     * A public static final field, so every user shares this one instance.
     */
    public static final t o = new t("", 1);
}
