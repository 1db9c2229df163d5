/*
 * Declares static native entry points for image arithmetic, logic, filtering, geometry, dithering
 * and FFT work, and decides once, during class initialization, how the native code is brought in.
 * The static block gets two strings from privileged actions and compares them, and then a third
 * string from readProperty, against constants rebuilt by decode. It runs LibraryInitializer only
 * when every test passes and runLibraryLoader on every other path. The private loaded flag and the
 * log text are shared state: setLoaded and appendLog change them, and isLoaded and getLog read
 * them. Only when loaded is true does the block pass freshly built helper objects to the three
 * private init natives.
 */
package com.sun.medialib.mlib;

import java.security.AccessController;

/*
 * The Image class wraps the native mediaLib library and implements
 * the ImageOps interface.
 */

public final class Image implements ImageOps {
    /**
     * Written only through setLoaded; the static initializer reads it to decide whether the native
     * init calls run, and isLoaded reports it.
     */
    private static boolean loaded = false;
    /**
     * Starts empty and only grows, because appendLog concatenates onto it and nothing here
     * shortens or resets it.
     */
    private static String log = "";
    public static boolean available = false;

    static {
        // The privileged action's result is cast to String, so an action returning another type
        // would fail here with ClassCastException and abort class initialization.
        String str1 = (String)
            AccessController.doPrivileged(new ArchPropertyReader());
        // Fetched before any comparison runs, so it is read even on paths that fail on the first
        // test and never use it.
        String str2 = (String)
            AccessController.doPrivileged(new OsPropertyReader());

        // The char array from decode is copied into a new String and interned; the tests below use
        // equals and startsWith, so the interning does not change any result.
        String str4 = new String(decode("".toCharArray())).intern();
        // First gate: if the first string equals this constant, control drops straight to the
        // fallback loader in the outermost else.
        if (!str1.equals(str4)) {
            // The same str4 variable is overwritten with each new constant, so each test compares
            // only against the constant built just before it.
            str4 = new String(decode("".toCharArray())).intern();
            // Second gate: equality with this constant also sends control to the fallback loader.
            if (!str1.equals(str4)) {
                str4 = new String(decode("".toCharArray())).intern();
                // Unlike the other tests this is a prefix match, so any longer first string that
                // begins with the constant passes.
                if (str1.startsWith(str4)) {
                    str4 = new String(decode("".toCharArray())).intern();
                    // Only this test looks at the second string; the three before it look only at
                    // the first.
                    if (str2.equals(str4)) {
                        // str4 now holds a value read at run time through readProperty rather than
                        // a decoded constant.
                        str4 = readProperty();
                        String str3 = new String(decode("".toCharArray())).intern();
                        // Last gate: LibraryInitializer runs only if all five tests have passed,
                        // in this order.
                        if (str4.equals(str3)) {
                            // The only place LibraryInitializer is used, run through doPrivileged
                            // like the other actions in this block.
                            AccessController.doPrivileged(
                                new LibraryInitializer());
                        } else {
                            // Each failed test reaches its own runLibraryLoader call, so whichever
                            // test fails, the same fallback runs exactly once.
                            runLibraryLoader();
                        }
                    } else {
                        runLibraryLoader();
                    }
                } else {
                    runLibraryLoader();
                }
            } else {
                runLibraryLoader();
            }
        } else {
            // Reached when the very first test fails.
            runLibraryLoader();
        }

        // Runs after whichever loader ran above, so it sees the flag as that path left it; if
        // loaded is still false the init natives are skipped and never called.
        if (loaded) {
            // Java zero-fills both arrays; they exist only to satisfy the constructors of the
            // helper objects built below.
            byte cmap[][] = new byte[3][1];
            double inttbl[] = new double[4];

            // Each init native gets a new instance of the type it is paired with, built from fixed
            // small arguments; the instance is not kept after the call.
            initIDs(new mediaLibImage(1, 1, 1, 1));
            // The interpolation-table object takes inttbl as its table data and null for the
            // argument after it.
            initinterptableIDs(new mediaLibImageInterpTable(
                5, 2, 2, 0, 0, 1, 1, 0, inttbl, null));
            // The colormap object takes the 3-by-1 cmap array built above.
            initcolormapIDs(new mediaLibImageColormap(0, 1, 1, 3, 1, 0,
                                                      cmap));
        }
    }

/**
 * Returns whether the native library has been loaded.
 */
    public static boolean isLoaded() {
        // Any static method runs only after the static initializer finishes, so this reports the
        // outcome of that load attempt unless setLoaded has been called since.
        return loaded;
    }

/**
 * Returns the messages collected while loading the native library.
 */
    public static String getLog() {
        // Returns the text gathered so far; Strings are immutable, so the caller holds a snapshot
        // that later appendLog calls do not change.
        return log;
    }

 /**
   * This method retrieves the medialib version string.
   */
  public static native String getVersion();

    /*
     * Abs
     */
  public static native void Abs(mediaLibImage dst, mediaLibImage src);
  /**
   * Takes one image and no separate destination argument; like every native here it throws
   * UnsatisfiedLinkError if called before the native code is linked.
   */
  public static native void Abs(mediaLibImage img);
  /**
   * Abs_Fp has the same parameter list as Abs, so only the method name picks the variant, and
   * calling the wrong one still compiles.
   */
  public static native void Abs_Fp(mediaLibImage dst, mediaLibImage src);
  public static native void Abs_Fp(mediaLibImage img);

    /*
     * Add
     */
  public static native void Add(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2);
  /**
   * The two-image overload takes one source fewer than the three-image Add above it.
   */
  public static native void Add(mediaLibImage dst, mediaLibImage src);
  public static native void Add_Fp(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2);
  public static native void Add_Fp(mediaLibImage dst, mediaLibImage src);

    /*
     * Affine
     */
  public static native void Affine(
      mediaLibImage dst, mediaLibImage src, double mtrx[], int edge, int filter);
  /**
   * Affine2 differs from Affine only by a trailing int mask array; Affine2_Fp below takes a double
   * mask array there instead.
   */
  public static native void Affine2(
      mediaLibImage dst, mediaLibImage src, double mtrx[], int edge, int filter, int mask[]);
  public static native void Affine_Fp(
      mediaLibImage dst, mediaLibImage src, double mtrx[], int edge, int filter);
  public static native void Affine2_Fp(
      mediaLibImage dst, mediaLibImage src, double mtrx[], int edge, int filter, double mask[]);

