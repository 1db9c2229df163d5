package com.sun.media.jai.operators;

import com.sun.media.jai.util.ImageUtil;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Rectangle;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.ImageLayout;

/**
 * The op images' access to the native mediaLib library: whether an operation's sources and layout
 * can go to it, and a raster's data as mediaLib images, on the raster's own arrays where their
 * layout suits and on a copy, written back afterwards, where it doesn't. A format tag is the data
 * type, with 0x80 set when the data are copied and 0x100 for one-bit data. The checks answer false
 * while the native library is not loaded (MediaLibAvailabilityAction).
 */
public class ConvolveValidator {

    /**
     * TYPE_MASK keeps only the type below the flag bits: TYPE_FLOAT | COPIED is 0x84 and reads
     * back as 4.
     */
    static final int COPIED = 0x80, BINARY = 0x100, TYPE_MASK = 0x7f;

    /**
     * Indexed by DataBuffer type code, byte (0) through double (5).
     */
    private static final int[] MLIB_TYPES = { 1, 6, 2, 3, 4, 5 };

    private final WritableRaster raster;
    private final Rectangle rect;
    private final int tag;
    private final boolean copied;
    private final mediaLibImage[] images;
    /**
     * Set only on the copy path. It holds the pixel-interleaved samples that the copied image
     * points to.
     */
    private Object copy;

    private static boolean isAvailable() {
        return ((Boolean) new MediaLibAvailabilityAction().run()).booleanValue();
    }

    private static boolean isLibraryModel(SampleModel model) {
        // Component layouts qualify only up to four bands; a fifth band sends the image elsewhere.
        return model instanceof ComponentSampleModel && model.getNumBands() <= 4;
    }

    /** Whether the library is loaded and every rendered source has a component layout of up to four bands. */
    public static boolean isMediaLibCompatible(ParameterBlock args) {
        if (!isAvailable())
            return false;
        for (int i = 0; i < args.getNumSources(); i++) {
            Object source = args.getSource(i);
            // Sources that are not rendered images are not checked and don't make the call false.
            if (source instanceof RenderedImage && !isLibraryModel(((RenderedImage) source).getSampleModel()))
                return false;
        }
        return true;
    }

    /** As {@link #isMediaLibCompatible(ParameterBlock)}, and the layout's sample model, if set, suits too. */
    public static boolean isMediaLibCompatible(ParameterBlock args, ImageLayout layout) {
        return isMediaLibCompatible(args)
                && (layout == null || !layout.isValid(ImageLayout.SAMPLE_MODEL_MASK)
                        || isLibraryModel(layout.getSampleModel(null)));
    }

    /** Whether the library is loaded and the sources and the layout's sample model, if set, are one-bit. */
    public static boolean isMediaLibBinaryCompatible(ParameterBlock args, ImageLayout layout) {
        if (!isAvailable())
            return false;
        for (int i = 0; i < args.getNumSources(); i++)
            if (!ImageUtil.isBinary(args.getRenderedSource(i).getSampleModel()))
                return false;
        return layout == null || !layout.isValid(ImageLayout.SAMPLE_MODEL_MASK)
                || ImageUtil.isBinary(layout.getSampleModel(null));
    }

    /** Whether the sources, and the layout's sample model if set, have one number of bands. */
    public static boolean hasSameNumBands(ParameterBlock args, ImageLayout layout) {
        // Needs at least one rendered source. Source 0 sets the band count that the others and the
        // layout must match.
        int bands = args.getRenderedSource(0).getSampleModel().getNumBands();
        for (int i = 1; i < args.getNumSources(); i++)
            if (args.getRenderedSource(i).getSampleModel().getNumBands() != bands)
                return false;
        return layout == null || !layout.isValid(ImageLayout.SAMPLE_MODEL_MASK)
                || layout.getSampleModel(null).getNumBands() == bands;
    }

    public static boolean isComponentSampleModel(SampleModel model) {
        return model instanceof ComponentSampleModel;
    }

    /** Whether both models keep their bands at the same offsets with the same pixel stride. */
    public static boolean haveSameLayout(ComponentSampleModel a, ComponentSampleModel b) {
        // Bank indices are compared too, so equal offsets in different banks don't match.
        return a.getPixelStride() == b.getPixelStride()
                && java.util.Arrays.equals(a.getBandOffsets(), b.getBandOffsets())
                && java.util.Arrays.equals(a.getBankIndices(), b.getBankIndices());
    }

