package javax.media.jai.c;

import javax.media.jai.EnumeratedParameter;

/**
 * The composite operation's destination alpha: o none, p an alpha band first (any other value puts
 * it last).
 */
public class qb {
    /**
     * Only the values 0 and 1 tell these two constants apart.
     */
    public static final EnumeratedParameter o = new EnumeratedParameter("", 0);
    public static final EnumeratedParameter p = new EnumeratedParameter("", 1);
}
