package javax.media.jai;

/**
 * Stand-in for JAI's InterpolationBicubic2.
 */
public class InterpolationBicubic2 extends Interpolation {

    public InterpolationBicubic2() {
        // Padding only; unlike JAI, this stub cannot resample.
        super(1,2,1,2);
    }
}