    /** The format tag for the rasters: the destination's type, copied unless all are component rasters. */
    public static int findCompatibleTag(Raster[] sources, Raster dest) {
        // A one-bit destination decides on its own, and the sources are not looked at.
        if (ImageUtil.isBinary(dest.getSampleModel()))
            return BINARY;
        int tag = dest.getSampleModel().getDataType();
        boolean direct = isLibraryModel(dest.getSampleModel());
        // A null array or null entries are skipped. Any source without a component layout copies
        // everything, since one tag serves both sides.
        if (sources != null)
            for (Raster source : sources)
                direct &= source == null || isLibraryModel(source.getSampleModel());
        // A byte destination with a packed source gives 0 | 0x80 = 0x80.
        return direct ? tag : tag | COPIED;
    }

    public ConvolveValidator(Raster raster, Rectangle rect, int tag) {
        this(raster, rect, tag, false);
    }

    /** The raster's data within the rectangle as mediaLib images, for the format tag. */
    public ConvolveValidator(Raster raster, Rectangle rect, int tag, boolean preferPacked) {
        // A read-only raster is first copied into a new writable raster over the rectangle. Writes
        // then go to that copy and never reach the raster passed in.
        this.raster = raster instanceof WritableRaster ? (WritableRaster) raster
                : raster.createCompatibleWritableRaster(rect.x, rect.y, rect.width, rect.height);
        if (!(raster instanceof WritableRaster))
            this.raster.setRect(raster);
        // Clipped to the raster, so a rectangle reaching past its edge yields images of the
        // overlap only.
        this.rect = rect.intersection(raster.getBounds());
        this.tag = tag;
        // Direct images are tried unless COPIED is set. A null result from them falls back to the
        // copy.
        mediaLibImage[] direct = (tag & COPIED) == 0 ? directImages() : null;
        copied = direct == null;
        images = copied ? copiedImages() : direct;
    }

    /** Images on the raster's own arrays: one-bit, pixel-interleaved in order, or one a band; else null. */
    private mediaLibImage[] directImages() {
        SampleModel model = raster.getSampleModel();
        DataBuffer buffer = raster.getDataBuffer();
        // These coordinates are relative to the sample model, which the offset getters expect.
        int x = rect.x - raster.getSampleModelTranslateX(), y = rect.y - raster.getSampleModelTranslateY();
        // Packed bits over bytes share the array. With no data bit offset, x = 10 starts at byte
        // 1, bit 2.
        if ((tag & BINARY) != 0 && model instanceof MultiPixelPackedSampleModel && buffer instanceof DataBufferByte) {
            MultiPixelPackedSampleModel packed = (MultiPixelPackedSampleModel) model;
            return new mediaLibImage[] { new mediaLibImage(0, 1, rect.width, rect.height, packed.getScanlineStride(),
                    buffer.getOffset() + packed.getOffset(x, y), (byte) packed.getBitOffset(x),
                    ((DataBufferByte) buffer).getData()) };
        }
        // Any other model, or one-bit data not packed over bytes, is copied.
        if (!(model instanceof ComponentSampleModel) || (tag & BINARY) != 0)
            return null;
        ComponentSampleModel component = (ComponentSampleModel) model;
        int bands = model.getNumBands(), type = MLIB_TYPES[model.getDataType()];
        int[] offsets = component.getBandOffsets(), banks = component.getBankIndices();
        // Interleaved means one bank, bands at consecutive offsets in order, and a pixel stride
        // equal to the band count. RGB at 0,1,2 with stride 3 qualifies. BGR at 2,1,0 fails, and
        // with stride 3 it is copied.
        boolean interleaved = component.getPixelStride() == bands;
        for (int b = 0; b < bands; b++)
            interleaved &= banks[b] == banks[0] && offsets[b] == offsets[0] + b;
        if (interleaved)
            return new mediaLibImage[] { new mediaLibImage(type, bands, rect.width, rect.height,
                    component.getScanlineStride(), buffer.getOffsets()[banks[0]] + component.getOffset(x, y, 0),
                    bankData(buffer, banks[0])) };
        // Per-band images need each band's samples adjacent along a row; any other stride is
        // copied.
        if (component.getPixelStride() != 1)
            return null;
        mediaLibImage[] perBand = new mediaLibImage[bands];
        for (int b = 0; b < bands; b++)
            perBand[b] = new mediaLibImage(type, 1, rect.width, rect.height, component.getScanlineStride(),
                    buffer.getOffsets()[banks[b]] + component.getOffset(x, y, b), bankData(buffer, banks[b]));
        return perBand;
    }

