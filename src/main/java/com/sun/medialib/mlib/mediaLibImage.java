/*
 * Holds an image as a strided view into a primitive array. A type code chooses the array kind, and
 * the band count, width, height, row stride, start offset and, for packed-bit images, a bit offset
 * say where each sample sits. Constructors either wrap a caller's array, allocate a tightly packed
 * zeroed one, or read a raster stream whose header starts with a fixed magic number; URL and File
 * inputs go through URL.openStream into the stream reader. Sub-image creation and the fill methods
 * run the static validators first. These check field ranges in a fixed order and then call u() to
 * test the array length against the layout. The writers emit the same header format for byte
 * images only and copy each row without its stride padding.
 */
package com.sun.medialib.mlib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import javax.media.jai.ld;

/**
 * Sub-images made by a(int,int,int,int) share this image's backing array; clone() gives an
 * independent copy of the data, and a() gives a zeroed one with the same layout.
 */
public class mediaLibImage implements Cloneable, ImageOps, Serializable {
    /**
     * Type code that selects the array kind Kb holds: 0 is packed bits in byte[], 1 is byte[], 2
     * and 6 are short[], 3 is int[], 4 is float[] and 5 is double[]. The validators reject any
     * other value.
     */
    protected int Db = 1;
    /**
     * Bands per pixel; validators accept 1 to 4, and b(int,int,int,int) allocates nothing outside
     * that range.
     */
    protected int Eb = 1;
    protected int Fb = 256;
    protected int Gb = 256;
    /**
     * Row stride counted in array elements, which are bytes for type 0; it must be at least width
     * times bands, rounded up to whole bytes for type 0.
     */
    protected int Hb = 256;
    /**
     * Index in Kb of the first sample of the first row.
     */
    protected int Ib = 0;
    /**
     * Bit position within the first byte where a type 0 row starts, from 0 to 7; other types keep
     * 0.
     */
    protected int Jb = 0;
    /**
     * Backing array; the wrapping constructors store the caller's array as given, so the caller's
     * later writes show through.
     */
    protected Object Kb;
    /**
     * Colour type, stored as given, except that the stream reader derives it from the band count.
     */
    protected int Lb;
    /**
     * Four edge sizes in the order left, top, right, bottom; the setters read them as unsigned
     * bytes.
     */
    protected byte[] Mb = {0, 0, 0, 0};
    /**
     * Equals the magic number that the reader expects and the writers emit as a literal.
     */
    private static final int Nb = 1504078485;
    private static final int Ob = 0;
    private static final int Pb = 1;
    private static final int Qb = 2;
    private static final int Rb = 3;
    private static final int Sb = 4;
    private static final int Tb = 5;
    private static final int Ub = 65535;
    private static final int Vb = 0;
    private static final int Wb = 1;
    private static final int Xb = 2;
    /**
     * Bits per pixel: band count times element size from b(int,int,int,int), or the header depth
     * from the reader.
     */
    private int Yb = 0;
    /**
     * Pixel data length taken from the stream header; the reader reads exactly this many bytes
     * into Kb.
     */
    private int Zb = 0;
    /**
     * Header field that the reader requires to equal 1.
     */
    private int ac = 1;
    private int bc = 0;
    /**
     * Colour count: the header map length divided by three, or the count of the colormap most
     * recently written.
     */
    private int cc = 0;
    /**
     * Source URL, set only by the URL and File loading paths.
     */
    private URL dc = null;
    public static final int ec = 0;
    public static final int fc = 1;
    public static final int gc = 2;
    public static final int hc = 3;
    public static final int ic = 4;
    public static final int jc = 5;
    public static final int kc = 6;
    public static final int lc = 7;
    public static final int mc = 8;
    public static final int nc = 9;
    public static final int oc = 10;
    /**
     * Message table that the error paths index by number; the static initializer below fills it
     * once.
     */
    private static String[] pc;

    static {
        // Each entry becomes a string by XOR-ing every character with a key chosen by its position
        // modulo 5, and is then interned. The results become pc, whose indices the print calls use
        // directly, so the order of the entries must stay fixed.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 126;
                        break;
                    case 2:
                        key = 42;
                        break;
                    case 3:
                        key = 114;
                        break;
                    default:
                        key = 41;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        pc = decoded;
    }

    /**
     * Loads the image from the URL. Open and read errors are printed to standard error instead of
     * thrown, so on failure the object may keep its default sizes with Kb still null, and any
     * later validator rejects that with NullPointerException.
     */
    public mediaLibImage(URL url) {
        this.dc = url;
        this.Ib = 0;
        this.a(this.dc);
    }

    /**
     * Converts the file to a URL and loads it the same way as the URL constructor, with the same
     * error reporting.
     */
    public mediaLibImage(File file) {
        this.Ib = 0;
        this.a(file);
    }

    /**
     * Unlike the URL and File forms, read failures propagate as IOException; a bad magic number or
     * header type only prints a message and returns.
     */
    public mediaLibImage(InputStream inputStream) throws IOException {
        this.Ib = 0;
        try {
            this.a(inputStream);
        } catch (IOException iOException) {
            throw iOException;
        }
    }

    /**
     * Wraps the given array with no checks. A layout that does not match the array surfaces only
     * when a validator runs, for example in a(int,int,int,int) or the fill methods.
     */
    public mediaLibImage(int type, int channels, int width, int height, int stride, int offset, Object data) {
        this.Db = type;
        this.Eb = channels;
        this.Fb = width;
        this.Gb = height;
        this.Hb = stride;
        this.Ib = offset;
        this.Kb = data;
        this.Lb = 0;
        this.Mb[0] = 0;
        this.Mb[1] = 0;
        this.Mb[2] = 0;
        this.Mb[3] = 0;
        this.Jb = 0;
    }