    /*
     * And
     */
  public static native void And(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2);
  /**
   * Two-image form of And, alongside the three-image form above.
   */
  public static native void And(mediaLibImage dst, mediaLibImage src);

    /*
     * Blend
     */
  public static native void Blend(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2, 
      mediaLibImage src3);
  /**
   * Takes parallel source arrays plus an int mask array; Java does no length check on them, so any
   * such check is left to the native code.
   */
  public static native void BlendMulti(
      mediaLibImage dst, mediaLibImage src1[], mediaLibImage src2[], int amask[]);
  /**
   * The floating-point twin of BlendMulti, with a double mask array in place of the int one.
   */
  public static native void BlendMulti_Fp(
      mediaLibImage dst, mediaLibImage src1[], mediaLibImage src2[], double amask[]);
  /**
   * Blend1 and Blend2 take only two sources, while Blend above takes three.
   */
  public static native void Blend1(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2);
  public static native void Blend1_Fp(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2);
  public static native void Blend2(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2);
  public static native void Blend2_Fp(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2);
  /**
   * Same four-image shape as Blend, so only the name separates the two variants.
   */
  public static native void Blend_Fp(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2,
      mediaLibImage src3);

    /*
     * Channel Extract
     */
  public static native void ChannelExtract(
      mediaLibImage dst, mediaLibImage src, int channel);

    /*
     * Channel insert
     */
  public static native void ChannelInsert(
      mediaLibImage dst, mediaLibImage src, int channel);

    /*
     * Clear
     */
  public static native void Clear(mediaLibImage dst, int mask[]);
  /**
   * Where Clear takes an int mask array, Clear_Fp takes doubles.
   */
  public static native void Clear_Fp(mediaLibImage dst, double mask[]);

    /*
     * Color Convert
     */
  public static native void ColorConvert1(
      mediaLibImage dst, mediaLibImage src, double mtrx[]);
  /**
   * ColorConvert2 adds an offset array after the matrix, which ColorConvert1 does not take.
   */
  public static native void ColorConvert2(
      mediaLibImage dst, mediaLibImage src, double mtrx[], double off[]);
  /**
   * The _Fp forms keep exactly the same parameter lists as ColorConvert1 and ColorConvert2.
   */
  public static native void ColorConvert1_Fp(
      mediaLibImage dst, mediaLibImage src, double mtrx[]);
  public static native void ColorConvert2_Fp(
      mediaLibImage dst, mediaLibImage src, double mtrx[], double off[]);

    /*
     * ColorErrorDiffusion3x3
     */
  public static native void ColorErrorDiffusion3x3(
      mediaLibImage dst, mediaLibImage src, int thresholds[], int edge, mediaLibImageColormap coldata);

    /*
     * ColorOrderedDither8x8
     */
  public static native void ColorOrderedDither8x8(
      mediaLibImage dst, mediaLibImage src, int thresholds[], int edge,
      mediaLibImageColormap coldata);

    /*
     * ColorTrue2Index
     */
  public static native void ColorTrue2Index(
      mediaLibImage dst, mediaLibImage src, mediaLibImageColormap coldata);

    /*
     * ColorTrue2IndexInit
     */
  public static native mediaLibImageColormap ColorTrue2IndexInit(
      int rbits, int gbits, int bbits, int rtab, int gtab, int btab, Object data);

    /*
     * ConstAdd
     */
  public static native void ConstAdd(
      mediaLibImage dst, mediaLibImage src, int mask[]);
  /**
   * The destination-only overload takes no separate source image.
   */
  public static native void ConstAdd(mediaLibImage dst, int mask[]);
  /**
   * The floating-point variants swap the int mask array for a double one and keep the same image
   * arguments.
   */
  public static native void ConstAdd_Fp(
      mediaLibImage dst, mediaLibImage src, double mask[]);
  public static native void ConstAdd_Fp(mediaLibImage dst, double mask[]);

    /*
     * ConstAnd
     */
  public static native void ConstAnd(
      mediaLibImage dst, mediaLibImage src, int mask[]);
  /**
   * ConstAnd has no _Fp variant here, unlike ConstAdd.
   */
  public static native void ConstAnd(mediaLibImage dst, int mask[]);

    /*
     * ConstDiv
     */
  public static native void ConstDiv(
      mediaLibImage dst, mediaLibImage src, double mask[]);
  /**
   * Unlike ConstAdd and ConstSub, even the integer ConstDiv takes a double array, so the integer
   * and _Fp forms have identical signatures.
   */
  public static native void ConstDiv(mediaLibImage dst, double mask[]);
  public static native void ConstDiv_Fp(
      mediaLibImage dst, mediaLibImage src, double mask[]);
  public static native void ConstDiv_Fp(mediaLibImage dst, double mask[]);

    /*
     * ConstMul
     */
  public static native void ConstMul(
      mediaLibImage dst, mediaLibImage src, double mask[]);
  /**
   * ConstMul follows the same pattern as ConstDiv: double arrays in both the integer and _Fp
   * forms.
   */
  public static native void ConstMul(mediaLibImage dst, double mask[]);
  public static native void ConstMul_Fp(
      mediaLibImage dst, mediaLibImage src, double mask[]);
  public static native void ConstMul_Fp(mediaLibImage dst, double mask[]);

    /*
     * ConstOr
     */
  public static native void ConstOr(
      mediaLibImage dst, mediaLibImage src, int mask[]);
  /**
   * Destination-only overload of ConstOr.
   */
  public static native void ConstOr(mediaLibImage dst, int mask[]);

    /*
     * ConstSub
     */
  public static native void ConstSub(
      mediaLibImage dst, mediaLibImage src, int mask[]);
  public static native void ConstSub(mediaLibImage dst, int mask[]);
  /**
   * ConstSub keeps the usual split: int arrays for the integer forms, doubles for _Fp.
   */
  public static native void ConstSub_Fp(
      mediaLibImage dst, mediaLibImage src, double mask[]);
  public static native void ConstSub_Fp(mediaLibImage dst, double mask[]);

