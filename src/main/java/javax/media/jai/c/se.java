package javax.media.jai.c;

/**
 * The descriptors' message lookup: there is no message bundle, so a key is its own text.
 */
public class se {
    public static String a(String key) {
        // The key comes back unchanged; null gives null, and nothing is looked up.
        return key;
    }
}
