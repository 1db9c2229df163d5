package javax.media.jai;

/**
 * Stand-in for JAI's InterpolationNearest.
 */
public class InterpolationNearest extends Interpolation {

    public InterpolationNearest() {
        super(0,0,0,0);
    }
}
