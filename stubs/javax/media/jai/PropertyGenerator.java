package javax.media.jai;

/**
 * Stand-in for JAI's PropertyGenerator: derives an operation's properties; the descriptors only
 * hand out their generators.
 */
public interface PropertyGenerator {
}
