package javax.media.jai;

/**
 * Stand-in for JAI's InterpolationBilinear.
 */
public class InterpolationBilinear extends Interpolation {

    public InterpolationBilinear() {
        super(0,1,0,1);
    }
}