    /**
     * Same as the previous constructor, but also records the colour type.
     */
    public mediaLibImage(int type, int channels, int width, int height, int stride, int offset, int colorType, Object data) {
        this.Db = type;
        this.Eb = channels;
        this.Fb = width;
        this.Gb = height;
        this.Hb = stride;
        this.Ib = offset;
        this.Lb = colorType;
        this.Kb = data;
        this.Mb[0] = 0;
        this.Mb[1] = 0;
        this.Mb[2] = 0;
        this.Mb[3] = 0;
        this.Jb = 0;
    }

    /**
     * The bit offset is kept only when the type is 0, so passing one for any other type has no
     * effect.
     */
    public mediaLibImage(int type, int channels, int width, int height, int stride, int offset, byte bitOffset, Object data) {
        this.Db = type;
        this.Eb = channels;
        this.Fb = width;
        this.Gb = height;
        this.Hb = stride;
        this.Ib = offset;
        this.Kb = data;
        this.Lb = 0;
        this.Mb[0] = 0;
        this.Mb[1] = 0;
        this.Mb[2] = 0;
        this.Mb[3] = 0;
        // only bit images carry a bit offset
        this.Jb = this.Db == 0 ? bitOffset : 0;
    }

    /**
     * Allocates a zeroed, tightly packed array through b(int,int,int,int); the stride equals width
     * times bands, rounded up to bytes for type 0.
     */
    public mediaLibImage(int type, int channels, int width, int height) {
        this.b(type, channels, width, height);
    }

    public mediaLibImage(int type, int channels, int width, int height, int colorType) {
        this.b(type, channels, width, height);
        this.a(colorType);
    }

    /**
     * Allocates, then fills every pixel with values, one per band; float and double types make the
     * fill throw.
     */
    public mediaLibImage(int type, int channels, int width, int height, int[] values) {
        this.b(type, channels, width, height);
        this.a(values);
    }

    public mediaLibImage(int type, int channels, int width, int height, int colorType, int[] values) {
        this.b(type, channels, width, height);
        this.a(values);
        this.a(colorType);
    }

    /**
     * Returns a view of a rectangle that shares this image's array. The rectangle is clipped to
     * the image; one lying fully outside, or with a non-positive size, throws ImageException 11.
     * For example, with type 1, 3 bands and stride 300, x=-2, y=5, width 10 and height 4 clip to
     * x=0 and width 8, and the offset grows by 5*300=1500. The view keeps type, bands, stride and
     * colour type, but its edges start at zero.
     */
    public mediaLibImage a(int x, int y, int subWidth, int subHeight) {
        mediaLibImage.a(this);
        if (subWidth <= 0 || subHeight <= 0) throw new ImageException(11);
        if (x + subWidth <= 0 || y + subHeight <= 0) throw new ImageException(11);
        if (x >= this.Fb || y >= this.Gb) throw new ImageException(11);
        // clip the requested area to the image
        if (x < 0) {
            subWidth += x;
            x = 0;
        }
        if (y < 0) {
            subHeight += y;
            y = 0;
        }
        if (x + subWidth > this.Fb) {
            subWidth = this.Fb - x;
        }
        if (y + subHeight > this.Gb) {
            subHeight = this.Gb - y;
        }
        int offset = this.g();
        int bitOffset = this.h();
        // Packed bits advance by whole bytes plus a bit remainder. With 1 band, x=10 and bit
        // offset 3, bit 13 adds one byte, and the new bit offset is 13 & 7 = 5, since + is
        // evaluated before &.
        if (this.Db == 0) {
            offset += y * this.Hb + (x * this.Eb + bitOffset) / 8;
            bitOffset = x * this.Eb + bitOffset & 7;
        } else {
            offset += y * this.Hb + x * this.Eb;
        }
        mediaLibImage subImage = new mediaLibImage(this.b(), this.c(), subWidth, subHeight, this.f(), offset, this.i(), this.j());
        // The constructor used here sets the bit offset to 0, so the computed one is applied
        // afterwards.
        if (this.Db == 0) {
            subImage.Jb = bitOffset;
        }
        return subImage;
    }

    /**
     * Resets the layout for a freshly owned array: offset, bit offset, colour type and edges go to
     * zero, and Kb becomes a zeroed array of stride times height elements. For type 0 the stride
     * is the bit count rounded up to bytes; for example, 3 bands by 10 pixels is 30 bits, so 4
     * bytes per row. An unknown type, or a band count outside 1 to 4, only prints a message and
     * leaves Kb as it was.
     */
    private void b(int type, int channels, int width, int height) {
        this.Db = type;
        this.Eb = channels;
        this.Fb = width;
        this.Gb = height;
        this.Ib = 0;
        this.Lb = 0;
        this.Mb[0] = 0;
        this.Mb[1] = 0;
        this.Mb[2] = 0;
        this.Mb[3] = 0;
        this.Jb = 0;
        // The stride is computed before the switch so that type 0 can convert it from bits to
        // bytes below.
        if (this.Eb >= 1 && this.Eb <= 4) {
            this.Hb = this.Eb * this.Fb;
            switch (this.Db) {
                case 0: {
                    this.Yb = this.Eb * 1;
                    this.Hb = (this.Hb + 7) / 8;
                    this.Kb = new byte[this.Hb * this.Gb];
                    return;
                }
                case 1: {
                    this.Yb = this.Eb * 8;
                    this.Kb = new byte[this.Hb * this.Gb];
                    return;
                }
                case 2: 
                case 6: {
                    this.Yb = this.Eb * 16;
                    this.Kb = new short[this.Hb * this.Gb];
                    return;
                }
                case 3: {
                    this.Yb = this.Eb * 32;
                    this.Kb = new int[this.Hb * this.Gb];
                    return;
                }
                case 4: {
                    this.Yb = this.Eb * 32;
                    this.Kb = new float[this.Hb * this.Gb];
                    return;
                }
                case 5: {
                    this.Yb = this.Eb * 64;
                    this.Kb = new double[this.Hb * this.Gb];
                    return;
                }
            }
            System.err.println(pc[11]);
            return;
        }
        System.err.println(pc[10]);
    }