    /*
     * ConstXor
     */
  public static native void ConstXor(
      mediaLibImage dst, mediaLibImage src, int mask[]);
  /**
   * Destination-only overload of ConstXor; there is no _Fp variant.
   */
  public static native void ConstXor(mediaLibImage dst, int mask[]);

    /*
     * Conv
     */
  public static native void Conv2x2(
      mediaLibImage dst, mediaLibImage src, int mask[], int scale, int cmask, int edge);
  /**
   * The _Fp form has no scale parameter, while the integer Conv2x2 takes one between the mask and
   * cmask.
   */
  public static native void Conv2x2_Fp(
      mediaLibImage dst, mediaLibImage src, double mask[], int cmask, int edge);

    /*
     * Conv 3x3
     */
  public static native void Conv3x3(
      mediaLibImage dst, mediaLibImage src, int mask[], int scale,
      int cmask, int edge);
  /**
   * The same scale-free difference holds for each fixed-size kernel pair: 3x3, 4x4, 5x5 and 7x7.
   */
  public static native void Conv3x3_Fp(
      mediaLibImage dst, mediaLibImage src, double mask[], int cmask, int edge);

    /*
     * Conv 4x4
     */
  public static native void Conv4x4(
      mediaLibImage dst, mediaLibImage src, int mask[], int scale,
      int cmask, int edge);
  /**
   * Integer kernel in Conv4x4, double kernel and no scale in Conv4x4_Fp.
   */
  public static native void Conv4x4_Fp(
      mediaLibImage dst, mediaLibImage src, double mask[], int cmask, int edge);

    /*
     * Conv 5x5
     */
  public static native void Conv5x5(
      mediaLibImage dst, mediaLibImage src, int mask[], int scale,
      int cmask, int edge);
  /**
   * Same pairing as the other kernel sizes.
   */
  public static native void Conv5x5_Fp(
      mediaLibImage dst, mediaLibImage src, double mask[], int cmask, int edge);

    /*
     * Conv 7x7
     */
  public static native void Conv7x7(
      mediaLibImage dst, mediaLibImage src, int mask[], int scale,
      int cmask, int edge);
  /**
   * The last fixed-size convolution pair; the general-size form below adds explicit m, n, i, j
   * arguments.
   */
  public static native void Conv7x7_Fp(
      mediaLibImage dst, mediaLibImage src, double mask[], int cmask, int edge);

    /*
     * Conv MxN
     */
  public static native void ConvMxN(
      mediaLibImage dst, mediaLibImage src, int mask[], int m, int n, int i, int j,
      int scale, int cmask, int edge);

    /* Conv Kernel Convert */
  public static native int ConvKernelConvert(
      int iker[], double dker[], int kw, int kh, int scale);

    /*
     * ConvMxN Float
     */
  public static native void ConvMxN_Fp(
      mediaLibImage dst, mediaLibImage src, double mask[], int m, int n, int i, int j,
      int cmask, int edge);

    /*
     * ConvolveMxN
     */
  public static native void ConvolveMxN(
      mediaLibImage dst, mediaLibImage src, double mask[], int m, int n, int i, int j,
      int cmask, int edge);

    /*
     * ConvolveMxN Float
     */
  public static native void ConvolveMxN_Fp(
      mediaLibImage dst, mediaLibImage src, double mask[], int m, int n, int i, int j,
      int cmask, int edge);

    /*
     * Copy
     */
  public static native void Copy(mediaLibImage dst, mediaLibImage src);

    /*
     * DataTypeConvert
     */
  public static native void DataTypeConvert(mediaLibImage dst, mediaLibImage src);

    /*
     * Dilate
     */
  public static native void Dilate4(mediaLibImage dst, mediaLibImage src);
  /**
   * The 4 and 8 variants share one signature, so the digit in the name is the only thing that
   * selects between them.
   */
  public static native void Dilate8(mediaLibImage dst, mediaLibImage src);
  public static native void Dilate4_Fp(mediaLibImage dst, mediaLibImage src);
  /**
   * Each Dilate variant takes a destination and a source and nothing else.
   */
  public static native void Dilate8_Fp(mediaLibImage dst, mediaLibImage src);

    /*
     * Div
     */
  public static native void DivShift(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2, int shift);
  /**
   * Div_Fp takes no shift argument, unlike DivShift above.
   */
  public static native void Div_Fp(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2);

    /*
     * Erode
     */
  public static native void Erode4(mediaLibImage dst, mediaLibImage src);
  /**
   * Erode mirrors Dilate: four variants that all take the same two images.
   */
  public static native void Erode8(mediaLibImage dst, mediaLibImage src);
  public static native void Erode4_Fp(mediaLibImage dst, mediaLibImage src);
  /**
   * Floating-point 8 variant; the signature matches the other three.
   */
  public static native void Erode8_Fp(mediaLibImage dst, mediaLibImage src);

    /*
     * Exp
     */
  public static native void Exp(mediaLibImage dst, mediaLibImage src);
  /**
   * Single-image overload of Exp.
   */
  public static native void Exp(mediaLibImage img);
  public static native void Exp_Fp(mediaLibImage dst, mediaLibImage src);
  /**
   * Single-image floating-point overload.
   */
  public static native void Exp_Fp(mediaLibImage img);

    /*
     * Extrema2
     */
  public static native void Extrema2(
      int dminmax[], int dminmax1[], mediaLibImage img, int x,  int y, int w, int h);
  /**
   * Returns void, so the results reach the caller only through the two double arrays and the image
   * passed in; the integer form uses int arrays instead.
   */
  public static native void Extrema2_Fp(
      double dminmax[], double dminmax1[], mediaLibImage img, int x,  int y, int w, int h);

    /*
     * ExtremaLocations
     */
  public static native void ExtremaLocations(
      int dminmax[], int dminmax1[], mediaLibImage src, int x,  int y, int w, int h, 
      boolean flag, int len, int xloc[], int yloc[], int xmin[][], int xmax[][]);
  /**
   * Same long parameter list as ExtremaLocations except for the two leading arrays, which are
   * double here and int there.
   */
  public static native void ExtremaLocations_Fp(
      double dminmax[], double dminmax1[], mediaLibImage src, int x,  int y, int w, int h, 
      boolean flag, int len, int xloc[], int yloc[], int xmin[][], int xmax[][]);

