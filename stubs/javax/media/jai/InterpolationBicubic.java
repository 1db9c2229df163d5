package javax.media.jai;

/**
 * Stand-in for JAI's InterpolationBicubic.
 */
public class InterpolationBicubic extends Interpolation {

    public InterpolationBicubic() {
        // Padding only; unlike JAI, this stub cannot resample.
        super(1,2,1,2);
    }
}