    /**
     * Sets every pixel to the same sample per band, taking values[band] for each band and ignoring
     * extra entries. Validation runs first, so an image with a short array or a bad stride throws
     * before anything is written. Integer types narrow each value by a cast, so 300 stored into a
     * byte image becomes 44; type 0 stores only the lowest bit.
     */
    public void a(int[] values) {
        mediaLibImage.a(this);
        this.b(values);
        if (this.b() == 4 || this.b() == 5) {
            throw new ImageException(4);
        }
        int stride = this.f();
        int offset = this.g();
        switch (this.b()) {
            case 0: {
                byte[] bits = this.l();
                int bitOffset = this.h();
                int byteIndex = 0;
                int bitPosition = 0;
                // Bits are written most significant first: the bit at index
                // column*bands+band+bitOffset goes to byte index>>3 at position 7-(index&7).
                // current starts from the row's first byte, so the bits before the bit offset
                // survive. After each full byte it restarts at 0, because every bit of a following
                // full byte is overwritten.
                for (int row = 0; row < this.Gb; row++) {
                    int current = bits[offset + row * stride];
                    for (int column = 0; column < this.Fb; column++) {
                        for (int band = 0; band < this.Eb; band++) {
                            int bit = column * this.Eb + band + bitOffset;
                            byteIndex = bit >> 3;
                            bitPosition = 7 - (bit & 7);
                            current = current & ~(1 << bitPosition) | (values[band] & 1) << bitPosition;
                            if (bitPosition == 0) {
                                bits[offset + row * stride + byteIndex] = (byte) current;
                                current = 0;
                            }
                        }
                    }
                    // For example, if the row's last bit lands at position 3, the mask is 127 >> 4
                    // = 7, which keeps the stored byte's three lower bits and takes the rest from
                    // current. If the last bit lands at position 0, the loop has already stored
                    // that byte.
                    if (bitPosition != 0) {
                        // keep the bits of the last byte that lie past the row
                        int mask = 127 >> 7 - bitPosition;
                        bits[offset + row * stride + byteIndex] = (byte) (bits[offset + row * stride + byteIndex] & mask | current);
                    }
                }
                return;
            }
            // Each row starts at offset and advances by the stride, so the padding between rows is
            // never touched.
            case 1: {
                byte[] bytes = this.m();
                for (int row = 0; row < this.Gb; row++) {
                    int position = offset;
                    for (int column = 0; column < this.Fb; column++) {
                        for (int band = 0; band < this.Eb; band++) {
                            bytes[position + band] = (byte) values[band];
                        }
                        position += this.Eb;
                    }
                    offset += stride;
                }
                return;
            }
            case 2: {
                short[] shorts = this.n();
                for (int row = 0; row < this.Gb; row++) {
                    int position = offset;
                    for (int column = 0; column < this.Fb; column++) {
                        for (int band = 0; band < this.Eb; band++) {
                            shorts[position + band] = (short) values[band];
                        }
                        position += this.Eb;
                    }
                    offset += stride;
                }
                return;
            }
            case 3: {
                int[] ints = this.p();
                for (int row = 0; row < this.Gb; row++) {
                    int position = offset;
                    for (int column = 0; column < this.Fb; column++) {
                        for (int band = 0; band < this.Eb; band++) {
                            ints[position + band] = values[band];
                        }
                        position += this.Eb;
                    }
                    offset += stride;
                }
                return;
            }
            case 6: {
                short[] shorts = this.o();
                for (int row = 0; row < this.Gb; row++) {
                    int position = offset;
                    for (int column = 0; column < this.Fb; column++) {
                        for (int band = 0; band < this.Eb; band++) {
                            shorts[position + band] = (short) values[band];
                        }
                        position += this.Eb;
                    }
                    offset += stride;
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Float and double counterpart of the int fill; bit and integer types throw ImageException 4.
     * Values are narrowed to float for type 4, and extra entries beyond the band count are
     * ignored.
     */
    public void a(double[] values) {
        mediaLibImage.a(this);
        this.b(values);
        int type = this.b();
        if (type == 0 || type == 1 || type == 2 || type == 6 || type == 3) {
            throw new ImageException(4);
        }
        int stride = this.f();
        int offset = this.g();
        switch (this.b()) {
            case 4: {
                float[] floats = this.q();
                for (int row = 0; row < this.Gb; row++) {
                    int position = offset;
                    for (int column = 0; column < this.Fb; column++) {
                        for (int band = 0; band < this.Eb; band++) {
                            floats[position + band] = (float) values[band];
                        }
                        position += this.Eb;
                    }
                    offset += stride;
                }
                return;
            }
            case 5: {
                double[] doubles = this.r();
                for (int row = 0; row < this.Gb; row++) {
                    int position = offset;
                    for (int column = 0; column < this.Fb; column++) {
                        for (int band = 0; band < this.Eb; band++) {
                            doubles[position + band] = values[band];
                        }
                        position += this.Eb;
                    }
                    offset += stride;
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Copies the fields, then replaces the data with a copy of the whole backing array, including
     * elements outside the described rectangle. The clone therefore no longer shares pixels with
     * this image or its sub-images.
     */
    public Object clone() {
        try {
            mediaLibImage copy = (mediaLibImage) super.clone();
            switch (this.Db) {
                case 0: 
                case 1: {
                    copy.Kb = ((byte[]) this.Kb).clone();
                    break;
                }
                case 2: 
                case 6: {
                    copy.Kb = ((short[]) this.Kb).clone();
                    break;
                }
                case 3: {
                    copy.Kb = ((int[]) this.Kb).clone();
                    break;
                }
                case 4: {
                    copy.Kb = ((float[]) this.Kb).clone();
                    break;
                }
                case 5: {
                    copy.Kb = ((double[]) this.Kb).clone();
                    break;
                }
            }
            return copy;
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            throw new InternalError(cloneNotSupportedException.toString());
        }
    }

    /**
     * Keeps every layout field, offset and stride included, but gives the copy a new zeroed array
     * of the same length, so the copy passes the same length check in u().
     */
    public mediaLibImage a() {
        try {
            mediaLibImage copy = (mediaLibImage) super.clone();
            // same layout, fresh zeroed data
            switch (this.Db) {
                case 0: 
                case 1: {
                    copy.Kb = new byte[((byte[]) this.Kb).length];
                    break;
                }
                case 2: 
                case 6: {
                    copy.Kb = new short[((short[]) this.Kb).length];
                    break;
                }
                case 3: {
                    copy.Kb = new int[((int[]) this.Kb).length];
                    break;
                }
                case 4: {
                    copy.Kb = new float[((float[]) this.Kb).length];
                    break;
                }
                case 5: {
                    copy.Kb = new double[((double[]) this.Kb).length];
                    break;
                }
            }
            return copy;
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            throw new InternalError(cloneNotSupportedException.toString());
        }
    }

    /**
     * b() through k() return fields as they are. k() returns the live edge array, so changes to it
     * alter this image's edges without the setters' range checks.
     */
    public int b() {
        return this.Db;
    }

    public int c() {
        return this.Eb;
    }

    public int d() {
        return this.Fb;
    }

    public int e() {
        return this.Gb;
    }

    public int f() {
        return this.Hb;
    }

    public int g() {
        return this.Ib;
    }

    public int h() {
        return this.Jb;
    }

    public int i() {
        return this.Lb;
    }

    public Object j() {
        return this.Kb;
    }

    public byte[] k() {
        return this.Mb;
    }

    /**
     * Each typed accessor returns the array only when the type code matches, and null otherwise.
     * Types 2 and 6 both hold short[], but n() and o() tell them apart.
     */
    public byte[] l() {
        if (this.Db != 0) return null;
        return (byte[]) this.Kb;
    }

    public byte[] m() {
        if (this.Db != 1) return null;
        return (byte[]) this.Kb;
    }

    public short[] n() {
        if (this.Db != 2) return null;
        return (short[]) this.Kb;
    }

    public short[] o() {
        if (this.Db != 6) return null;
        return (short[]) this.Kb;
    }

    public int[] p() {
        if (this.Db != 3) return null;
        return (int[]) this.Kb;
    }

    public float[] q() {
        if (this.Db != 4) return null;
        return (float[]) this.Kb;
    }

    public double[] r() {
        if (this.Db != 5) return null;
        return (double[]) this.Kb;
    }

    public URL s() {
        return this.dc;
    }

    /**
     * dc is set only by the URL and File loading paths, so for images built from arrays or from a
     * stream this throws NullPointerException.
     */
    public String t() {
        return this.dc.toString();
    }

    /**
     * Stored without any check of the value.
     */
    public void a(int colorType) {
        this.Lb = colorType;
    }

    /**
     * Edge sizes are read as unsigned, so a byte of -1 counts as 255. Left plus right must stay
     * below the width, and top plus bottom below the height: with width 10, left 5 and right 5 sum
     * to 10 and throw ImageException 11. Nothing is stored when a check fails.
     */
    public void a(byte left, byte top, byte right, byte bottom) {
        if ((left & 255) + (right & 255) >= this.Fb) throw new ImageException(11);
        if ((top & 255) + (bottom & 255) >= this.Gb) throw new ImageException(11);
        this.Mb[0] = left;
        this.Mb[1] = top;
        this.Mb[2] = right;
        this.Mb[3] = bottom;
    }

    /**
     * Array form of the edge setter with the same rules; a length other than 4 throws
     * ImageException 11.
     */
    public void a(byte[] edges) {
        if (edges == null) throw new NullPointerException();
        if (edges.length != 4) throw new ImageException(11);
        if ((edges[0] & 255) + (edges[2] & 255) >= this.Fb) throw new ImageException(11);
        if ((edges[1] & 255) + (edges[3] & 255) >= this.Gb) throw new ImageException(11);
        this.Mb[0] = edges[0];
        this.Mb[1] = edges[1];
        this.Mb[2] = edges[2];
        this.Mb[3] = edges[3];
    }

    /**
     * Reads a header of eight big-endian ints, then the colormap and the pixel bytes. The image
     * always becomes type 1, with bands equal to depth/8 and a tight stride of bands times width,
     * so a depth of 24 gives 3 bands. A wrong magic number or header type prints a message, closes
     * the stream and returns without throwing, leaving the fields read so far set. IO failures are
     * printed and rethrown.
     */
    public void a(InputStream inputStream) throws IOException {
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        try {
            // Sun raster file magic number
            if (dataInputStream.readInt() != 1504078485) {
                System.err.println(pc[9]);
                dataInputStream.close();
                return;
            }
            this.Fb = dataInputStream.readInt();
            this.Gb = dataInputStream.readInt();
            this.Yb = dataInputStream.readInt();
            this.Zb = dataInputStream.readInt();
            this.Db = 1;
            this.Eb = this.Yb / 8;
            this.Hb = this.Eb * this.Fb;
            // Only this header value is accepted; any other value stops the read before any data
            // is allocated.
            this.ac = dataInputStream.readInt();
            if (this.ac != 1) {
                System.err.println(pc[8]);
                dataInputStream.close();
                return;
            }
            this.bc = dataInputStream.readInt();
            this.cc = dataInputStream.readInt();
            // The header gives the total map length across all three components, so 768 becomes
            // 256 entries per component.
            this.cc /= 3;
            // Colour type follows bands and colormap: one band with a map gives 1, one band
            // without a map gives 2, three bands give 4 and four bands give 6. Two bands leave it
            // unchanged.
            if (this.Eb == 1 && this.cc != 0) {
                this.Lb = 1;
            } else if (this.Eb == 1 && this.cc == 0) {
                this.Lb = 2;
            } else if (this.Eb == 3) {
                this.Lb = 4;
            } else if (this.Eb == 4) {
                this.Lb = 6;
            }
            // The three component tables are read in order, so that the stream is positioned at
            // the pixel bytes that follow them.
            byte[] reds = readBytes(dataInputStream, this.cc);
            byte[] greens = readBytes(dataInputStream, this.cc);
            byte[] blues = readBytes(dataInputStream, this.cc);
            // The pixel data length comes from the header, not from width, height and bands, so an
            // array that is too short fails only later, in u().
            this.Kb = readBytes(dataInputStream, this.Zb);
            System.gc();
        } catch (IOException iOException) {
            System.err.print(pc[6]);
            throw iOException;
        }
        try {
            dataInputStream.close();
        } catch (IOException iOException) {
            System.err.print(pc[7]);
            throw iOException;
        }
    }

    // reads exactly length bytes, growing the buffer only as data arrives
    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        // A negative header length is rejected with IOException; zero returns an empty array.
        if (length < 0) throw new IOException("invalid length: " + length);
        // Starting at no more than 8192 bytes and doubling means a header claiming a huge length
        // still fails with EOFException on a short stream, without first allocating the full size.
        // For length 20000 the buffer goes 8192, 16384, then 20000.
        byte[] data = new byte[Math.min(length, 8192)];
        int count = 0;
        while (count < length) {
            if (count == data.length) {
                // Growth is capped at length and computed in long, so the doubling cannot overflow
                // int.
                data = Arrays.copyOf(data, (int) Math.min((long) length, data.length * 2L));
            }
            int read = in.read(data, count, data.length - count);
            if (read < 0) throw new EOFException();
            count += read;
        }
        return data;
    }

    /**
     * Writes a type 1 image in the format the reader accepts: depth bands*8, data length
     * width*bands*height, header type 1 and an empty colormap. Rows are gathered from the strided
     * layout starting at the offset; with width 5, 3 bands and stride 16, each row writes 15 bytes
     * and the read position advances by 16. Closing the DataOutputStream also closes the given
     * stream.
     */
    public void a(OutputStream outputStream) throws IOException, ImageException {
        if (this.Db != 1) throw new ImageException(4);
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        try {
            dataOutputStream.writeInt(1504078485);
            dataOutputStream.writeInt(this.Fb);
            dataOutputStream.writeInt(this.Gb);
            dataOutputStream.writeInt(this.Eb * 8);
            dataOutputStream.writeInt(this.Fb * this.Eb * this.Gb);
            dataOutputStream.writeInt(1);
            dataOutputStream.writeInt(0);
            dataOutputStream.writeInt(0);
            byte[] rowBuffer = new byte[this.Fb * this.Eb];
            byte[] pixels = this.m();
            int position = this.Ib;
            for (int row = 0; row < this.Gb; row++) {
                for (int index = 0; index < this.Fb * this.Eb; index++) {
                    rowBuffer[index] = pixels[position + index];
                }
                position += this.Hb;
                dataOutputStream.write(rowBuffer, 0, this.Fb * this.Eb);
            }
            System.gc();
        } catch (IOException iOException) {
            System.err.print(pc[5]);
            throw iOException;
        }
        try {
            dataOutputStream.close();
        } catch (IOException iOException) {
            System.err.print(pc[4]);
            throw iOException;
        }
    }

    /**
     * Like the plain writer, but stores a colormap. It requires colormap data type 1 and range
     * mode 1, writes map type 1 and a map length of three times the colour count, then the three
     * components, each colour-count bytes long. The colour count is also kept in cc.
     */
    public void a(OutputStream outputStream, mediaLibImageColormap colormap) throws IOException, ImageException {
        if (this.Db != 1) throw new ImageException(4);
        if (colormap.getDataType() != 1) throw new ImageException(12);
        if (colormap.getRangeMode() != 1) throw new ImageException(12);
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        try {
            dataOutputStream.writeInt(1504078485);
            dataOutputStream.writeInt(this.Fb);
            dataOutputStream.writeInt(this.Gb);
            dataOutputStream.writeInt(this.Eb * 8);
            dataOutputStream.writeInt(this.Fb * this.Eb * this.Gb);
            dataOutputStream.writeInt(1);
            this.cc = colormap.getColorCount();
            dataOutputStream.writeInt(1);
            dataOutputStream.writeInt(this.cc * 3);
            dataOutputStream.write((byte[]) colormap.getComponent0(), 0, this.cc);
            dataOutputStream.write((byte[]) colormap.getComponent1(), 0, this.cc);
            dataOutputStream.write((byte[]) colormap.getComponent2(), 0, this.cc);
            byte[] rowBuffer = new byte[this.Fb * this.Eb];
            byte[] pixels = this.m();
            int position = this.Ib;
            for (int row = 0; row < this.Gb; row++) {
                for (int index = 0; index < this.Fb * this.Eb; index++) {
                    rowBuffer[index] = pixels[position + index];
                }
                position += this.Hb;
                dataOutputStream.write(rowBuffer, 0, this.Fb * this.Eb);
            }
            System.gc();
        } catch (IOException iOException) {
            System.err.print(pc[5]);
            throw iOException;
        }
        try {
            dataOutputStream.close();
        } catch (IOException iOException) {
            System.err.print(pc[4]);
            throw iOException;
        }
    }

    /**
     * Open, read and close failures are each printed with the URL and then swallowed. Callers
     * cannot tell a failed load from a successful one except by looking at the image fields.
     */
    public void a(URL url) {
        this.dc = url;
        try {
            InputStream inputStream = this.dc.openStream();
            try {
                this.a(inputStream);
            } catch (IOException iOException) {
                System.err.println(pc[3] + this.dc.toString());
            }
            try {
                inputStream.close();
                return;
            } catch (IOException iOException) {
                System.err.println(pc[13] + this.dc.toString());
                return;
            }
        } catch (IOException iOException) {
            System.err.println(pc[12] + this.dc.toString());
            return;
        }
    }

    /**
     * Treats the file part of the URL as a local path and writes there; only ImageException,
     * raised for non-byte images, reaches the caller.
     */
    public void b(URL url) throws ImageException {
        String string = url.getFile();
        File file = new File(string);
        try {
            this.b(file);
            return;
        } catch (ImageException exception) {
            throw exception;
        }
    }

    /**
     * Colormap form of the URL writer; ImageException from the type or colormap checks reaches the
     * caller.
     */
    public void a(URL url, mediaLibImageColormap colormap) throws ImageException {
        String string = url.getFile();
        File file = new File(string);
        try {
            this.a(file, colormap);
            return;
        } catch (ImageException exception) {
            throw exception;
        }
    }

    /**
     * Prefixes the absolute path with a stored string to build the URL, then loads through a(URL);
     * a malformed URL prints a message and leaves the image unchanged.
     */
    public void a(File file) {
        String string = file.getAbsolutePath();
        try {
            this.dc = new URL(pc[14] + string);
        } catch (MalformedURLException malformedURLException) {
            System.err.println(pc[15] + string);
            return;
        }
        // The reader fills Kb from index 0 but does not touch the offset, so the offset is reset
        // here.
        this.Ib = 0;
        this.a(this.dc);
    }

    /**
     * An existing file that cannot be written is reported and skipped without an exception. IO
     * errors while opening, writing or closing are printed with the path, and ImageException for a
     * non-byte image is rethrown.
     */
    public void b(File file) throws ImageException {
        if (file.exists() && !file.canWrite()) {
            System.err.println(pc[0] + file.getAbsolutePath());
            return;
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                this.a(fileOutputStream);
            } catch (IOException iOException) {
                System.err.println(pc[3] + file.getAbsolutePath());
            } catch (ImageException exception) {
                throw exception;
            }
            try {
                fileOutputStream.close();
                return;
            } catch (IOException iOException) {
                System.err.println(pc[1] + file.getAbsolutePath());
                return;
            }
        } catch (IOException iOException) {
            System.err.println(pc[2] + file.getAbsolutePath());
            return;
        }
    }

    /**
     * Colormap form of the file writer, with the same error handling.
     */
    public void a(File file, mediaLibImageColormap colormap) throws ImageException {
        if (file.exists() && !file.canWrite()) {
            System.err.println(pc[0] + file.getAbsolutePath());
            return;
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                this.a(fileOutputStream, colormap);
            } catch (IOException iOException) {
                System.err.println(pc[3] + file.getAbsolutePath());
            } catch (ImageException exception) {
                throw exception;
            }
            try {
                fileOutputStream.close();
                return;
            } catch (IOException iOException) {
                System.err.println(pc[1] + file.getAbsolutePath());
                return;
            }
        } catch (IOException iOException) {
            System.err.println(pc[2] + file.getAbsolutePath());
            return;
        }
    }

    // true when the data array is too short for the described layout
    private boolean u() {
        // A negative offset throws ImageException 9 instead of returning a result, and so does an
        // offset at or past the array end, checked below.
        if (this.Ib < 0) throw new ImageException(9);
        int length = 0;
        int rowBytes = this.Fb * this.Eb;
        switch (this.Db) {
            case 0: {
                length = ((byte[]) this.Kb).length;
                // An empty array returns true at once, before the offset is compared with the
                // length.
                if (length == 0) {
                    return true;
                }
                rowBytes = (rowBytes + 7) / 8;
                break;
            }
            case 1: {
                length = ((byte[]) this.Kb).length;
                if (length == 0) {
                    return true;
                }
                break;
            }
            case 2: 
            case 6: {
                length = ((short[]) this.Kb).length;
                if (length == 0) {
                    return true;
                }
                break;
            }
            case 3: {
                length = ((int[]) this.Kb).length;
                if (length == 0) {
                    return true;
                }
                break;
            }
            case 4: {
                length = ((float[]) this.Kb).length;
                if (length == 0) {
                    return true;
                }
                break;
            }
            case 5: {
                length = ((double[]) this.Kb).length;
                if (length == 0) {
                    return true;
                }
                break;
            }
        }
        int available = length - this.Ib;
        if (available <= 0) throw new ImageException(9);
        // Only the used part of the last row is needed. For type 1 with 4 rows, stride 32, width
        // 10 and 3 bands, the array needs 3*32+30 = 126 elements past the offset; type 0 rounds
        // the row to whole bytes first.
        return available < (this.Gb - 1) * this.Hb + rowBytes;
    }

    /**
     * Instance shortcut for the single-image validator.
     */
    protected void v() {
        mediaLibImage.a(this);
    }

    /**
     * Checks one image in a fixed order: null data, type code, bands 1 to 4, width, height, stride
     * against row size, then array length. The first rule that fails picks the exception code. The
     * stride is compared with width*bands, rounded up to bytes for type 0.
     */
    protected static void a(mediaLibImage image) {
        if (image.Kb == null) throw new NullPointerException();
        int type = image.Db;
        if (type != 0 && type != 1 && type != 2 && type != 6 && type != 3 && type != 4 && type != 5) {
            throw new ImageException(4);
        }
        if (image.Eb < 1 || image.Eb > 4) throw new ImageException(5);
        if (image.Fb <= 0) throw new ImageException(6);
        if (image.Gb <= 0) throw new ImageException(7);
        int rowBytes = image.Fb * image.Eb;
        if (image.Db == 0) {
            rowBytes = (rowBytes + 7) / 8;
        }
        if (image.Hb <= 0 || image.Hb < rowBytes) throw new ImageException(8);
        if (image.u()) throw new ImageException(10);
    }

    /**
     * Float and double version of the single-image check; since these types hold one sample per
     * element, the row size needs no rounding.
     */
    protected static void b(mediaLibImage image) {
        if (image.Kb == null) throw new NullPointerException();
        if (image.Db != 4 && image.Db != 5) throw new ImageException(4);
        if (image.Eb < 1 || image.Eb > 4) throw new ImageException(5);
        if (image.Fb <= 0) throw new ImageException(6);
        if (image.Gb <= 0) throw new ImageException(7);
        int rowBytes = image.Fb * image.Eb;
        if (image.Hb <= 0 || image.Hb < rowBytes) throw new ImageException(8);
        if (image.u()) throw new ImageException(10);
    }

    /**
     * Also requires exactly one band and the given type code. Full validation runs first, so a
     * malformed image reports its layout code before these two.
     */
    protected static void a(mediaLibImage image, int type) {
        mediaLibImage.a(image);
        if (image.Eb != 1) throw new ImageException(5);
        if (image.Db != type) throw new ImageException(4);
    }

    /**
     * Validates two images with the same rules, each on its own; sizes and types are not compared
     * with each other here, which c, d, e and f do. Both length checks run before either result
     * throws.
     */
    protected static void a(mediaLibImage first, mediaLibImage second) {
        if (first.Kb == null || second.Kb == null) throw new NullPointerException();
        int firstType = first.Db;
        int secondType = second.Db;
        if (firstType != 0 && firstType != 1 && firstType != 2 && firstType != 6 && firstType != 3 && firstType != 4 && firstType != 5) {
            throw new ImageException(4);
        }
        if (secondType != 0 && secondType != 1 && secondType != 2 && secondType != 6 && secondType != 3 && secondType != 4 && secondType != 5) {
            throw new ImageException(4);
        }
        if (first.Eb < 1 || first.Eb > 4 || second.Eb < 1 || second.Eb > 4) throw new ImageException(5);
        if (first.Fb <= 0 || second.Fb <= 0) throw new ImageException(6);
        if (first.Gb <= 0 || second.Gb <= 0) throw new ImageException(7);
        int firstRowBytes = first.Fb * first.Eb;
        int secondRowBytes = second.Fb * second.Eb;
        if (first.Db == 0) {
            firstRowBytes = (firstRowBytes + 7) / 8;
        }
        if (second.Db == 0) {
            secondRowBytes = (secondRowBytes + 7) / 8;
        }
        if (first.Hb <= 0 || first.Hb < firstRowBytes || second.Hb <= 0 || second.Hb < secondRowBytes) {
            throw new ImageException(8);
        }
        boolean firstInvalid = first.u();
        boolean secondInvalid = second.u();
        if (firstInvalid || secondInvalid) throw new ImageException(10);
    }

    /**
     * Float and double version of the two-image check.
     */
    protected static void b(mediaLibImage first, mediaLibImage second) {
        if (first.Kb == null || second.Kb == null) throw new NullPointerException();
        if (first.Db != 4 && first.Db != 5) throw new ImageException(4);
        if (second.Db != 4 && second.Db != 5) throw new ImageException(4);
        if (first.Eb < 1 || first.Eb > 4 || second.Eb < 1 || second.Eb > 4) throw new ImageException(5);
        if (first.Fb <= 0 || second.Fb <= 0) throw new ImageException(6);
        if (first.Gb <= 0 || second.Gb <= 0) throw new ImageException(7);
        int firstRowBytes = first.Fb * first.Eb;
        int secondRowBytes = second.Fb * second.Eb;
        if (first.Hb <= 0 || first.Hb < firstRowBytes || second.Hb <= 0 || second.Hb < secondRowBytes) {
            throw new ImageException(8);
        }
        boolean firstInvalid = first.u();
        boolean secondInvalid = second.u();
        if (firstInvalid || secondInvalid) throw new ImageException(10);
    }

    /**
     * Three-image check limited to bit and integer types: 4 and 5 are rejected here, although the
     * single-image check accepts them.
     */
    protected static void a(mediaLibImage first, mediaLibImage second, mediaLibImage third) {
        boolean imageFlag = Image.available;
        if (first.Kb == null || second.Kb == null || third.Kb == null) throw new NullPointerException();
        int firstType = first.Db;
        int secondType = second.Db;
        int thirdType = third.Db;
        if (firstType != 0 && firstType != 1 && firstType != 2 && firstType != 6 && firstType != 3) throw new ImageException(4);
        if (secondType != 0 && secondType != 1 && secondType != 2 && secondType != 6 && secondType != 3) throw new ImageException(4);
        if (thirdType != 0 && thirdType != 1 && thirdType != 2 && thirdType != 6 && thirdType != 3) throw new ImageException(4);
        if (first.Eb < 1 || first.Eb > 4 || second.Eb < 1 || second.Eb > 4 || third.Eb < 1 || third.Eb > 4) {
            throw new ImageException(5);
        }
        if (first.Fb <= 0 || second.Fb <= 0 || third.Fb <= 0) throw new ImageException(6);
        if (first.Gb <= 0 || second.Gb <= 0 || third.Gb <= 0) throw new ImageException(7);
        int firstRowBytes = first.Fb * first.Eb;
        int secondRowBytes = second.Fb * second.Eb;
        int thirdRowBytes = third.Fb * third.Eb;
        if (first.Db == 0) {
            firstRowBytes = (firstRowBytes + 7) / 8;
        }
        if (second.Db == 0) {
            secondRowBytes = (secondRowBytes + 7) / 8;
        }
        if (third.Db == 0) {
            thirdRowBytes = (thirdRowBytes + 7) / 8;
        }
        if (first.Hb <= 0 || first.Hb < firstRowBytes
                || second.Hb <= 0 || second.Hb < secondRowBytes
                || third.Hb <= 0 || third.Hb < thirdRowBytes) {
            throw new ImageException(8);
        }
        boolean firstInvalid = first.u();
        boolean secondInvalid = second.u();
        boolean thirdInvalid = third.u();
        if (firstInvalid || secondInvalid || thirdInvalid) throw new ImageException(10);
        if (ld.w) {
            Image.available = !imageFlag;
        }
    }

    /**
     * Float and double version of the three-image check.
     */
    protected static void b(mediaLibImage first, mediaLibImage second, mediaLibImage third) {
        if (first.Kb == null || second.Kb == null || third.Kb == null) throw new NullPointerException();
        if (first.Db != 4 && first.Db != 5) throw new ImageException(4);
        if (second.Db != 4 && second.Db != 5) throw new ImageException(4);
        if (third.Db != 4 && third.Db != 5) throw new ImageException(4);
        if (first.Eb < 1 || first.Eb > 4 || second.Eb < 1 || second.Eb > 4 || third.Eb < 1 || third.Eb > 4) {
            throw new ImageException(5);
        }
        if (first.Fb <= 0 || second.Fb <= 0 || third.Fb <= 0) throw new ImageException(6);
        if (first.Gb <= 0 || second.Gb <= 0 || third.Gb <= 0) throw new ImageException(7);
        int firstRowBytes = first.Fb * first.Eb;
        int secondRowBytes = second.Fb * second.Eb;
        int thirdRowBytes = third.Fb * third.Eb;
        if (first.Hb <= 0 || first.Hb < firstRowBytes
                || second.Hb <= 0 || second.Hb < secondRowBytes
                || third.Hb <= 0 || third.Hb < thirdRowBytes) {
            throw new ImageException(8);
        }
        boolean firstInvalid = first.u();
        boolean secondInvalid = second.u();
        boolean thirdInvalid = third.u();
        if (firstInvalid || secondInvalid || thirdInvalid) throw new ImageException(10);
    }

    /**
     * Four-image check with the same limit to bit and integer types.
     */
    protected static void a(mediaLibImage first, mediaLibImage second, mediaLibImage third, mediaLibImage fourth) {
        boolean imageFlag = Image.available;
        if (first.Kb == null || second.Kb == null || third.Kb == null || fourth.Kb == null) {
            throw new NullPointerException();
        }
        int firstType = first.Db;
        int secondType = second.Db;
        int thirdType = third.Db;
        int fourthType = fourth.Db;
        if (firstType != 0 && firstType != 1 && firstType != 2 && firstType != 6 && firstType != 3) throw new ImageException(4);
        if (secondType != 0 && secondType != 1 && secondType != 2 && secondType != 6 && secondType != 3) throw new ImageException(4);
        if (thirdType != 0 && thirdType != 1 && thirdType != 2 && thirdType != 6 && thirdType != 3) throw new ImageException(4);
        if (fourthType != 0 && fourthType != 1 && fourthType != 2 && fourthType != 6 && fourthType != 3) throw new ImageException(4);
        if (first.Eb < 1 || first.Eb > 4 || second.Eb < 1 || second.Eb > 4
                || third.Eb < 1 || third.Eb > 4 || fourth.Eb < 1 || fourth.Eb > 4) {
            throw new ImageException(5);
        }
        if (first.Fb <= 0 || second.Fb <= 0 || third.Fb <= 0 || fourth.Fb <= 0) throw new ImageException(6);
        if (first.Gb <= 0 || second.Gb <= 0 || third.Gb <= 0 || fourth.Gb <= 0) throw new ImageException(7);
        int firstRowBytes = first.Fb * first.Eb;
        int secondRowBytes = second.Fb * second.Eb;
        int thirdRowBytes = third.Fb * third.Eb;
        int fourthRowBytes = fourth.Fb * fourth.Eb;
        if (first.Db == 0) {
            firstRowBytes = (firstRowBytes + 7) / 8;
        }
        if (second.Db == 0) {
            secondRowBytes = (secondRowBytes + 7) / 8;
        }
        if (third.Db == 0) {
            thirdRowBytes = (thirdRowBytes + 7) / 8;
        }
        if (fourth.Db == 0) {
            fourthRowBytes = (fourthRowBytes + 7) / 8;
        }
        if (first.Hb <= 0 || first.Hb < firstRowBytes
                || second.Hb <= 0 || second.Hb < secondRowBytes
                || third.Hb <= 0 || third.Hb < thirdRowBytes
                || fourth.Hb <= 0 || fourth.Hb < fourthRowBytes) {
            throw new ImageException(8);
        }
        boolean firstInvalid = first.u();
        boolean secondInvalid = second.u();
        boolean thirdInvalid = third.u();
        boolean fourthInvalid = fourth.u();
        if (firstInvalid || secondInvalid || thirdInvalid || fourthInvalid) throw new ImageException(10);
        if (imageFlag) {
            ld.w = !ld.w;
        }
    }

    /**
     * After the three-image check, requires the first image to be type 1 and all three images to
     * have at least 3 bands. The mode is consulted only when the first image has 4 bands, and then
     * it must be 1 or 8: mode 2 with a 4-band first image throws ImageException 5, while any mode
     * passes with 3 bands.
     */
    protected static void a(mediaLibImage first, mediaLibImage second, mediaLibImage third, int mode) {
        mediaLibImage.a(first, second, third);
        if (first.Db != 1) throw new ImageException(4);
        if (first.Eb < 3 || second.Eb < 3 || third.Eb < 3) throw new ImageException(5);
        if (first.Eb != 4) {
            return;
        }
        if (mode == 1) {
            return;
        }
        if (mode != 8) throw new ImageException(5);
    }

    /**
     * Compares type, then bands, with the other image.
     */
    protected void c(mediaLibImage image) {
        if (image.b() != this.Db) throw new ImageException(4);
        if (image.c() != this.Eb) throw new ImageException(5);
    }

    /**
     * Compares width, then height, using codes 6 and 7.
     */
    protected void d(mediaLibImage image) {
        if (this.d() != image.d()) throw new ImageException(6);
        if (this.e() != image.e()) throw new ImageException(7);
    }

    /**
     * Value arrays must hold at least one entry per band; longer arrays pass, and the fills ignore
     * their extra entries.
     */
    protected void a(short[] values) {
        if (this.c() > values.length) throw new ImageException(11);
    }

    protected void b(int[] values) {
        if (this.c() > values.length) throw new ImageException(11);
    }

    protected void b(double[] values) {
        if (this.c() > values.length) throw new ImageException(11);
    }

    /**
     * Compares the band count only.
     */
    protected void e(mediaLibImage image) {
        if (this.c() != image.c()) throw new ImageException(5);
    }

    /**
     * Compares the type code only.
     */
    protected void f(mediaLibImage image) {
        if (image.b() != this.b()) throw new ImageException(4);
    }
}
