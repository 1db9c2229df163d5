package javax.media.jai;

import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;
import java.io.Serializable;

/**
 * Stand-in for JAI's LookupTableJAI: one table of entries per band (byte, short, int, float or
 * double), each starting at its offset.
 */
public class LookupTableJAI implements Serializable {

    private final Object[] data;
    private final int[] offsets;
    private final int dataType;

    /** The tables: a byte[][], short[][] (unsigned when isUShort), int[][], float[][] or double[][]. */
    public LookupTableJAI(Object data, int[] offsets, boolean isUShort) {
        this.data = (Object[]) data;
        this.offsets = offsets;
        dataType = data instanceof byte[][] ? DataBuffer.TYPE_BYTE
                : data instanceof short[][] ? (isUShort ? DataBuffer.TYPE_USHORT : DataBuffer.TYPE_SHORT)
                : data instanceof int[][] ? DataBuffer.TYPE_INT
                : data instanceof float[][] ? DataBuffer.TYPE_FLOAT : DataBuffer.TYPE_DOUBLE;
    }

    public int getNumBands() {
        return data.length;
    }

    public int getNumEntries() {
        return java.lang.reflect.Array.getLength(data[0]);
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * This gives the band arrays themselves, where JAI's getData gives a DataBuffer over them.
     */
    public Object getData() {
        return data;
    }

    public byte[] getByteData(int band) {
        return (byte[]) data[band];
    }

    public short[] getShortData(int band) {
        return (short[]) data[band];
    }

    public int[] getIntData(int band) {
        return (int[]) data[band];
    }

    public float[] getFloatData(int band) {
        return (float[]) data[band];
    }

    public double[] getDoubleData(int band) {
        return (double[]) data[band];
    }

    /** The first band's offset. */
    public int getOffset() {
        return offsets[0];
    }

    public int getOffset(int band) {
        return offsets[band];
    }

    /** A one-band table looks up every source band; otherwise each band has its own. */
    public int getDestNumBands(int sourceNumBands) {
        return getNumBands() == 1 ? sourceNumBands : getNumBands();
    }

    public SampleModel getDestSampleModel(SampleModel source, int width, int height) {
        return RasterFactory.createComponentSampleModel(source, dataType, width, height,
                getDestNumBands(source.getNumBands()));
    }
}