    /*
     * Flip
     */
  public static native void FlipAntiDiag(mediaLibImage dst, mediaLibImage src);
  /**
   * Each flip direction has an _Fp twin with an identical signature.
   */
  public static native void FlipAntiDiag_Fp(mediaLibImage dst, mediaLibImage src);
  public static native void FlipMainDiag(mediaLibImage dst, mediaLibImage src);
  /**
   * Main-diagonal pair.
   */
  public static native void FlipMainDiag_Fp(mediaLibImage dst, mediaLibImage src);
  public static native void FlipX(mediaLibImage dst, mediaLibImage src);
  /**
   * FlipX pair.
   */
  public static native void FlipX_Fp(mediaLibImage dst, mediaLibImage src);
  public static native void FlipY(mediaLibImage dst, mediaLibImage src);
  /**
   * FlipY pair, the last of the four flip directions.
   */
  public static native void FlipY_Fp(mediaLibImage dst, mediaLibImage src);

    /*
     * Fouier Transform
     */
  public static native void FourierTransform(
      mediaLibImage dst, mediaLibImage src, int transtype);

    /*
     * Gradient 3x3
     */
  public static native void Gradient3x3(
      mediaLibImage dst, mediaLibImage src, double x1[], double y1[],
      int cmask, int edge);
  /**
   * Unlike most _Fp pairs, both Gradient3x3 variants take double arrays and the same cmask and
   * edge, so the signatures are identical.
   */
  public static native void Gradient3x3_Fp(
      mediaLibImage dst, mediaLibImage src, double x1[], double y1[],
      int cmask, int edge);

    /*
     * Gradient MxN
     */
  public static native void GradientMxN(
      mediaLibImage dst, mediaLibImage src, double x1[], double y1[],
      int m, int n, int i, int j, int cmask, int edge);
  /**
   * Same for GridientMxN: the _Fp form repeats the integer form's parameter list exactly.
   */
  public static native void GradientMxN_Fp(
      mediaLibImage dst, mediaLibImage src, double x1[], double y1[],
      int m, int n, int i, int j, int cmask, int edge);

    /*
     * Grid Warp
     */
  public static native void GridWarp(
      mediaLibImage dst,
      mediaLibImage src,
      float x1[],
      float y1[],
      double x2,
      double y2,
      int x3,
      int y3,
      int x4,
      int y4,
      int x,
      int y,
      int w,
      int h);
  /**
   * GridWarp2 matches GridWarp but adds a trailing int mask array.
   */
  public static native void GridWarp2(
      mediaLibImage dst,
      mediaLibImage src,
      float x1[],
      float y1[],
      double x2,
      double y2,
      int x3,
      int y3,
      int x4,
      int y4,
      int x,
      int y,
      int w,
      int h, int mask[]);
  /**
   * Floating-point twin of GridWarp, with the same fourteen parameters.
   */
  public static native void GridWarp_Fp(
      mediaLibImage dst,
      mediaLibImage src,
      float x1[],
      float y1[],
      double x2,
      double y2,
      int x3,
      int y3,
      int x4,
      int y4,
      int x,
      int y,
      int w,
      int h);
  /**
   * Floating-point twin of GridWarp2, whose trailing mask array is double rather than int.
   */
  public static native void GridWarp2_Fp(
      mediaLibImage dst,
      mediaLibImage src,
      float x1[],
      float y1[],
      double x2,
      double y2,
      int x3,
      int y3,
      int x4,
      int y4,
      int x,
      int y,
      int w,
      int h, double mask[]);

    /*
     * Histogram 
     */
  public static native void Histogram2(
      int buf[][], mediaLibImage src, int minc[], int maxc[], int x,
      int y, int w, int h);

    /*
     * Invert
     */
  public static native void Invert(mediaLibImage dst, mediaLibImage src);
  /**
   * Single-image overload of Invert.
   */
  public static native void Invert(mediaLibImage img);
  public static native void Invert_Fp(mediaLibImage dst, mediaLibImage src);
  /**
   * Single-image floating-point overload.
   */
  public static native void Invert_Fp(mediaLibImage img);

    /*
     * Log 
     */
  public static native void Log(mediaLibImage dst, mediaLibImage src);
  /**
   * Log follows the same four-way pattern as Exp and Invert: two-image and one-image forms, each
   * with an _Fp twin.
   */
  public static native void Log(mediaLibImage img);
  public static native void Log_Fp(mediaLibImage dst, mediaLibImage src);
  /**
   * One-image floating-point form of Log.
   */
  public static native void Log_Fp(mediaLibImage img);

    /*
     * Lookup
     */
  public static native void LookUp2(
      mediaLibImage dst, mediaLibImage src, Object mask, int cmask[]);

    /*
     * Max 
     */
  public static native void Max(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2);
  /**
   * Two-image Max overload alongside the three-image form.
   */
  public static native void Max(mediaLibImage dst, mediaLibImage src);
  public static native void Max_Fp(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2);
  /**
   * Two-image floating-point overload.
   */
  public static native void Max_Fp(mediaLibImage dst, mediaLibImage src);

    /*
     * MaxFilter3x3
     */
  public static native void MaxFilter3x3(mediaLibImage dst, mediaLibImage src);
  /**
   * Each MaxFilter size has an _Fp twin that takes the same two images.
   */
  public static native void MaxFilter3x3_Fp(
      mediaLibImage dst, mediaLibImage src);

    /*
     * MaxFilter5x5
     */
  public static native void MaxFilter5x5(mediaLibImage dst, mediaLibImage src);
  /**
   * 5x5 floating-point form.
   */
  public static native void MaxFilter5x5_Fp(
      mediaLibImage dst, mediaLibImage src);

    /*
     * MaxFilter7x7
     */
  public static native void MaxFilter7x7(mediaLibImage dst, mediaLibImage src);
  /**
   * 7x7 floating-point form.
   */
  public static native void MaxFilter7x7_Fp(
      mediaLibImage dst, mediaLibImage src);

    /*
     * Mean
     */
  public static native void Mean(double dst[], mediaLibImage src);
  /**
   * Returns void, so the computed values reach the caller only through the double array; both Mean
   * variants take that array.
   */
  public static native void Mean_Fp(double dst[], mediaLibImage src);

