package javax.media.jai;

/**
 * Stand-in for JAI's ColorCube: a lookup table of the colours of a regular grid in colour space,
 * one size a band.
 */
public class ColorCube extends LookupTableJAI {

    private final int[] dimension;

    /** The grid's colours for the band sizes, the first band varying fastest; byte tables. */
    public ColorCube(int[] dimension) {
        super(cube(dimension), new int[dimension.length], false);
        this.dimension = dimension.clone();
    }

    private static byte[][] cube(int[] dimension) {
        int entries = 1;
        for (int size : dimension)
            entries *= size;
        byte[][] data = new byte[dimension.length][entries];
        for (int i = 0; i < entries; i++)
            for (int b = 0, rest = i; b < dimension.length; rest /= dimension[b], b++)
                data[b][i] = (byte) (dimension[b] == 1 ? 0 : rest % dimension[b] * 255 / (dimension[b] - 1));
        return data;
    }

    public int[] getDimension() {
        return dimension.clone();
    }
}