    private static Object bankData(DataBuffer buffer, int bank) {
        if (buffer instanceof DataBufferByte)
            return ((DataBufferByte) buffer).getData(bank);
        if (buffer instanceof DataBufferUShort)
            return ((DataBufferUShort) buffer).getData(bank);
        if (buffer instanceof DataBufferShort)
            return ((DataBufferShort) buffer).getData(bank);
        if (buffer instanceof DataBufferInt)
            return ((DataBufferInt) buffer).getData(bank);
        if (buffer instanceof DataBufferFloat)
            return ((DataBufferFloat) buffer).getData(bank);
        return ((DataBufferDouble) buffer).getData(bank);
    }

    /** One pixel-interleaved image over a copy of the rectangle's samples, in the tag's data type. */
    private mediaLibImage[] copiedImages() {
        int bands = raster.getNumBands(), type = getDataType();
        // All bands of the rectangle, pixel-interleaved, as doubles whatever the raster's type.
        double[] samples = raster.getPixels(rect.x, rect.y, rect.width, rect.height, (double[]) null);
        int n = samples.length;
        switch (type) {
        case DataBuffer.TYPE_BYTE:
            copy = new byte[n];
            break;
        case DataBuffer.TYPE_USHORT:
        case DataBuffer.TYPE_SHORT:
            // Signed and unsigned shorts share a short array; the write-back restores unsigned
            // ushort values.
            copy = new short[n];
            break;
        case DataBuffer.TYPE_INT:
            copy = new int[n];
            break;
        case DataBuffer.TYPE_FLOAT:
            copy = new float[n];
            break;
        default:
            copy = new double[n];
        }
        // Each sample is narrowed to the tag's type: byte 200 is stored as -56.
        for (int i = 0; i < n; i++)
            java.lang.reflect.Array.set(copy, i, cast(samples[i], type));
        // The copy holds just the rectangle, so its offset is 0 and its scanline stride is width
        // times bands: 10 pixels of 3 bands give 30.
        return new mediaLibImage[] { new mediaLibImage(MLIB_TYPES[type], bands, rect.width, rect.height,
                rect.width * bands, 0, copy) };
    }

    private static Object cast(double v, int type) {
        switch (type) {
        case DataBuffer.TYPE_BYTE:
            // The value goes through int first, so fractions truncate toward zero before
            // narrowing: 3.7 gives 3.
            return (byte) (int) v;
        case DataBuffer.TYPE_USHORT:
        case DataBuffer.TYPE_SHORT:
            return (short) (int) v;
        case DataBuffer.TYPE_INT:
            return (int) v;
        case DataBuffer.TYPE_FLOAT:
            return (float) v;
        default:
            return v;
        }
    }

    public mediaLibImage[] getMediaLibImages() {
        return images;
    }

    /** The data type (DataBuffer's codes) of the tag. */
    public int getDataType() {
        return tag & TYPE_MASK;
    }

    public boolean isDataCopy() {
        return copied;
    }

    /** The copy holds the tag's own type, so its values are in range already. */
    public void clampDataArrays() {
    }

    /** Writes a copy's samples back into the raster (unsigned for byte and ushort data). */
    public void copyDataToRaster() {
        // Direct images wrote into the raster itself, so there is nothing to do.
        if (!copied)
            return;
        int n = java.lang.reflect.Array.getLength(copy), type = getDataType();
        double[] samples = new double[n];
        for (int i = 0; i < n; i++) {
            double v = ((Number) java.lang.reflect.Array.get(copy, i)).doubleValue();
            // The masks undo the signed narrowing: byte -56 writes 200, and ushort -1 writes
            // 65535.
            samples[i] = type == DataBuffer.TYPE_BYTE ? (int) v & 0xff
                    : type == DataBuffer.TYPE_USHORT ? (int) v & 0xffff : v;
        }
        raster.setPixels(rect.x, rect.y, rect.width, rect.height, samples);
    }

    /** Where each band lies in a pixel of the images. */
    public int[] getBandOffsets() {
        // Consecutive from 0, as in the copied and the interleaved images.
        int bands = raster.getNumBands();
        int[] offsets = new int[bands];
        for (int b = 0; b < bands; b++)
            offsets[b] = b;
        return offsets;
    }

    /** The per-band parameters that go with image i: all of them for one image of all bands, else band i's. */
    public int[] getIntParameters(int i, int[] params) {
        // Cloned so the caller's array is not shared. Image 2 of three per-band images gets only
        // params[2].
        return images.length == 1 ? params.clone() : new int[] { params[i] };
    }
}