    /*
     * MedianFilter3x3
     */
  public static native void MedianFilter3x3(
      mediaLibImage dst, mediaLibImage src, int cmask, int edge, int misize);
  /**
   * The integer and _Fp median filters share one parameter list: images, then cmask, edge and
   * misize.
   */
  public static native void MedianFilter3x3_Fp(
      mediaLibImage dst, mediaLibImage src, int cmask, int edge, int misize);

    /*
     * MedianFilter5x5
     */
  public static native void MedianFilter5x5(
      mediaLibImage dst, mediaLibImage src, int cmask, int edge, int misize);
  /**
   * 5x5 floating-point form, same parameters as the integer one.
   */
  public static native void MedianFilter5x5_Fp(
      mediaLibImage dst, mediaLibImage src, int cmask, int edge, int misize);

    /*
     * MedianFilter7x7
     */
  public static native void MedianFilter7x7(
      mediaLibImage dst, mediaLibImage src, int cmask, int edge, int misize);
  /**
   * 7x7 floating-point form.
   */
  public static native void MedianFilter7x7_Fp(
      mediaLibImage dst, mediaLibImage src, int cmask, int edge, int misize);
  /**
   * MedianFilterMxN inserts m and n before the cmask, edge and misize taken by the fixed sizes.
   */
  public static native void MedianFilterMxN(
      mediaLibImage dst, mediaLibImage src, int m, int n, int cmask, int edge, int misize);
  /**
   * Floating-point MxN form, with the same parameters as the integer MxN.
   */
  public static native void MedianFilterMxN_Fp(
      mediaLibImage dst, mediaLibImage src, int m, int n, int cmask, int edge, int misize);

    /*
     * Min 
     */
  public static native void Min(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2);
  /**
   * Two-image Min overload.
   */
  public static native void Min(mediaLibImage dst, mediaLibImage src);
  public static native void Min_Fp(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2);
  /**
   * Two-image floating-point overload.
   */
  public static native void Min_Fp(mediaLibImage dst, mediaLibImage src);

    /*
     * MinFilter3x3
     */
  public static native void MinFilter3x3(mediaLibImage dst, mediaLibImage src);
  /**
   * Each MinFilter size has an _Fp twin with the same two images.
   */
  public static native void MinFilter3x3_Fp(
      mediaLibImage dst, mediaLibImage src);

    /*
     * MinFilter5x5
     */
  public static native void MinFilter5x5(mediaLibImage dst, mediaLibImage src);
  /**
   * 5x5 floating-point form.
   */
  public static native void MinFilter5x5_Fp(
      mediaLibImage dst, mediaLibImage src);

    /*
     * MinFilter7x7
     */
  public static native void MinFilter7x7(mediaLibImage dst, mediaLibImage src);
  /**
   * 7x7 floating-point form.
   */
  public static native void MinFilter7x7_Fp(
      mediaLibImage dst, mediaLibImage src);

    /*
     * Mul
     */
  public static native void MulShift(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2, int shift);
  /**
   * The two-image MulShift still takes a shift; the _Fp multiply forms below take none.
   */
  public static native void MulShift(
      mediaLibImage dst, mediaLibImage src, int shift);
  /**
   * Mul_Fp replaces MulShift on the floating-point side and drops the shift argument.
   */
  public static native void Mul_Fp(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2);
  /**
   * Two-image floating-point multiply.
   */
  public static native void Mul_Fp(mediaLibImage dst, mediaLibImage src);

    /*
     * Not
     */
  public static native void Not(mediaLibImage dst, mediaLibImage img);
  /**
   * Single-image Not; there is no _Fp form of the logical operations.
   */
  public static native void Not(mediaLibImage img);

    /*
     * Or 
     */
  public static native void Or(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2);
  /**
   * Two-image Or.
   */
  public static native void Or(mediaLibImage dst, mediaLibImage src);

    /*
     * Polynomial Warp
     */
  public static native void PolynomialWarp(
      mediaLibImage dst, mediaLibImage src, double x1[], double y1[], double x2,
      double y2, double x3, double y3, double x4, double y4, double x5,
      double y5, int edge, int filter);
  /**
   * PolynomialWarp2 adds a trailing int mask array to the PolynomialWarp parameters.
   */
  public static native void PolynomialWarp2(
      mediaLibImage dst, mediaLibImage src, double x1[], double y1[], double x2,
      double y2, double x3, double y3, double x4, double y4, double x5,
      double y5, int edge, int filter, int mask[]);
  /**
   * Floating-point twin of PolynomialWarp, with an identical parameter list.
   */
  public static native void PolynomialWarp_Fp(
      mediaLibImage dst, mediaLibImage src, double x1[], double y1[], double x2,
      double y2, double x3, double y3, double x4, double y4, double x5,
      double y5, int edge, int filter);
  /**
   * Floating-point twin of PolynomialWarp2, whose mask array is double.
   */
  public static native void PolynomialWarp2_Fp(
      mediaLibImage dst, mediaLibImage src, double x1[], double y1[], double x2,
      double y2, double x3, double y3, double x4, double y4, double x5,
      double y5, int edge, int filter, double mask[]);

    /*
     * Reformat
     */
  public static native void Reformat(
      Object dst, Object src, int tp1, int tp2, int tp3, int tp4, int lut[],
      int bands, int bits, int stride, int filter1[], int x1, int x2);

    /*
     * Rotate
     */
  public static native void Rotate180(mediaLibImage dst, mediaLibImage src);
  /**
   * Each rotation angle has an _Fp twin with the same two images.
   */
  public static native void Rotate180_Fp(mediaLibImage dst, mediaLibImage src);
  public static native void Rotate270(mediaLibImage dst, mediaLibImage src);
  /**
   * 270-degree pair.
   */
  public static native void Rotate270_Fp(mediaLibImage dst, mediaLibImage src);
  public static native void Rotate90(mediaLibImage dst, mediaLibImage src);
  /**
   * 90-degree floating-point form.
   */
  public static native void Rotate90_Fp(mediaLibImage dst, mediaLibImage src);

    /*
     * SConv
     */
  public static native void SConv3x3(
      mediaLibImage dst, mediaLibImage src, int mask[], int mask1[],
      int scale, int cmask, int edge);
  /**
   * The _Fp separable forms take two double arrays and drop the scale argument that the integer
   * forms take.
   */
  public static native void SConv3x3_Fp(
      mediaLibImage dst, mediaLibImage src, double mask[], double mask1[], int cmask, int edge);
  /**
   * 5x5 integer form, with two int arrays and a scale.
   */
  public static native void SConv5x5(
      mediaLibImage dst, mediaLibImage src, int mask[], int mask1[],
      int scale, int cmask, int edge);
  /**
   * 5x5 floating-point form, with no scale.
   */
  public static native void SConv5x5_Fp(
      mediaLibImage dst, mediaLibImage src, double mask[], double mask1[], int cmask, int edge);
  /**
   * 7x7 integer form.
   */
  public static native void SConv7x7(
      mediaLibImage dst, mediaLibImage src, int mask[], int mask1[],
      int scale, int cmask, int edge);
  /**
   * 7x7 floating-point form.
   */
  public static native void SConv7x7_Fp(
      mediaLibImage dst, mediaLibImage src, double mask[], double mask1[], int cmask, int edge);

    /* SConv Kernel Convert */
  public static native int SConvKernelConvert(
      int iker[], int shifts[], double dker[], double dshifts[], int kw, int kh,
      int scale);

    /*
     * Scale 
     */
  public static native void Scale2(
      mediaLibImage dst, mediaLibImage src, double mask[], double mask1[]);
  /**
   * Destination-only overload of Scale2.
   */
  public static native void Scale2(
      mediaLibImage dst, double mask[], double mask1[]);
  /**
   * The floating-point name is Scale_Fp, without the 2, even though it pairs with Scale2 and takes
   * the same double arrays.
   */
  public static native void Scale_Fp(
      mediaLibImage dst, mediaLibImage src, double mask[], double mask1[]);
  /**
   * Destination-only floating-point overload.
   */
  public static native void Scale_Fp(
      mediaLibImage dst, double mask[], double mask1[]);

    /*
     * Sobel
     */
  public static native void Sobel(
      mediaLibImage dst, mediaLibImage src, int i, int j);
  /**
   * Sobel_Fp has the same parameters as Sobel.
   */
  public static native void Sobel_Fp(
      mediaLibImage dst, mediaLibImage src, int i, int j);

    /*
     * Subtract 
     */
  public static native void Sub(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2);
  /**
   * Sub has only three-image forms; no destination-only overload is declared.
   */
  public static native void Sub_Fp(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2);

    /*
     * Thresh
     */
  public static native void Thresh1(
      mediaLibImage dst, mediaLibImage src, int mask[], int mask1[],
      int mask2[]);
  /**
   * The destination-only Thresh1 drops the source image but keeps all three int arrays.
   */
  public static native void Thresh1(
      mediaLibImage dst, int mask[], int mask1[], int mask2[]);
  /**
   * Thresh1_Fp keeps the three-array shape with doubles.
   */
  public static native void Thresh1_Fp(
      mediaLibImage dst, mediaLibImage src,
      double mask[], double mask1[], double mask2[]);
  /**
   * Destination-only floating-point Thresh1.
   */
  public static native void Thresh1_Fp(
      mediaLibImage dst, double mask[], double mask1[], double mask2[]);
  /**
   * Thresh2 and Thresh3 take two arrays, Thresh1 and Thresh5 three, and Thresh4 four.
   */
  public static native void Thresh2(
      mediaLibImage dst, mediaLibImage src, int mask[], int mask1[]);
  /**
   * Destination-only Thresh2.
   */
  public static native void Thresh2(
      mediaLibImage dst, int mask[], int mask1[]);
  /**
   * Floating-point Thresh2.
   */
  public static native void Thresh2_Fp(
      mediaLibImage dst, mediaLibImage src, double mask[], double mask1[]);
  /**
   * Destination-only floating-point Thresh2.
   */
  public static native void Thresh2_Fp(
      mediaLibImage dst, double mask[], double mask1[]);
  /**
   * Thresh3 has the same shape as Thresh2, so only the name picks between them.
   */
  public static native void Thresh3(
      mediaLibImage dst, mediaLibImage src, int mask[], int mask1[]);
  /**
   * Destination-only Thresh3.
   */
  public static native void Thresh3(
      mediaLibImage dst, int mask[], int mask1[]);
  /**
   * Floating-point Thresh3.
   */
  public static native void Thresh3_Fp(
      mediaLibImage dst, mediaLibImage src, double mask[], double mask1[]);
  /**
   * Destination-only floating-point Thresh3.
   */
  public static native void Thresh3_Fp(
      mediaLibImage dst, double mask[], double mask1[]);
  /**
   * Thresh4 is the only threshold form that takes four arrays.
   */
  public static native void Thresh4(
      mediaLibImage dst, mediaLibImage src, int mask[], int mask1[],
      int mask2[], int mask3[]);
  /**
   * Destination-only Thresh4.
   */
  public static native void Thresh4(
      mediaLibImage dst, int mask[], int mask1[], int mask2[], int mask3[]);
  /**
   * Floating-point Thresh4.
   */
  public static native void Thresh4_Fp(
      mediaLibImage dst, mediaLibImage src,
      double mask[], double mask1[], double mask2[], double mask3[]);
  /**
   * Destination-only floating-point Thresh4.
   */
  public static native void Thresh4_Fp(
      mediaLibImage dst, double mask[], double mask1[], double mask2[], double mask3[]);
  /**
   * Thresh5 has the same three-array shape as Thresh1.
   */
  public static native void Thresh5(
      mediaLibImage dst, mediaLibImage src, int mask[], int mask1[], int mask2[]);
  /**
   * Destination-only Thresh5.
   */
  public static native void Thresh5(
      mediaLibImage dst, int mask[], int mask1[], int mask2[]);
  /**
   * Floating-point Thresh5.
   */
  public static native void Thresh5_Fp(
      mediaLibImage dst, mediaLibImage src,
      double mask[], double mask1[], double mask2[]);
  /**
   * Destination-only floating-point Thresh5, the last of the threshold overloads.
   */
  public static native void Thresh5_Fp(
      mediaLibImage dst, double mask[], double mask1[], double mask2[]);

    /*
     * Xor 
     */
  public static native void Xor(
      mediaLibImage dst, mediaLibImage src1, mediaLibImage src2);
  /**
   * Two-image Xor overload.
   */
  public static native void Xor(mediaLibImage dst, mediaLibImage src);

    /*
     * Zoom Translate
     */
  public static native void ZoomTranslate(
      mediaLibImage dst, mediaLibImage src, double x1, double y1,
      double x2, double y2, int edge, int filter);
  /**
   * ZoomTranslate_Fp has the same parameter list as ZoomTranslate.
   */
  public static native void ZoomTranslate_Fp(
      mediaLibImage dst, mediaLibImage src, double x1, double y1, double x2,
      double y2, int edge, int filter);
  
    /*
     * AffineTable
     */
  public static native void AffineTable(
      mediaLibImage dst, mediaLibImage src, double mtrx[], mediaLibImageInterpTable itpd,
      int edge);
  /**
   * Takes the same mediaLibImageInterpTable type that the static initializer hands to
   * initinterptableIDs, plus a trailing int mask array.
   */
  public static native void AffineTable2(
      mediaLibImage dst, mediaLibImage src, double mtrx[], mediaLibImageInterpTable itpd,
      int edge, int mask[]);
  /**
   * Floating-point AffineTable, with the same parameters as the integer form.
   */
  public static native void AffineTable_Fp(
      mediaLibImage dst, mediaLibImage src, double mtrx[], mediaLibImageInterpTable itpd,
      int edge);
  /**
   * Floating-point AffineTable2, whose mask array is double.
   */
  public static native void AffineTable2_Fp(
      mediaLibImage dst,
      mediaLibImage src,
      double mtrx[],
      mediaLibImageInterpTable itpd,
      int edge, double mask[]);
  
    /*
     * Zoom Translate Table
     */
  
  public static native void ZoomTranslateTable(
      mediaLibImage dst, mediaLibImage src, double x1, double y1, double x2,
      double y2,mediaLibImageInterpTable itpd, int edge);
  /**
   * Floating-point twin of ZoomTranslateTable, with identical parameters.
   */
  public static native void ZoomTranslateTable_Fp(
      mediaLibImage dst, mediaLibImage src, double x1, double y1, double x2,
      double y2,mediaLibImageInterpTable itpd, int edge);

    /*
     * GridWarpTable
     */
  public static native void GridWarpTable(
      mediaLibImage dst,
      mediaLibImage src,
      float x1[],
      float y1[],
      double x2,
      double y2,
      int x3,
      int y3,
      int x4,
      int y4,
      int x,
      int y,
      mediaLibImageInterpTable itpd, int edge);
  /**
   * GridWarpTable2 adds a trailing int mask array to the GridWarpTable parameters.
   */
  public static native void GridWarpTable2(
               mediaLibImage dst,
               mediaLibImage src,
               float x1[],
               float y1[],
               double x2,
               double y2,
               int x3,
               int y3,
               int x4,
               int y4,
               int x,
               int y,
               mediaLibImageInterpTable itpd, int edge, int mask[]);
  /**
   * Floating-point GridWarpTable, with the same parameter list.
   */
  public static native void GridWarpTable_Fp(
               mediaLibImage dst,
               mediaLibImage src,
               float x1[],
               float y1[],
               double x2,
               double y2,
               int x3,
               int y3,
               int x4,
               int y4,
               int x,
               int y,
               mediaLibImageInterpTable itpd, int edge);
  /**
   * Floating-point GridWarpTable2, with a double mask array.
   */
  public static native void GridWarpTable2_Fp(
               mediaLibImage dst,
               mediaLibImage src,
               float x1[],
               float y1[],
               double x2,
               double y2,
               int x3,
               int y3,
               int x4,
               int y4,
               int x,
               int y,
               mediaLibImageInterpTable itpd, int edge, double mask[]);

    /*
     * Zoom Translate Grey
     */
  public static native void ZoomTranslateToGray(
               mediaLibImage dst, mediaLibImage src, double x1, double y1, double x2,
               double y2, int edge, int filter, int clutlo[], int clutdata[]);

    /*
     * Polynomial Warp Table
     */
  public static native void PolynomialWarpTable(
               mediaLibImage dst,
               mediaLibImage src,
               double x1[],
               double y1[],
               double x2,
               double y2,
               double x3,
               double y3,
               double x4,
               double y4,
               double x5,
               double y5,
               mediaLibImageInterpTable itpd, int edge);
  /**
   * PolynomialWarpTable2 is PolynomialWarpTable plus a trailing int mask array.
   */
  public static native void PolynomialWarpTable2(
               mediaLibImage dst, mediaLibImage src, double x1[], double y1[], double x2,
               double y2, double x3, double y3, double x4, double y4, double x5,
               double y5, mediaLibImageInterpTable itpd, int edge, int mask[]);
  /**
   * Floating-point PolynomialWarpTable, with the same parameters.
   */
  public static native void PolynomialWarpTable_Fp(
               mediaLibImage dst,
               mediaLibImage src,
               double x1[],
               double y1[],
               double x2,
               double y2,
               double x3,
               double y3,
               double x4,
               double y4,
               double x5,
               double y5,
               mediaLibImageInterpTable itpd, int edge);
  /**
   * Floating-point PolynomialWarpTable2, whose mask array is double.
   */
  public static native void PolynomialWarpTable2_Fp(
               mediaLibImage dst,
               mediaLibImage src,
               double x1[],
               double y1[],
               double x2,
               double y2,
               double x3,
               double y3,
               double x4,
               double y4,
               double x5,
               double y5,
               mediaLibImageInterpTable itpd, int edge, double mask[]);

    /*
     * Subsample Binary To Gray
     */
  public static native void SubsampleBinaryToGray(
               mediaLibImage dst, mediaLibImage src, double x1, double y1, byte clut[]);

    /*
     * Filtered Subsample
     */
  public static native void FilteredSubsample(
               mediaLibImage dst,
               mediaLibImage src,
               int x1,
               int y1,
               int x2,
               int y2,
               double x3[],
               double y3[],
               int x4,
               int y4, int mask);
  /**
   * FilteredSubsample_Fp has exactly the same parameter list as FilteredSubsample, including the
   * int mask.
   */
  public static native void FilteredSubsample_Fp(
               mediaLibImage dst,
               mediaLibImage src,
               int x1,
               int y1,
               int x2,
               int y2,
               double x3[],
               double y3[],
               int x4,
               int y4, int mask);

    /*
     * SubsampleAverage
     */
  public static native void SubsampleAverage(
               mediaLibImage dst, mediaLibImage src, double x1, double y1);
  /**
   * SubsampleAverage_Fp has the same parameters as SubsampleAverage.
   */
  public static native void SubsampleAverage_Fp(
               mediaLibImage dst, mediaLibImage src, double x1, double y1);

// ********  medialib dithering functions  **************

    /*
     ****************************************************
     *    Creates a mediaLibImageColormap from the     
     *  supplied colormap object.                      
     ****************************************************
     */
  public static native mediaLibImageColormap ColorDitherInit(
               int ctab[], int csleft, int csright, int ctsleft, int ctsright,
               int bpp, Object obj);

    /*
     ****************************************************
     *      ColorErrorDiffusionMxN                       
     ****************************************************
     */
  public static native void ColorErrorDiffusionMxN(
               mediaLibImage dst,
               mediaLibImage src,
               int thresholds[],
               int xsize,
               int ysize,
               int start_x,
               int start_y, int cmask, mediaLibImageColormap paramList);

    /*
     ****************************************************
     *    ColorOrderedDitherMxN                         
     ****************************************************
     */
  public static native void ColorOrderedDitherMxN(
               mediaLibImage dst,
               mediaLibImage src,
               int thresholds[][],
               int xsize,
               int ysize,
               int start_x, mediaLibImageColormap paramList);

  // ****************************************************
  // *     1D Forward FFT                        
  // ****************************************************
  public static native void FFT_1(double R[], double I[], 
		    double rslt[], double irslt[]);

  // ****************************************************
  // *     1D Forward FFT                        
  // ****************************************************
  public static native void FFT_1(double R[], double I[]);

  // ****************************************************
  // *     2D Forward FFT                        
  // ****************************************************
  public static native void FFT_2(double R[], double I[], 
		    double rslt[], double irslt[]);

  // ****************************************************
  // *     2D Forward FFT                        
  // ****************************************************
  public static native void FFT_2(double R[], double I[]);

  // ****************************************************
  // *     3D Forward FFT                        
  // ****************************************************
  public static native void FFT_3(double R[], double I[], 
		    double rslt[], double irslt[]);

  // ****************************************************
  // *     3D Forward FFT                        
  // ****************************************************
  public static native void FFT_3(double R[], double I[]);

  // ****************************************************
  // *     1D Inverse FFT                        
  // ****************************************************
  public static native void IFFT_1(double R[], double I[], 
		    double rslt[], double irslt[]);

  // ****************************************************
  // *     1D Inverse FFT                        
  // ****************************************************
  public static native void IFFT_1(double R[], double I[]);

  // ****************************************************
  // *     2D Inverse FFT                        
  // ****************************************************
  public static native void IFFT_2(double R[], double I[], 
		    double rslt[], double irslt[]);

  // ****************************************************
  // *     2D Inverse FFT                        
  // ****************************************************
  public static native void IFFT_2(double R[], double I[]);

  // ****************************************************
  // *     3D Inverse FFT                        
  // ****************************************************
  public static native void IFFT_3(double R[], double I[], 
		    double rslt[], double irslt[]);

  // ****************************************************
  // *     3D Inverse FFT                        
  // ****************************************************
  public static native void IFFT_3(double R[], double I[]);

    /**
     **** Private API's
     ****
     ****/

    private static native void initIDs( mediaLibImage mlibimage );
    /**
     * Private and called only from the static initializer, after loaded is confirmed true.
     */
    private static native void initinterptableIDs( mediaLibImageInterpTable interp );
    /**
     * Private and called only from the static initializer, with a freshly built colormap instance.
     */
    private static native void initcolormapIDs( mediaLibImageColormap colormap );

    /**
     * Wraps the PropertyReader action so the static initializer can read its string with one call.
     */
    private static String readProperty() {
	// The result is cast to String, so a non-String result throws ClassCastException during class
	// initialization.
	return (String)
	    AccessController.doPrivileged(new PropertyReader());
    }

    /**
     * Runs LibraryLoader under doPrivileged and discards the action's return value.
     */
    private static void runLibraryLoader() {
	AccessController.doPrivileged(new LibraryLoader());
    }

    /**
     * Package-private, so only code in this package can add to the log.
     */
    static String appendLog(Object obj) {
	// String concatenation turns obj into text, so a null argument appends the word null.
	log = log+ obj;
	// Returns the whole accumulated log, not just the piece just added.
	return log;
    }

    /**
     * Package-private setter for the load flag that isLoaded and the static initializer read.
     */
    static boolean setLoaded(boolean flag) {
	loaded = flag;
	// Returns the value just stored, which always equals flag.
	return loaded;
    }

    // XOR-decodes an obfuscated string literal in place, cycling through five key values.
    private static char[] decode(char[]  p){
    	// The starting value is never used, because every branch of the chain below assigns key
    	// before the XOR.
    	int key = -1;
    	// Length is read once; the loop changes values in the array but never its length.
    	int l = (p.length);
    	for(int i=0; i<l; i++){
    		// The key depends only on i mod 5, so it repeats every five characters: 48, 15, 16, 1,
    		// 124; for example index 7 gives 7 mod 5 = 2 and key 16.
    		if((i % 5) == 0){
    			key = 48;
    		}
    		else  if(((i) % 5) ==1){
    			key = 15;
    		}
    		else if(((i)% 5) == 2){
    			key = 16;
    		}
    		else if(((i) % 5) == 3){
    			key = 1;
    		}
    		else {
    			// The else branch covers remainder 4, so index 4, 9 and 14 all use key 124.
    			key = 124;
    		}
    		
    		// Overwrites the caller's array in place; for example a char of value 50 at index 0
    		// becomes 50 XOR 48 = 2, and XORing again with the same key restores 50.
    		p[i] = (char)((p[i])^(key));
    	}
		// Returns the same array object it was given, now holding the changed values.
		return p;
    }

}
