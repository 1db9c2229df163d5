/*
 * Holds a color palette as per-channel byte or short arrays and prepares a structure that maps a
 * color to its palette index. The configuring constructors run configure. It checks the arguments
 * and picks storageType from the index range offset..offset+pixelCount-1, then an encodingKind. It
 * then builds a dense nearest-entry table (buildTable3 or buildTable4 with their nested fill
 * passes), a bit-indexed tree of entries (buildTree3 or buildTree4), a per-channel grid table or a
 * four-byte single-channel table, and leaves the result in lookupTable. The fill passes share
 * state through two scratch arrays passed down by reference, so each level reads and rewrites
 * slots set by the level above it. The URL and File constructors instead read three byte
 * components from a stream, and the static validate and check methods throw ImageException(11) or
 * NullPointerException for colormaps outside the accepted combinations.
 */
package com.sun.medialib.mlib;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * Fields are protected and are set either by configure or by the loaders; every getter hands out
 * the stored reference itself, not a copy.
 */
public class mediaLibImageColormap implements ImageOps {
  /**
   * Number of palette entries: configure sets it to pixelCount, and the loader sets it to the byte
   * count read divided by three.
   */
  protected int colorCount;
  /**
   * component0..2 hold one channel each; configure assigns them in reverse channel order, while
   * the loader assigns the first, second and third block read.
   */
  protected Object component0;
  protected Object component1;
  protected Object component2;
  /**
   * Either 3 or 4 together with rangeMode 1 or 2, or 1 together with rangeMode 0; configure and
   * validate reject any other pairing.
   */
  protected int channelCount;
  /**
   * 1 selects byte samples (8 bits) and 2 selects short samples (16 bits, moved up by 32768 to an
   * unsigned range before distances or tree bits are computed).
   */
  protected int dataType;
  /**
   * Added to every palette index written into an output table, so entry i appears as i + offset.
   */
  protected int offset;
  /**
   * Bits per channel used as cell coordinates of the dense table, or the depth limit of the tree;
   * grid colormaps clear it to 0.
   */
  protected int treeBits;
  /**
   * 0 dense table, 1 tree, 2 no lookup structure, 3 grid table, 4 single-channel table, in the
   * order configure selects them.
   */
  protected int encodingKind;
  /**
   * Number of entries the builders walk; for grid colormaps configure replaces it with the product
   * of the grid sizes.
   */
  protected int pixelCount;
  /**
   * Width of the indices: 0 when they all fit 0..1, 1 for 0..255, 2 for -32768..32767; the table
   * builders write bytes only when it is 1 and shorts otherwise.
   */
  protected int storageType;
  /**
   * 1 requires indices to fit a byte, 2 a short, and 0 marks the single-channel two-entry case.
   */
  protected int rangeMode;
  /**
   * After configure, a four-element array of absolute grid sizes, or null when no grid was given.
   */
  protected int[] gridSizes;
  /**
   * Four slots per entry; three-channel colormaps leave slot 0 of each entry zero.
   */
  protected Object packedData;
  /**
   * byte[][] or short[][], one array per channel, with entry i at position i of each array.
   */
  protected Object channelData;
  /**
   * Whatever configure built for encodingKind: the dense output table, the tree root, the grid
   * table or the four-byte table.
   */
  protected Object lookupTable;
  /**
   * Samples as doubles, channelCount values per entry, plus one extra zero-filled entry at the
   * end.
   */
  protected Object normalizedData;
  /**
   * Encoding kinds; configure also reuses the first three values to name storage widths.
   */
  private static final int ENCODING_NONE = 0;
  private static final int ENCODING_SINGLE = 1;
  private static final int ENCODING_DUAL = 2;
  private static final int ENCODING_TRIPLE = 3;
  private static final int ENCODING_QUAD = 4;
  private static final int MAX_PACKED_BITS = 24;
  /**
   * Entry-count thresholds at or below which configure picks encodingKind 2 instead of the tree;
   * SIZE_LIMITS arranges them.
   */
  private static final int LIMIT_SMALL = 700;
  private static final int LIMIT_LARGE = 1500;
  private static final int LIMIT_MEDIUM = 1000;
  private static final int LIMIT_XL = 1000;
  // by bits (8, 16) and channels (3, 4): the limits named above
  private static final int[][] SIZE_LIMITS = new int[][] { { LIMIT_SMALL, LIMIT_LARGE }, { LIMIT_MEDIUM, LIMIT_XL } };
  /**
   * First int of a stream that loadFromUrl accepts when Image.available is false.
   */
  private static final int MAGIC_NUMBER = 1504078485;
  private static final int EXPECTED_VERSION = 1;
  private static final int ZERO_VALUE = 0;
  private static final int ONE_VALUE = 1;
  private static final int TWO_VALUE = 2;
  /**
   * Messages and the URL prefix used by the two loaders; the static block fills it once.
   */
  private static String[] strings;

  static {
    // Each of the eight slots passes through decode; slot 7 is the prefix loadFromFile puts before
    // a path, and the others are printed to System.err by the loaders.
    String[] decoded = new String[8];
    decoded[0] = decode("");
    decoded[1] = decode("");
    decoded[2] = decode("");
    decoded[3] = decode("");
    decoded[4] = decode("");
    decoded[5] = decode("");
    decoded[6] = decode("");
    decoded[7] = decode("");
    strings = decoded;
  }

  // XORs the characters with a repeating five-value key
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      // The key depends only on position modulo five, and applying the same XOR twice returns the
      // input, since x ^ k ^ k == x.
      switch (i % 5) {
        case 0:
          key = 122;
          break;
        case 1:
          key = 118;
          break;
        case 2:
          key = 3;
          break;
        case 3:
          key = 15;
          break;
        default:
          key = 37;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    // intern returns the pooled instance, so equal results share one String object.
    return new String(chars).intern();
  }

  /**
   * Stores the count and the three arrays as given and sets nothing else, so channelData and
   * lookupTable stay null and validate rejects such an object.
   */
  public mediaLibImageColormap(int colorCount, Object component0, Object component1, Object component2) {
    this.colorCount = colorCount;
    this.component0 = component0;
    this.component1 = component1;
    this.component2 = component2;
  }

  /**
   * Reads the palette from url; open or read failures are only printed, leaving the components
   * unset.
   */
  public mediaLibImageColormap(URL url) {
    loadFromUrl(url);
  }

  /**
   * Same as the URL constructor after the file's absolute path is turned into a URL.
   */
  public mediaLibImageColormap(File file) {
    loadFromFile(file);
  }

  /**
   * Builds a (1<<treeBits)^3 table in which cell (z,y,x) holds offset plus the index of the
   * palette entry nearest the cell center, by integer squared distance. Every cell is first seeded
   * with its distance to entry 0, then each later entry claims the cells it is strictly nearer to,
   * through fillSlices. Distances move from cell to cell by first and second differences instead
   * of being squared anew. Only reached with encodingKind 0, so 3*treeBits is at most 24.
   */
  private Object buildTable3() {
    int bits = dataType == 1 ? 8 : 16;
    int[] o = new int[40];
    long[] c = new long[4];
    int cellCount = (1 << treeBits) * (1 << treeBits) * (1 << treeBits);

    // o[0] is the shift from a sample to its cell coordinate, o[11] the cells per axis, and o[35]
    // and o[36] the z and y strides of the flattened table.
    o[0] = (bits - treeBits);
    o[11] = (1 << treeBits);
    o[35] = o[11] * o[11];
    o[36] = o[11];

    Object table;

    // For bytes a cell spans step = 1<<shift values; o[10] is step squared and o[30] = 2*step^2 is
    // the constant second difference of squared distance along one axis.
    if (dataType == 1) {
      o[9] = (1 << o[0]);
      o[10] = (1 << (2 * o[0]));
      o[30] = (o[10] + o[10]);

      byte[][] ptr = (byte[][])channelData;
      int step = o[9];
      int param = o[10];
      int factor = o[30];
      int size = o[11];
      int shift = o[0];

      // Byte distances fit an int, since the largest is 3*255^2 = 195075.
      table = new int[cellCount];
      int[] distances = (int[])table;

      int c0 = ptr[0][0] & 0xFF;
      int c1 = ptr[1][0] & 0xFF;
      int c2 = ptr[2][0] & 0xFF;

      // Cell k is centered at k*step + step/2, so cell 0 is centered at step/2.
      long d0 = c0 - step / 2;
      long d1 = c1 - step / 2;
      long d2 = c2 - step / 2;
      long dist = d0 * d0 + d1 * d1 + d2 * d2;

      int incZ;
      int incY;
      int incX;
      // incZ is the change in squared distance from cell 0 to cell 1, equal to 2*step^2 -
      // 2*c*step. Example with treeBits 4: step 16, c0 40 gives (24-40)^2 - (8-40)^2 = 256 - 1024
      // = -768, which is 2*(256 - 640).
      if (shift != 0) {
        incZ = (2 * (param - (c0 << shift)));
        incY = (2 * (param - (c1 << shift)));
        incX = (2 * (param - (c2 << shift)));
      } else {
        incZ = (step - 2 * c0);
        incY = (step - 2 * c1);
        incX = (step - 2 * c2);
      }

      // seed every cell with its squared distance to the first color
      int index = 0;
      // Each loop adds the current first difference, then grows it by factor, which keeps dist,
      // distY and distX exact squared distances without multiplying.
      for (int z = 0, dz = incZ; z < size; z++, dz += factor) {
        long distY = dist;
        for (int y = 0, dy = incY; y < size; y++, dy += factor) {
          long distX = distY;
          for (int x = 0, dx = incX; x < size; x++, dx += factor) {
            distances[(index++)] = (int)distX;
            distX += dx;
          }
          distY += dy;
        }
        dist += dz;
      }
    } else {
      // 16-bit samples are shifted up and halved below, so in those units a cell spans 1 << (shift
      // - 1) values; o[9], o[10] and o[30] are set to match.
      o[9] = (1 << (o[0] - 1));
      o[10] = (1 << (2 * o[0] - 2));
      o[30] = (o[10] + o[10]);

      short[][] ptr = (short[][])channelData;
      int step = o[9];
      int param = o[10];
      int factor = o[30];
      int size = o[11];
      int shift = o[0];

      // Distances for 16-bit samples are kept as long.
      table = new long[cellCount];
      long[] distances = (long[])table;

      // Subtracting -32768 maps -32768..32767 to 0..65535, and the right shift halves that to
      // 0..32767.
      int c0 = ((ptr[0][0] - -32768) >> 1);
      int c1 = ((ptr[1][0] - -32768) >> 1);
      int c2 = ((ptr[2][0] - -32768) >> 1);

      long d0 = c0 - step / 2;
      long d1 = c1 - step / 2;
      long d2 = c2 - step / 2;
      long dist = d0 * d0 + d1 * d1 + d2 * d2;

      int incZ;
      int incY;
      int incX;
      if (shift != 0) {
        incZ = (2 * (param - (c0 << (shift - 1))));
        incY = (2 * (param - (c1 << (shift - 1))));
        incX = (2 * (param - (c2 << (shift - 1))));
      } else {
        incZ = (step - 2 * c0);
        incY = (step - 2 * c1);
        incX = (step - 2 * c2);
      }

      int index = 0;
      for (int z = 0, dz = incZ; z < size; z++, dz += factor) {
        long distY = dist;
        for (int y = 0, dy = incY; y < size; y++, dy += factor) {
          long distX = distY;
          for (int x = 0, dx = incX; x < size; x++, dx += factor) {
            distances[(index++)] = distX;
            distX += dx;
          }
          distY += dy;
        }
        dist += dz;
      }

    }

    // Every cell starts owned by entry 0, so it holds offset until a later entry claims it.
    Object output;
    if (storageType == 1) {
      output = new byte[cellCount];
      for (int i = 0; i < cellCount; i++)
        ((byte[])output)[i] = (byte)offset;
    }
    else {
      output = new short[cellCount];
      for (int i = 0; i < cellCount; i++)
        ((short[])output)[i] = (short)offset;
    }

    // Entry 0 is already in place from the seeding, so the per-entry fill starts at entry 1.
    for (int i = 1; i < pixelCount; i++) {
      int c0;
      int c1;
      int c2;
      if (dataType == 1) {
        byte[][] color = (byte[][])channelData;
        c0 = color[0][i] & 0xFF;
        c1 = color[1][i] & 0xFF;
        c2 = color[2][i] & 0xFF;
        // o[2..4] is the cell containing the entry. o[37..39] is the first difference from that
        // cell to the next along each axis, step^2 - 2*c*step + 2*center*step. Example with
        // treeBits 4 and c0 40: o[2] is 2, the center is 40, and o[37] = 256 - 1280 + 1280 = 256 =
        // (56-40)^2.
        if (o[0] != 0) {
          o[2] = (c0 >> o[0]);
          o[3] = (c1 >> o[0]);
          o[4] = (c2 >> o[0]);
          o[37] = (o[10] - 2 * c0 * o[9] + 2 * ((o[2] << o[0]) + o[9] / 2) * o[9]);

          o[38] = (o[10] - 2 * c1 * o[9] + 2 * ((o[3] << o[0]) + o[9] / 2) * o[9]);

          o[39] = (o[10] - 2 * c2 * o[9] + 2 * ((o[4] << o[0]) + o[9] / 2) * o[9]);
        }
        else {
          // With shift 0 the entry sits exactly on its cell, so the first difference is 1 on every
          // axis.
          o[2] = c0;
          o[3] = c1;
          o[4] = c2;
          o[39] = 1;
          o[38] = 1;
          o[37] = 1;
        }
      } else {
        short[][] color = (short[][])channelData;
        // Same halving as the seed pass; the shifts are one less because the values are halved.
        c0 = (color[0][i] - -32768) >> 1;
        c1 = (color[1][i] - -32768) >> 1;
        c2 = (color[2][i] - -32768) >> 1;
        if (o[0] != 0) {
          o[2] = (c0 >> o[0] - 1);
          o[3] = (c1 >> o[0] - 1);
          o[4] = (c2 >> o[0] - 1);
          o[37] = (o[10] - 2 * c0 * o[9] + 2 * ((o[2] << o[0] - 1) + o[9] / 2) * o[9]);

          o[38] = (o[10] - 2 * c1 * o[9] + 2 * ((o[3] << o[0] - 1) + o[9] / 2) * o[9]);

          o[39] = (o[10] - 2 * c2 * o[9] + 2 * ((o[4] << o[0] - 1) + o[9] / 2) * o[9]);
        }
        else {
          o[2] = c0;
          o[3] = c1;
          o[4] = c2;
          o[39] = 1;
          o[38] = 1;
          o[37] = 1;
        }
      }
      // c[0..2] is the offset from the entry to its own cell center. c[2] is then overwritten with
      // the squared length of that offset, which fillSlices reads as its starting distance.
      c[0] = (c0 - (o[2] * o[9] + o[9] / 2));
      c[1] = (c1 - (o[3] * o[9] + o[9] / 2));
      c[2] = (c2 - (o[4] * o[9] + o[9] / 2));

      c[2] = (c[0] * c[0] + c[1] * c[1] + c[2] * c[2]);

      // o[7] indexes the distance table and o[33] the output table at the entry's own cell; both
      // start equal and the fill passes advance them together.
      o[7] = (o[2] * o[35] + o[3] * o[36] + o[4]);

      o[33] = (o[2] * o[35] + o[3] * o[36] + o[4]);

      // o[1] carries the entry index down to fillRows, which writes o[1] + offset into claimed
      // cells.
      o[1] = i;
      fillSlices(table, output, o, c);
    }

    return output;
  }

  /**
   * Walks z slices outward from the entry's own slice, first up to the last slice and then down to
   * 0, calling fillSpan for each. Within a direction, the first slice without an update ends the
   * walk once some slice has had one. lastResult is not reset between the two directions, so if an
   * upward slice updated, the downward walk ends at its first slice without an update. fillSpan
   * may move the start row stored in o[5], o[31] and c[0] between calls.
   */
  private void fillSlices(Object table, Object output, int[] o, long[] c) {
    boolean lastResult = false;
    int z = o[2];
    // c[0] is the distance at the current slice's start cell, o[12] the first difference to the
    // next slice, and o[5] and o[31] index that cell in the distance and output tables.
    c[0] = c[2];
    o[12] = o[37];
    o[5] = o[7];
    o[31] = o[33];

    boolean first = true;
    // first tells fillSpan to reset its row range and start row, which happens once per direction.
    while (z < o[11]) {
      if (fillSpan(table, output, o, c, first) != 0)
        lastResult = true;
      else if (lastResult) {
        break;
      }
      z++;
      // Moving up a slice adds the z stride to both indexes and the first difference to the
      // distance, then grows the difference by the second difference o[30].
      o[5] += o[35];
      o[31] += o[35];
      c[0] += o[12];
      o[12] += o[30];
      first = false;
    }

    // The downward pass restarts from the entry's own cell: o[12] becomes the difference from
    // slice z-1 to z, so subtracting it from the starting distance gives the distance in slice
    // z-1.
    z = o[2] - 1;
    o[12] = (o[37] - o[30]);
    c[0] = c[2] - o[12];
    o[5] = (o[7] - o[35]);
    o[31] = (o[33] - o[35]);

    first = true;
    while (z >= 0) {
      if (fillSpan(table, output, o, c, first) != 0)
        lastResult = true;
      else if (lastResult) {
        return;
      }
      z--;
      o[5] -= o[35];
      o[31] -= o[35];
      // Reverse order of the upward step: the difference shrinks first, so the amount subtracted
      // is the one between the new slice and the slice above it.
      o[12] -= o[30];
      c[0] -= o[12];
      first = false;
    }
  }

  /**
   * Within one z slice, walks y rows outward from the start row o[18] and calls fillRows for each,
   * returning 1 if any row was updated. On a new span it starts at the entry's own row with the
   * full range 0..size-1. When the start moves to a later row, the slice-level slots are
   * overwritten, so the next slice begins at that row. The allowed row range narrows for later
   * slices as the updated rows shrink.
   */
  private int fillSpan(Object table, Object output, int[] o, long[] c, boolean newSpan)
  {
    if (newSpan) {
      // o[18] is the start row, o[19]..o[20] the allowed rows, o[15] the difference to the next
      // row, and o[21]/o[22] the previous slice's low/high rows, seeded with size and 0 so the
      // first comparison never narrows anything.
      o[18] = o[3];
      o[19] = 0;

      o[20] = (o[11] - 1);

      o[15] = o[38];
      o[22] = 0;
      o[21] = o[11];
    }
    int low = o[19];
    int high = o[20];
    boolean lastResult = false;

    int index = o[18];
    // c[1], o[6] and o[32] are working values that fillRows may shift along x. c[3], o[8] and
    // o[34] follow the same rows unshifted, so they are what gets saved back as the next slice's
    // start. o[13] is the running difference between rows.
    c[3] = (c[1] = c[0]);
    o[13] = o[15];
    o[8] = (o[6] = o[5]);
    o[34] = (o[32] = o[31]);

    boolean first = true;
    while (index <= o[20]) {
      // The first updated row above the start becomes the new start row, and its unshifted
      // indexes, distance and row difference are copied into the slice-level slots o[5], o[31],
      // c[0] and o[15].
      if (fillRows(table, output, o, c, first) != 0) {
        if (!lastResult) {
          if (index > o[18])
          {
            o[18] = index;
            o[5] = o[8];
            o[31] = o[34];
            c[0] = c[3];
            o[15] = o[13];
            low = o[18];
          }
          lastResult = true;
        }

      }
      else if (lastResult) {
        // Once rows have been updated, the first row without an update ends the upward walk and
        // high records the last updated row.
        high = index - 1;
        break;
      }

      index++;
      o[6] += o[36];
      o[8] += o[36];
      o[32] += o[36];
      o[34] += o[36];

      c[1] += o[13];
      c[3] += o[13];
      o[13] += o[30];
      first = false;
    }

    // The downward walk restarts one row below the start row, which may have just moved,
    // recomputing its distance and indexes from the slice-level slots.
    index = o[18] - 1;
    o[13] = (o[15] - o[30]);
    c[3] = (c[1] = c[0] - o[13]);
    o[8] = (o[6] = o[5] - o[36]);
    o[34] = (o[32] = o[31] - o[36]);

    first = true;
    while (index >= o[19]) {
      // If nothing above updated, the first updated row found going down becomes the start row and
      // also the top of the range.
      if (fillRows(table, output, o, c, first) != 0) {
        if (!lastResult) {
          o[18] = index;
          o[5] = o[8];
          o[31] = o[34];
          c[0] = c[3];
          o[15] = o[13];
          high = o[18];
          lastResult = true;
        }
      }
      else if (lastResult) {
        low = index + 1;
        break;
      }
      index--;
      o[6] -= o[36];
      o[8] -= o[36];
      o[32] -= o[36];
      o[34] -= o[36];
      o[13] -= o[30];

      c[1] -= o[13];
      c[3] -= o[13];
      first = false;
    }

    // The upper bound drops to high only when high is below the previous slice's high, and the
    // lower bound rises to low only when low is above the previous slice's low. Example: previous
    // slice rows 4..9 and this slice 5..8 give 5..8 next; this slice 3..10 would leave the range
    // unchanged.
    if (lastResult) {
      if (high < o[22]) o[20] = high;
      o[22] = high;
      if (low > o[21]) o[19] = low;
      o[21] = low;
    }

    return lastResult ? 1 : 0;
  }

  /**
   * Handles one row along x. It finds the first cell where the entry is strictly nearer than the
   * stored distance, then overwrites distance and output index while that holds, first rightward
   * and then leftward from the start x o[23], and returns 1 if any cell changed. Ties leave the
   * cell alone, so among equally near entries the lower index keeps it. It also moves the row's
   * start x to the first improving cell and predicts the x range for the next row.
   */
  private int fillRows(Object table, Object output, int[] o, long[] c, boolean newSpan)
  {
    int firstregion = o[1];

    if (newSpan) {
      // o[23] is the start x, o[24]..o[25] the x range searched, and o[16] the difference to the
      // next x. o[26]/o[27] are the previous row's low/high, seeded with size and 0 so no
      // prediction comes from the first row. o[28]/o[29] hold the predicted widening.
      o[23] = o[4];
      o[24] = 0;

      o[25] = (o[11] - 1);

      o[16] = o[39];
      o[26] = o[11];
      o[27] = 0;
      o[28] = 0;
      o[29] = 0;
    }
    boolean lastResult = false;
    int low = o[24];
    int high = o[25];
    int x = o[23];
    // dist is the entry's squared distance to the cell at temp1, and o[14] is the difference to
    // the next cell; temp2 indexes the same cell in the output.
    long dist = c[1];
    o[14] = o[16];

    int temp1 = o[6];
    int temp2 = o[32];

    int last = o[25];

    // Skips cells the entry does not improve; a first improving cell beyond the start becomes the
    // new start x, and its state is saved so the next row begins there.
    while (x <= last) {
      if (dataType == 1) {
        if (((int[])table)[temp1] > dist) {
          if (x > o[23]) {
            o[23] = x;
            o[6] = temp1;
            o[32] = temp2;
            c[1] = dist;
            o[16] = o[14];
            low = o[23];
          }
          lastResult = true;
          break;
        }
      }
      else if (((long[])table)[temp1] > dist) {
        if (x > o[23]) {
          o[23] = x;
          o[6] = temp1;
          o[32] = temp2;
          c[1] = dist;
          o[16] = o[14];
          low = o[23];
        }
        lastResult = true;
        break;
      }

      x++;
      temp1++;
      temp2++;
      dist += o[14];
      o[14] += o[30];
    }

    // Claims cells while the entry is strictly nearer; the first cell that is not nearer sets high
    // and ends the run.
    while (x <= last) {
      if (dataType == 1)
      {
        if (storageType == 1) {
          if (((int[])table)[temp1] <= dist) {
            high = x - 1;
            break;
          }
          ((int[])table)[temp1] = (int)dist;
          ((byte[])output)[temp2] = (byte)(firstregion + offset);
        } else {
          if (((int[])table)[temp1] <= dist) {
            high = x - 1;
            break;
          }
          ((int[])table)[temp1] = (int)dist;
          ((short[])output)[temp2] = (short)(firstregion + offset);
        }
      }
      else if (storageType == 1) {
        if (((long[])table)[temp1] <= dist) {
          high = x - 1;
          break;
        }
        ((long[])table)[temp1] = dist;
        ((byte[])output)[temp2] = (byte)(firstregion + offset);
      } else {
        if (((long[])table)[temp1] <= dist) {
          high = x - 1;
          break;
        }
        ((long[])table)[temp1] = dist;
        ((short[])output)[temp2] = (short)(firstregion + offset);
      }

      x++;
      temp1++;
      temp2++;
      dist += o[14];
      o[14] += o[30];
    }

    // The left pass starts one cell left of the start x, with the difference stepped back first
    // and the distance stepped back by it.
    int stop = o[24];
    int index = o[23] - 1;
    o[14] = (o[16] - o[30]);
    long dist2 = c[1] - o[14];
    temp1 = o[6] - 1;
    temp2 = o[32] - 1;

    // Only when the right pass found nothing does the left pass first search for an improving
    // cell; that cell becomes the start x and the row's high end.
    if (!lastResult) {
      while (index >= stop) {
        if (dataType == 1) {
          if (((int[])table)[temp1] > dist2) {
            o[23] = index;
            o[6] = temp1;
            o[32] = temp2;
            c[1] = dist2;
            o[16] = o[14];
            high = o[23];
            lastResult = true;
            break;
          }
        }
        else if (((long[])table)[temp1] > dist2) {
          o[23] = index;
          o[6] = temp1;
          o[32] = temp2;
          c[1] = dist2;
          o[16] = o[14];
          high = o[23];
          lastResult = true;
          break;
        }

        index--;
        temp1--;
        temp2--;
        o[14] -= o[30];
        dist2 -= o[14];
      }

    }

    // Claims cells leftward while the entry is strictly nearer; the first cell that is not nearer
    // sets low.
    while (index >= stop) {
      if (dataType == 1)
      {
        if (storageType == 1) {
          if (((int[])table)[temp1] <= dist2) {
            low = index + 1;
            break;
          }
          ((int[])table)[temp1] = (int)dist2;
          ((byte[])output)[temp2] = (byte)(firstregion + offset);
        } else {
          if (((int[])table)[temp1] <= dist2) {
            low = index + 1;
            break;
          }
          ((int[])table)[temp1] = (int)dist2;
          ((short[])output)[temp2] = (short)(firstregion + offset);
        }
      }
      else if (storageType == 1) {
        if (((long[])table)[temp1] <= dist2) {
          low = index + 1;
          break;
        }
        ((long[])table)[temp1] = dist2;
        ((byte[])output)[temp2] = (byte)(firstregion + offset);
      } else {
        if (((long[])table)[temp1] <= dist2) {
          low = index + 1;
          break;
        }
        ((long[])table)[temp1] = dist2;
        ((short[])output)[temp2] = (short)(firstregion + offset);
      }

      index--;
      temp1--;
      temp2--;
      o[14] -= o[30];
      dist2 -= o[14];
    }

    // Predicts the next row's x range from how far each end moved since the previous row, with one
    // cell of slack, clamped to 0..size-1. Example with size 16: previous row 3..9 and this row
    // 2..10 give o[28] = 2-3-1 = -2 and o[29] = 10-9+1 = 2, so the next row searches 0..12.
    if (lastResult) {
      if (o[27] >= o[26])
      {
        // An end that already touches the table edge gets no widening.
        if (low > 0)
          o[28] = (low - o[26] - 1);
        else
          o[28] = 0;
        if (high < o[11] - 1)
          o[29] = (high - o[27] + 1);
        else {
          o[29] = 0;
        }
        o[25] = (high + o[29]);
        if (o[25] >= o[11]) o[25] = (o[11] - 1);
        o[24] = (low + o[28]);
        if (o[24] < 0) o[24] = 0;
      }

      o[27] = high;
      o[26] = low;
    }

    return lastResult ? 1 : 0;
  }

  /**
   * Four-channel counterpart of buildTable3 over (1<<treeBits)^4 cells, nesting walks over w, z, y
   * and x through fillRowsFour, fillColumnSpan, fillPlaneSpan and fillCellSpan. 16-bit samples are
   * only shifted up to 0..65535, not halved, so the cell width is 1<<shift for both sample types.
   * Only reached with encodingKind 0, so 4*treeBits is at most 24.
   */
  private Object buildTable4() {
    int bits = dataType == 1 ? 8 : 16;
    int[] o = new int[52];
    long[] c = new long[6];

    // o[0] is the shift, o[21] the cells per axis, o[19] the cell width, o[20] its square, o[45]
    // twice that as the second difference, and o[16], o[17] and o[18] the w, z and y strides.
    o[0] = (bits - treeBits);
    o[21] = (1 << treeBits);
    o[19] = (1 << o[0]);
    o[20] = (1 << (2 * o[0]));
    o[45] = (o[20] + o[20]);
    o[16] = (o[21] * o[21] * o[21]);
    o[17] = (o[21] * o[21]);
    o[18] = o[21];

    int cellCount = (1 << treeBits) * (1 << treeBits) * (1 << treeBits) * (1 << treeBits);
    Object table;
    if (dataType == 1) {
      byte[][] ptr = (byte[][])channelData;
      int shift = o[0];
      int step = o[19];
      int param = o[20];
      int size = o[21];
      int factor = o[45];
      table = new int[cellCount];
      int[] distances = (int[])table;

      int c0 = ptr[0][0] & 0xFF;
      int c1 = ptr[1][0] & 0xFF;
      int c2 = ptr[2][0] & 0xFF;
      int c3 = ptr[3][0] & 0xFF;

      long d0 = c0 - step / 2;
      long d1 = c1 - step / 2;
      long d2 = c2 - step / 2;
      long d3 = c3 - step / 2;
      long dist = d0 * d0 + d1 * d1 + d2 * d2 + d3 * d3;

      int incW;
      int incZ;
      int incY;
      int incX;
      if (shift != 0) {
        incW = (2 * (param - (c0 << shift)));
        incZ = (2 * (param - (c1 << shift)));
        incY = (2 * (param - (c2 << shift)));
        incX = (2 * (param - (c3 << shift)));
      } else {
        incW = (step - 2 * c0);
        incZ = (step - 2 * c1);
        incY = (step - 2 * c2);
        incX = (step - 2 * c3);
      }

      // seed every cell with its squared distance to the first color
      int index = 0;
      for (int w = 0, dw = incW; w < size; w++, dw += factor) {
        long distZ = dist;
        for (int z = 0, dz = incZ; z < size; z++, dz += factor) {
          long distY = distZ;
          for (int y = 0, dy = incY; y < size; y++, dy += factor) {
            long distX = distY;
            for (int x = 0, dx = incX; x < size; x++, dx += factor) {
              distances[(index++)] = (int)distX;
              distX += dx;
            }
            distY += dy;
          }
          distZ += dz;
        }
        dist += dw;
      }
    } else {
      short[][] ptr = (short[][])channelData;
      int shift = o[0];
      int step = o[19];
      int param = o[20];
      int size = o[21];
      int factor = o[45];
      table = new long[cellCount];
      long[] distances = (long[])table;

      // Shorts become 0..65535 here without the halving buildTable3 applies.
      int c0 = (ptr[0][0] - -32768);
      int c1 = (ptr[1][0] - -32768);
      int c2 = (ptr[2][0] - -32768);
      int c3 = (ptr[3][0] - -32768);

      long d0 = c0 - step / 2;
      long d1 = c1 - step / 2;
      long d2 = c2 - step / 2;
      long d3 = c3 - step / 2;
      long dist = d0 * d0 + d1 * d1 + d2 * d2 + d3 * d3;

      int incW;
      int incZ;
      int incY;
      int incX;
      if (shift != 0) {
        incW = (2 * (param - (c0 << shift)));
        incZ = (2 * (param - (c1 << shift)));
        incY = (2 * (param - (c2 << shift)));
        incX = (2 * (param - (c3 << shift)));
      } else {
        incW = (step - 2 * c0);
        incZ = (step - 2 * c1);
        incY = (step - 2 * c2);
        incX = (step - 2 * c3);
      }

      int index = 0;
      for (int w = 0, dw = incW; w < size; w++, dw += factor) {
        long distZ = dist;
        for (int z = 0, dz = incZ; z < size; z++, dz += factor) {
          long distY = distZ;
          for (int y = 0, dy = incY; y < size; y++, dy += factor) {
            long distX = distY;
            for (int x = 0, dx = incX; x < size; x++, dx += factor) {
              distances[(index++)] = distX;
              distX += dx;
            }
            distY += dy;
          }
          distZ += dz;
        }
        dist += dw;
      }
    }

    Object output;
    if (storageType == 1) {
      output = new byte[cellCount];
      for (int i = 0; i < cellCount; i++)
        ((byte[])output)[i] = (byte)offset;
    }
    else {
      output = new short[cellCount];
      for (int i = 0; i < cellCount; i++)
        ((short[])output)[i] = (short)offset;
    }

    for (int i = 1; i < pixelCount; i++) {
      int c0, c1, c2, c3;
      if (dataType == 1) {
        byte[][] color = (byte[][])channelData;
        c0 = color[0][i] & 0xFF;
        c1 = color[1][i] & 0xFF;
        c2 = color[2][i] & 0xFF;
        c3 = color[3][i] & 0xFF;
      } else {
        short[][] color = (short[][])channelData;
        c0 = color[0][i] - -32768;
        c1 = color[1][i] - -32768;
        c2 = color[2][i] - -32768;
        c3 = color[3][i] - -32768;
      }
      // Per-entry setup mirrors buildTable3, and the same formulas serve both sample types: the
      // own cell goes in o[2..5], the first differences to the next cell in o[6..9], the offset
      // from the center in c[0..3], and its squared length in c[3].
      if (o[0] != 0)
      {
        o[2] = (c0 >> o[0]);
        o[3] = (c1 >> o[0]);
        o[4] = (c2 >> o[0]);
        o[5] = (c3 >> o[0]);
        o[6] = (o[20] - 2 * c0 * o[19] + 2 * ((o[2] << o[0]) + o[19] / 2) * o[19]);

        o[7] = (o[20] - 2 * c1 * o[19] + 2 * ((o[3] << o[0]) + o[19] / 2) * o[19]);

        o[8] = (o[20] - 2 * c2 * o[19] + 2 * ((o[4] << o[0]) + o[19] / 2) * o[19]);

        o[9] = (o[20] - 2 * c3 * o[19] + 2 * ((o[5] << o[0]) + o[19] / 2) * o[19]);
      }
      else
      {
        o[2] = c0;
        o[3] = c1;
        o[4] = c2;
        o[5] = c3;
        o[9] = 1;
        o[8] = 1;
        o[7] = 1;
        o[6] = 1;
      }

      c[0] = (c0 - (o[2] * o[19] + o[19] / 2));
      c[1] = (c1 - (o[3] * o[19] + o[19] / 2));
      c[2] = (c2 - (o[4] * o[19] + o[19] / 2));
      c[3] = (c3 - (o[5] * o[19] + o[19] / 2));

      c[3] = (c[0] * c[0] + c[1] * c[1] + c[2] * c[2] + c[3] * c[3]);

      // o[13] and o[49] index the entry's own cell in the distance and output tables.
      o[13] = (o[2] * o[16] + o[3] * o[17] + o[4] * o[18] + o[5]);

      o[49] = (o[2] * o[16] + o[3] * o[17] + o[4] * o[18] + o[5]);

      o[1] = i;
      fillRowsFour(table, output, o, c);
    }

    return output;
  }

  /**
   * Outermost walk along w, counterpart of fillSlices: upward from the entry's own w, then
   * downward, with lastResult carried across the two directions the same way. c[0] is the distance
   * at the current start cell, o[22] the w difference, and o[10]/o[46] the table and output
   * indexes.
   */
  private void fillRowsFour(Object table, Object output, int[] o, long[] c) {
    boolean lastResult = false;
    int p0 = o[2];
    c[0] = c[3];
    o[22] = o[6];
    o[10] = o[13];
    o[46] = o[49];

    boolean first = true;
    while (p0 < o[21]) {
      if (fillColumnSpan(table, output, o, c, first) != 0)
        lastResult = true;
      else if (lastResult) {
        break;
      }
      p0++;
      o[10] += o[16];
      o[46] += o[16];
      c[0] += o[22];
      o[22] += o[45];
      first = false;
    }

    // The downward pass restarts from the entry's own cell with the difference from w-1 to w, so
    // c[0] becomes the distance one block lower.
    p0 = o[2] - 1;
    o[22] = (o[6] - o[45]);
    c[0] = c[3] - o[22];
    o[10] = (o[13] - o[16]);
    o[46] = (o[49] - o[16]);

    first = true;
    while (p0 >= 0) {
      if (fillColumnSpan(table, output, o, c, first) != 0)
        lastResult = true;
      else if (lastResult) {
        return;
      }
      p0--;
      o[10] -= o[16];
      o[46] -= o[16];
      o[22] -= o[45];
      c[0] -= o[22];
      first = false;
    }
  }

  /**
   * z walk inside one w block, counterpart of fillSpan. It uses start z o[28], range o[29]..o[30],
   * saved z difference o[25] and previous low/high in o[31]/o[32]. c[1], o[11] and o[47] are
   * working values the levels below may shift; c[4], o[14] and o[50] stay unshifted and are saved
   * back to c[0], o[10] and o[46] when the start z moves.
   */
  private int fillColumnSpan(Object table, Object output, int[] o, long[] c, boolean newSpan)
  {
    if (newSpan) {
      o[28] = o[3];
      o[29] = 0;

      o[30] = (o[21] - 1);

      o[25] = o[7];
      o[32] = 0;
      o[31] = o[21];
    }
    int low = o[29];
    int high = o[30];
    boolean lastResult = false;

    int index = o[28];
    c[4] = (c[1] = c[0]);
    o[23] = o[25];
    o[14] = (o[11] = o[10]);

    o[50] = (o[47] = o[46]);

    boolean first = true;
    while (index <= o[30]) {
      if (fillPlaneSpan(table, output, o, c, first) != 0) {
        if (!lastResult) {
          if (index > o[28])
          {
            o[28] = index;
            o[10] = o[14];
            o[46] = o[50];
            c[0] = c[4];
            o[25] = o[23];
            low = o[28];
          }
          lastResult = true;
        }

      }
      else if (lastResult) {
        high = index - 1;
        break;
      }

      index++;
      o[11] += o[17];
      o[14] += o[17];
      o[47] += o[17];

      o[50] += o[17];

      c[1] += o[23];
      c[4] += o[23];
      o[23] += o[45];
      first = false;
    }

    index = o[28] - 1;
    o[23] = (o[25] - o[45]);
    c[4] = (c[1] = c[0] - o[23]);
    o[14] = (o[11] = o[10] - o[17]);

    o[50] = (o[47] = o[46] - o[17]);

    first = true;
    while (index >= o[29]) {
      if (fillPlaneSpan(table, output, o, c, first) != 0) {
        if (!lastResult) {
          o[28] = index;
          o[10] = o[14];
          o[46] = o[50];
          c[0] = c[4];
          o[25] = o[23];
          high = o[28];
          lastResult = true;
        }
      }
      else if (lastResult) {
        low = index + 1;
        break;
      }
      index--;

      o[11] -= o[17];
      o[14] -= o[17];
      o[47] -= o[17];

      o[50] -= o[17];

      o[23] -= o[45];
      c[1] -= o[23];
      c[4] -= o[23];
      first = false;
    }

    // Same narrowing rule as fillSpan: each bound moves inward only when this layer's updated
    // range is narrower on that side than the previous one.
    if (lastResult) {
      if (high < o[32]) o[30] = high;
      o[32] = high;
      if (low > o[31]) o[29] = low;
      o[31] = low;
    }

    return lastResult ? 1 : 0;
  }

  /**
   * y walk inside one z layer, counterpart of the row level of fillSpan. It uses start y o[33],
   * range o[34]..o[35], saved y difference o[26] and previous low/high in o[36]/o[37]. c[2], o[12]
   * and o[48] are the working values handed to fillCellSpan; c[5], o[15] and o[51] are the
   * unshifted copies saved back to c[1], o[11] and o[47].
   */
  private int fillPlaneSpan(Object table, Object output, int[] o, long[] c, boolean newSpan)
  {
    if (newSpan) {
      o[33] = o[4];
      o[34] = 0;

      o[35] = (o[21] - 1);

      o[26] = o[8];
      o[37] = 0;
      o[36] = o[21];
    }
    int low = o[34];
    int high = o[35];
    boolean lastResult = false;

    int index = o[33];
    c[5] = (c[2] = c[1]);
    o[24] = o[26];
    o[15] = (o[12] = o[11]);

    o[51] = (o[48] = o[47]);

    boolean first = true;
    while (index <= o[35]) {
      if (fillCellSpan(table, output, o, c, first) != 0) {
        if (!lastResult) {
          if (index > o[33])
          {
            o[33] = index;
            o[11] = o[15];
            o[47] = o[51];
            c[1] = c[5];
            o[26] = o[24];
            low = o[33];
          }
          lastResult = true;
        }

      }
      else if (lastResult) {
        high = index - 1;
        break;
      }

      index++;
      o[12] += o[18];
      o[15] += o[18];
      o[48] += o[18];

      o[51] += o[18];

      c[2] += o[24];
      c[5] += o[24];
      o[24] += o[45];
      first = false;
    }

    index = o[33] - 1;
    o[24] = (o[26] - o[45]);
    c[5] = (c[2] = c[1] - o[24]);
    o[15] = (o[12] = o[11] - o[18]);

    o[51] = (o[48] = o[47] - o[18]);

    first = true;
    while (index >= o[34]) {
      if (fillCellSpan(table, output, o, c, first) != 0) {
        if (!lastResult) {
          o[33] = index;
          o[11] = o[15];
          o[47] = o[51];
          c[1] = c[5];
          o[26] = o[24];
          high = o[33];
          lastResult = true;
        }
      }
      else if (lastResult) {
        low = index + 1;
        break;
      }
      index--;

      o[12] -= o[18];
      o[15] -= o[18];
      o[48] -= o[18];

      o[51] -= o[18];

      o[24] -= o[45];
      c[2] -= o[24];
      c[5] -= o[24];
      first = false;
    }

    if (lastResult) {
      if (high < o[37]) o[35] = high;
      o[37] = high;
      if (low > o[36]) o[34] = low;
      o[36] = low;
    }

    return lastResult ? 1 : 0;
  }

  /**
   * x run, counterpart of fillRows: the same search-then-claim passes in both directions, with
   * ties kept by the earlier entry. It uses o[38] as start x, o[39]..o[40] as range, o[27] as
   * saved difference, o[41]/o[42] as previous low/high and o[43]/o[44] as widening. The running
   * difference is the local inc rather than a slot.
   */
  private int fillCellSpan(Object table, Object output, int[] o, long[] c, boolean newSpan)
  {
    int firstregion = o[1];

    if (newSpan) {
      o[38] = o[5];
      o[39] = 0;

      o[40] = (o[21] - 1);

      o[27] = o[9];
      o[41] = o[21];
      o[42] = 0;
      o[43] = 0;
      o[44] = 0;
    }
    boolean lastResult = false;
    int low = o[39];
    int high = o[40];
    int x = o[38];
    long dist = c[2];
    int inc = o[27];

    int temp = o[12];
    int temp2 = o[48];

    int last = o[40];

    while (x <= last) {
      if (dataType == 1) {
        if (((int[])table)[temp] > dist) {
          if (x > o[38]) {
            o[38] = x;
            o[12] = temp;
            o[48] = temp2;
            c[2] = dist;
            o[27] = inc;
            low = o[38];
          }
          lastResult = true;
          break;
        }
      }
      else if (((long[])table)[temp] > dist) {
        if (x > o[38]) {
          o[38] = x;
          o[12] = temp;
          o[48] = temp2;
          c[2] = dist;
          o[27] = inc;
          low = o[38];
        }
        lastResult = true;
        break;
      }

      x++;
      temp++;
      temp2++;
      dist += inc;
      inc += o[45];
    }

    while (x <= last) {
      if (dataType == 1) {
        if (storageType == 1) {
          if (((int[])table)[temp] <= dist) {
            high = x - 1;
            break;
          }
          ((int[])table)[temp] = (int)dist;
          ((byte[])output)[temp2] = (byte)(firstregion + offset);
        } else {
          if (((int[])table)[temp] <= dist) {
            high = x - 1;
            break;
          }
          ((int[])table)[temp] = (int)dist;
          ((short[])output)[temp2] = (short)(firstregion + offset);
        }
      }
      else if (storageType == 1) {
        if (((long[])table)[temp] <= dist) {
          high = x - 1;
          break;
        }
        ((long[])table)[temp] = dist;
        ((byte[])output)[temp2] = (byte)(firstregion + offset);
      } else {
        if (((long[])table)[temp] <= dist) {
          high = x - 1;
          break;
        }
        ((long[])table)[temp] = dist;
        ((short[])output)[temp2] = (short)(firstregion + offset);
      }

      x++;
      temp++;
      temp2++;
      dist += inc;
      inc += o[45];
    }

    int stop = o[39];
    int index = o[38] - 1;
    int inc2 = o[27] - o[45];
    long dist2 = c[2] - inc2;
    temp = o[12] - 1;
    temp2 = o[48] - 1;

    // As in fillRows, the leftward search for a first improving cell runs only when the right pass
    // found none.
    if (!lastResult) {
      while (index >= stop) {
        if (dataType == 1) {
          if (((int[])table)[temp] > dist2) {
            o[38] = index;
            o[12] = temp;
            o[48] = temp2;
            c[2] = dist2;
            o[27] = inc2;
            high = o[38];
            lastResult = true;
            break;
          }
        }
        else if (((long[])table)[temp] > dist2) {
          o[38] = index;
          o[12] = temp;
          o[48] = temp2;
          c[2] = dist2;
          o[27] = inc2;
          high = o[38];
          lastResult = true;
          break;
        }

        index--;
        temp--;
        temp2--;
        inc2 -= o[45];
        dist2 -= inc2;
      }

    }

    while (index >= stop) {
      if (dataType == 1) {
        if (storageType == 1) {
          if (((int[])table)[temp] <= dist2) {
            low = index + 1;
            break;
          }
          ((int[])table)[temp] = (int)dist2;
          ((byte[])output)[temp2] = (byte)(firstregion + offset);
        } else {
          if (((int[])table)[temp] <= dist2) {
            low = index + 1;
            break;
          }
          ((int[])table)[temp] = (int)dist2;
          ((short[])output)[temp2] = (short)(firstregion + offset);
        }
      }
      else if (storageType == 1) {
        if (((long[])table)[temp] <= dist2) {
          low = index + 1;
          break;
        }
        ((long[])table)[temp] = dist2;
        ((byte[])output)[temp2] = (byte)(firstregion + offset);
      } else {
        if (((long[])table)[temp] <= dist2) {
          low = index + 1;
          break;
        }
        ((long[])table)[temp] = dist2;
        ((short[])output)[temp2] = (short)(firstregion + offset);
      }

      index--;
      temp--;
      temp2--;
      inc2 -= o[45];
      dist2 -= inc2;
    }

    // Same next-row range prediction as fillRows, widening by the movement of each end plus one
    // cell and clamping to 0..size-1.
    if (lastResult) {
      if (o[42] >= o[41])
      {
        if (low > 0)
          o[43] = (low - o[41] - 1);
        else
          o[43] = 0;
        if (high < o[21] - 1)
          o[44] = (high - o[42] + 1);
        else {
          o[44] = 0;
        }
        o[40] = (high + o[44]);
        if (o[40] >= o[21]) o[40] = (o[21] - 1);
        o[39] = (low + o[43]);
        if (o[39] < 0) o[39] = 0;
      }

      o[42] = high;
      o[41] = low;
    }

    return lastResult ? 1 : 0;
  }

  /**
   * Builds an 8-way tree of palette indices in which each level splits on one bit per channel, top
   * bit first, and a leaf is an Integer entry index. An insert descends to an empty slot or a
   * leaf. A leaf holding a different color is pushed down into new nodes until the two colors part
   * or the depth reaches treeBits, where only the nearer of the two is kept. Identical colors keep
   * the earlier index.
   */
  private Object buildTree3()
  {
    int bits = dataType == 1 ? 8 : 16;

    // Slots are null for empty, Integer for one entry, or Object[8] for a child node.
    Object[] node = new Object[8];
    for (int i = 0; i < 8; i++) node[i] = null;

    for (int i = 0; i < pixelCount; i++) {
      boolean search = false;
      // level is the bit examined next; the depth reached so far is bits - level.
      int level = bits - 1;
      Object[] tree = node;
      long c0;
      long c1;
      long c2;
      if (dataType == 1) {
        byte[][] color = (byte[][])channelData;
        // Byte samples are not masked, so values of 128 and above become negative longs; only bits
        // 0..7 are ever read, and those match the unsigned value.
        c0 = color[0][i];
        c1 = color[1][i];
        c2 = color[2][i];
      } else {
        short[][] color = (short[][])channelData;
        c0 = color[0][i] - -32768;
        c1 = color[1][i] - -32768;
        c2 = color[2][i] - -32768;
      }
      do {
        // Bit level of channel 0 contributes 1, channel 1 contributes 2 and channel 2 contributes
        // 4. Example at level 7 with bytes 200, 100, 130: bits 1, 0, 1 give slot 5.
        int index = (int)((c0 >> level & 1L) | (c1 << 1 >> level & 2L) | (c2 << 2 >> level & 4L));

        if ((tree[index] instanceof Integer)) {
          int pixel = ((Integer)tree[index]).intValue();
          long p0;
          long p1;
          long p2;
          if (dataType == 1) {
            byte[][] color = (byte[][])channelData;
            p0 = color[0][pixel];
            p1 = color[1][pixel];
            p2 = color[2][pixel];
          } else {
            short[][] color = (short[][])channelData;
            p0 = color[0][pixel] - -32768;
            p1 = color[1][pixel] - -32768;
            p2 = color[2][pixel] - -32768;
          }

          // The OR of the differences is zero only when every channel matches.
          int pixel_match = (int)(p0 - c0 | p1 - c1 | p2 - c2);

          // Same color as the stored entry, so the stored, lower index stays.
          if (pixel_match == 0) {
            search = true;
          }
          else {
            boolean newBranch = true;
            // At the depth limit no node is added. The slot goes to whichever color has the
            // smaller squared offset from the low corner of the cell, taken from the bits below
            // level, and the stored entry wins ties.
            if (bits - level >= treeBits) {
              int mask = ~((1 << level) - 1);

              if ((c0 - (c0 & mask)) * (c0 - (c0 & mask)) + (c1 - (c1 & mask)) * (c1 - (c1 & mask))
                  + (c2 - (c2 & mask)) * (c2 - (c2 & mask)) < (p0 - (p0 & mask)) * (p0 - (p0 & mask))
                  + (p1 - (p1 & mask)) * (p1 - (p1 & mask)) + (p2 - (p2 & mask)) * (p2 - (p2 & mask))) {
                tree[index] = new Integer(i);
              }
              search = true;
            }
            else {
              // Goes one level deeper at a time while both colors pick the same child, building a
              // chain of nodes that each hold the stored entry.
              do {
                int old_index = index;
                level--;
                index = (int)((c0 >> level & 1L) | (c1 << 1 >> level & 2L) | (c2 << 2 >> level & 4L));

                int test = (int)((p0 >> level & 1L) | (p1 << 1 >> level & 2L) | (p2 << 2 >> level & 4L));

                // Stops when the colors pick different children or the depth limit is hit; the new
                // node then holds both entries, or only the nearer one at the limit, by the same
                // rule as above.
                if ((test != index) || (bits - level >= treeBits)) {
                  Object[] list = new Object[8];
                  for (int l = 0; l < 8; l++) {
                    list[l] = null;
                  }
                  if (index != test)
                  {
                    list[index] = new Integer(i);
                    list[test] = new Integer(pixel);
                  } else {
                    int mask = ~((1 << level) - 1);

                    if ((c0 - (c0 & mask)) * (c0 - (c0 & mask)) + (c1 - (c1 & mask)) * (c1 - (c1 & mask))
                        + (c2 - (c2 & mask)) * (c2 - (c2 & mask)) < (p0 - (p0 & mask)) * (p0 - (p0 & mask))
                        + (p1 - (p1 & mask)) * (p1 - (p1 & mask)) + (p2 - (p2 & mask)) * (p2 - (p2 & mask))) {
                      list[index] = new Integer(i);
                    }
                    else list[index] = new Integer(pixel);

                  }

                  tree[old_index] = list;
                  newBranch = false;
                  search = true;
                }
                else {
                  // Both colors still share this child, so the stored entry is wrapped in a new
                  // node one level down and the descent continues inside it.
                  Object[] branch = new Object[8];
                  for (int l = 0; l < 8; l++) {
                    branch[l] = null;
                  }
                  branch[index] = new Integer(pixel);
                  tree[old_index] = branch;
                  tree = branch;
                }
              } while (newBranch);
            }
          }
        } else if (tree[index] != null)
        {
          // Inner node: descend into it; level drops at the bottom of the loop.
          tree = (Object[])tree[index];
        }
        else {
          // Empty slot: the entry becomes a leaf here and the insert ends.
          tree[index] = new Integer(i);
          search = true;
        }
        level--;
      } while (!search);
    }

    return node;
  }

  /**
   * Same insertion scheme as buildTree3, with four channels and 16-way nodes.
   */
  private Object buildTree4() {
    int bits = dataType == 1 ? 8 : 16;

    Object[] node = new Object[16];
    for (int i = 0; i < 16; i++) node[i] = null;

    for (int i = 0; i < pixelCount; i++) {
      boolean search = false;
      int level = bits - 1;
      Object[] tree = node;
      long c0;
      long c1;
      long c2;
      long c3;
      if (dataType == 1) {
        byte[][] color = (byte[][])channelData;
        c0 = color[0][i];
        c1 = color[1][i];
        c2 = color[2][i];
        c3 = color[3][i];
      } else {
        short[][] color = (short[][])channelData;
        c0 = color[0][i] - -32768;
        c1 = color[1][i] - -32768;
        c2 = color[2][i] - -32768;
        c3 = color[3][i] - -32768;
      }

      do {
        // Channel 3 adds 8 to the child slot, so slots run 0..15.
        int index = (int)((c0 >> level & 1L) | (c1 << 1 >> level & 2L) | (c2 << 2 >> level & 4L) | (c3 << 3 >> level & 8L));

        if ((tree[index] instanceof Integer)) {
          int pixel = ((Integer)tree[index]).intValue();
          long p0;
          long p1;
          long p2;
          long p3;
          if (dataType == 1) {
            byte[][] color = (byte[][])channelData;
            p0 = color[0][pixel];
            p1 = color[1][pixel];
            p2 = color[2][pixel];
            p3 = color[3][pixel];
          } else {
            short[][] color = (short[][])channelData;
            p0 = color[0][pixel] - -32768;
            p1 = color[1][pixel] - -32768;
            p2 = color[2][pixel] - -32768;
            p3 = color[3][pixel] - -32768;
          }

          int pixel_match = (int)(p0 - c0 | p1 - c1 | p2 - c2 | p3 - c3);

          if (pixel_match == 0) {
            search = true;
          }
          else {
            boolean newBranch = true;
            if (bits - level >= treeBits) {
              int mask = ~((1 << level) - 1);

              if ((c0 - (c0 & mask)) * (c0 - (c0 & mask)) + (c1 - (c1 & mask)) * (c1 - (c1 & mask))
                  + (c2 - (c2 & mask)) * (c2 - (c2 & mask)) + (c3 - (c3 & mask)) * (c3 - (c3 & mask))
                  < (p0 - (p0 & mask)) * (p0 - (p0 & mask)) + (p1 - (p1 & mask)) * (p1 - (p1 & mask))
                  + (p2 - (p2 & mask)) * (p2 - (p2 & mask)) + (p3 - (p3 & mask)) * (p3 - (p3 & mask))) {
                tree[index] = new Integer(i);
              }
              search = true;
            }
            else {
              do {
                int old_index = index;
                level--;
                index = (int)((c0 >> level & 1L) | (c1 << 1 >> level & 2L) | (c2 << 2 >> level & 4L) | (c3 << 3 >> level & 8L));

                int test = (int)((p0 >> level & 1L) | (p1 << 1 >> level & 2L) | (p2 << 2 >> level & 4L) | (p3 << 3 >> level & 8L));

                if ((test != index) || (bits - level >= treeBits)) {
                  Object[] list = new Object[16];
                  for (int l = 0; l < 16; l++) {
                    list[l] = null;
                  }
                  if (index != test)
                  {
                    list[index] = new Integer(i);
                    list[test] = new Integer(pixel);
                  } else {
                    int mask = ~((1 << level) - 1);

                    if ((c0 - (c0 & mask)) * (c0 - (c0 & mask)) + (c1 - (c1 & mask)) * (c1 - (c1 & mask))
                        + (c2 - (c2 & mask)) * (c2 - (c2 & mask)) + (c3 - (c3 & mask)) * (c3 - (c3 & mask))
                        < (p0 - (p0 & mask)) * (p0 - (p0 & mask)) + (p1 - (p1 & mask)) * (p1 - (p1 & mask))
                        + (p2 - (p2 & mask)) * (p2 - (p2 & mask)) + (p3 - (p3 & mask)) * (p3 - (p3 & mask))) {
                      list[index] = new Integer(i);
                    }
                    else list[index] = new Integer(pixel);

                  }

                  tree[old_index] = list;
                  newBranch = false;
                  search = true;
                }
                else {
                  Object[] branch = new Object[16];
                  for (int l = 0; l < 16; l++) {
                    branch[l] = null;
                  }
                  branch[index] = new Integer(pixel);
                  tree[old_index] = branch;
                  tree = branch;
                }
              } while (newBranch);
            }
          }
        } else if (tree[index] != null)
        {
          tree = (Object[])tree[index];
        }
        else {
          tree[index] = new Integer(i);
          search = true;
        }
        level--;
      } while (!search);
    }

    return node;
  }

  public int getColorCount()
  {
    return this.colorCount;
  }

  public Object getComponent0() {
    return this.component0;
  }
  public Object getComponent1() {
    return this.component1;
  }
  public Object getComponent2() {
    return this.component2;
  }
  /**
   * Casts without checking, so a short-based colormap throws ClassCastException here; the other
   * typed component getters behave the same way for their types.
   */
  public byte[] getComponent0Bytes() {
    return (byte[])this.component0;
  }
  public byte[] getComponent1Bytes() {
    return (byte[])this.component1;
  }
  public byte[] getComponent2Bytes() {
    return (byte[])this.component2;
  }
  public short[] getComponent0Shorts() {
    return (short[])this.component0;
  }
  public short[] getComponent1Shorts() {
    return (short[])this.component1;
  }
  public short[] getComponent2Shorts() {
    return (short[])this.component2;
  }
  /**
   * When Image.available is false, this returns null unless channelData holds a byte[][]; when
   * true, it casts directly. The other typed array getters follow the same rule for their field
   * and type.
   */
  public byte[][] getChannelBytes() {
    if ((Image.available) || ((this.channelData instanceof byte[][])))
      return (byte[][])this.channelData; return null;
  }
  public short[][] getChannelShorts() {
    if ((Image.available) || ((this.channelData instanceof short[][])))
      return (short[][])this.channelData; return null;
  }
  public Object getChannelData() {
    return this.channelData;
  }
  public byte[] getLookupBytes() {
    if ((Image.available) || ((this.lookupTable instanceof byte[])))
      return (byte[])this.lookupTable; return null;
  }
  public short[] getLookupShorts() {
    if ((Image.available) || ((this.lookupTable instanceof short[])))
      return (short[])this.lookupTable; return null;
  }
  public Object getLookupTable() {
    return this.lookupTable;
  }
  /**
   * Returns the stored array itself, so changes made by the caller are seen by this object.
   */
  public int[] getGridSizes() {
    return this.gridSizes;
  }
  public byte[] getPackedBytes() {
    if ((Image.available) || ((this.packedData instanceof byte[])))
      return (byte[])this.packedData; return null;
  }
  public short[] getPackedShorts() {
    if ((Image.available) || ((this.packedData instanceof short[])))
      return (short[])this.packedData; return null;
  }
  public Object getPackedData() {
    return this.packedData;
  }
  public double[] getNormalizedData() {
    if ((Image.available) || ((this.normalizedData instanceof double[])))
      return (double[])this.normalizedData; return null;
  }
  public int getOffset() {
    return this.offset;
  }
  public int getChannelCount() {
    return this.channelCount;
  }
  public int getRangeMode() {
    return this.rangeMode;
  }
  public int getDataType() {
    return this.dataType;
  }
  public int getTreeBits() {
    return this.treeBits;
  }
  public int getPixelCount() {
    return this.pixelCount;
  }
  public int getStorageType() {
    return this.storageType;
  }
  /**
   * When Image.available is false, this is true only for encodingKind 0. When true, it is true for
   * any odd encodingKind, whatever the method's number.
   */
  public boolean isEncodingKind0() {
    int kind = this.encodingKind;
    if (!Image.available) {
      if (kind != ENCODING_NONE) return false;
      kind = 1;
    }
    return (kind & 1) != 0;
  }
  /**
   * Same rule as isEncodingKind0, matching kind 1 when Image.available is false.
   */
  public boolean isEncodingKind1() {
    int kind = this.encodingKind;
    if (!Image.available) {
      if (kind != ENCODING_SINGLE) return false;
      kind = 1;
    }
    return (kind & 1) != 0;
  }
  public boolean isEncodingKind2() {
    int kind = this.encodingKind;
    if (!Image.available) {
      if (kind != ENCODING_DUAL) return false;
      kind = 1;
    }
    return (kind & 1) != 0;
  }
  public boolean isEncodingKind3() {
    int kind = this.encodingKind;
    if (!Image.available) {
      if (kind != ENCODING_TRIPLE) return false;
      kind = 1;
    }
    return (kind & 1) != 0;
  }
  public boolean isEncodingKind4() {
    int kind = this.encodingKind;
    if (!Image.available) {
      if (kind != ENCODING_QUAD) return false;
      kind = 1;
    }
    return (kind & 1) != 0;
  }
  /**
   * Puts strings[7] before the absolute path to form a URL and loads from it; a malformed result
   * is printed with strings[6] and nothing is loaded.
   */
  private void loadFromFile(File mapfile) {
    String s = mapfile.getAbsolutePath();
    URL url;
    try {
      url = new URL(strings[7] + s);
    } catch (MalformedURLException e) {
      System.err.println(strings[6] + s); return;
    }
    loadFromUrl(url);
  }

  /**
   * Reads big-endian ints and three byte blocks from mapurl into component0..2. With
   * Image.available false, the stream must hold the magic number, four ignored ints, the value 1,
   * the value 1, then the total byte count, which is split into three equal components. With it
   * true, the magic is not checked and the fourth int after it is used as the entry count.
   */
  private void loadFromUrl(URL mapurl) {
    // Read once, so every check below takes the same branch for the whole call.
    boolean unique = Image.available;
    InputStream map;
    try {
      map = mapurl.openStream();
    } catch (IOException e) {
      // Opening failed, so nothing was read, there is no stream to close, and the fields keep
      // their values.
      System.err.println(strings[3] + mapurl.toString()); return;
    }

    DataInputStream colormap = new DataInputStream(map);
    try
    {
      // readInt throws EOFException on a short stream, which the catch below prints.
      int magic = colormap.readInt();
      if (!unique) {
        if (magic != MAGIC_NUMBER) {
          System.err.println(strings[4]);
          colormap.close();
          map.close();
          return;
        }
        colormap.readInt();
      }

      colormap.readInt();
      colormap.readInt();
      colormap.readInt();
      int headerValue = colormap.readInt();
      if (!unique) {
        if (headerValue != 1) {
          System.err.println(strings[2]);
          colormap.close();
          map.close();
          return;
        }
        headerValue = colormap.readInt();
      }

      int entryCount = headerValue;
      if (!unique) {
        if (entryCount != 1) {
          System.err.println(strings[0]);
          colormap.close();
          map.close();
          return;
        }
        this.colorCount = colormap.readInt();
        // Example: a stored count of 768 gives 256 entries per component; any remainder is dropped
        // by integer division.
        this.colorCount /= 3;
        entryCount = this.colorCount;
      }

      // Negative counts are turned into an IOException so they take the same reporting path as
      // read errors.
      if (entryCount < 0 || this.colorCount < 0) {
        throw new IOException();
      }

      // The first block is read with entryCount and the next two with colorCount; the two are
      // equal when Image.available is false.
      byte[] red = readEntries(colormap, entryCount);
      byte[] green = readEntries(colormap, this.colorCount);
      byte[] blue = readEntries(colormap, this.colorCount);

      // Components are assigned only after all three reads succeed, so a failed read leaves them
      // unchanged.
      this.component0 = red;
      this.component1 = green;
      this.component2 = blue;

      System.gc();
    } catch (IOException e) {
      // Read errors are printed, then execution falls through to close both streams.
      System.err.println(strings[5]);
    }

    // Reached after success or a caught read error; the early returns above close the streams
    // themselves.
    try {
      colormap.close();
      map.close();
    } catch (IOException e) {
      System.err.println(strings[1] + mapurl.toString());
    }
  }

  // reads length bytes, growing the buffer only as data actually arrives
  private static byte[] readEntries(DataInputStream in, int length) throws IOException {
    // Example: length 20000 starts with 8192 bytes, grows to 16384 once full, then to 20000;
    // length 0 returns an empty array without reading.
    byte[] buf = new byte[Math.min(length, 8192)];
    int n = 0;
    while (n < length) {
      if (n == buf.length) buf = Arrays.copyOf(buf, (int)Math.min((long)length, 2L * n));
      // read may return fewer bytes than asked, so the loop repeats until length bytes are in; -1
      // before that means the stream ended early.
      int r = in.read(buf, n, buf.length - n);
      if (r < 0) throw new EOFException();
      n += r;
    }
    return buf;
  }

  /**
   * Checks a configured colormap, throwing NullPointerException for missing arrays and
   * ImageException(11) for values outside the combinations configure produces. configure calls it
   * after storing the fields.
   */
  public static void validate(mediaLibImageColormap cmap) {
    if (cmap == null) throw new NullPointerException();
    if (cmap.channelData == null)
      throw new NullPointerException();
    if (cmap.encodingKind == 3 && cmap.gridSizes == null) {
    }
    // Grid colormaps need a size for every channel.
    if (cmap.encodingKind == 3 && cmap.gridSizes.length < cmap.channelCount) {
      throw new ImageException(11);
    }
    if ((cmap.dataType != 1) && (cmap.dataType != 2)) {
      throw new ImageException(11);
    }

    // Accepted pairs are 3 or 4 channels with rangeMode 1 or 2, or 1 channel with rangeMode 0.
    if ((cmap.channelCount < 3) || (cmap.channelCount > 4) || ((cmap.rangeMode != 1) && (cmap.rangeMode != 2)))
    {
      if (cmap.channelCount != 1)
        throw new ImageException(11);
      if (cmap.rangeMode != 0) {
        throw new ImageException(11);
      }
    }
    if (cmap.pixelCount <= 0) throw new ImageException(11);

    // Every channel array must exist and hold at least pixelCount samples, and treeBits may not
    // exceed the sample width.
    if (cmap.dataType == 1) {
      if (!(cmap.channelData instanceof byte[][]))
        throw new ImageException(11);
      if (((byte[][])cmap.channelData).length < cmap.channelCount)
        throw new ImageException(11);
      for (int i = 0; i < cmap.channelCount; i++) {
        if (((byte[][])cmap.channelData)[i] == null)
          throw new NullPointerException();
        if (((byte[][])cmap.channelData)[i].length < cmap.pixelCount)
          throw new ImageException(11);
      }
      if (cmap.treeBits < 0 || cmap.treeBits > 8) throw new ImageException(11);
    }
    else {
      if (!(cmap.channelData instanceof short[][]))
        throw new ImageException(11);
      if (((short[][])cmap.channelData).length < cmap.channelCount)
        throw new ImageException(11);
      for (int i = 0; i < cmap.channelCount; i++) {
        if (((short[][])cmap.channelData)[i] == null)
          throw new NullPointerException();
        if (((short[][])cmap.channelData)[i].length < cmap.pixelCount)
          throw new ImageException(11);
      }
      if (cmap.treeBits < 0 || cmap.treeBits > 16) throw new ImageException(11);
    }
    // The indices offset..offset+pixelCount-1 must fit the mode's range. Example: rangeMode 1 with
    // offset 10 allows up to 246 entries, since 10 + 246 - 1 = 255.
    if (cmap.rangeMode == 1 && (cmap.offset + cmap.pixelCount < 0 || cmap.offset + cmap.pixelCount - 1 > 255))
      throw new ImageException(11);
    if (cmap.rangeMode == 2 && (cmap.offset + cmap.pixelCount < -32768 || cmap.offset + cmap.pixelCount - 1 > 32767))
      throw new ImageException(11);
    if (cmap.rangeMode == 0 && (cmap.offset + cmap.pixelCount < 0 || cmap.offset + cmap.pixelCount - 1 > 1))
      throw new ImageException(11);
  }

  /**
   * Throws ImageException(11) unless the colormap's dataType equals the given value.
   */
  public static void checkDataType(mediaLibImageColormap cmap, int dataType)
  {
    if (cmap.dataType != dataType)
      throw new ImageException(11);
  }

  public static void checkRangeMode(mediaLibImageColormap cmap, int mode) {
    if (cmap.rangeMode != mode)
      throw new ImageException(11);
  }

  /**
   * When Image.available is false, both dataType and rangeMode must match; when true, only
   * dataType is compared.
   */
  public static void checkDataTypeAndRange(mediaLibImageColormap cmap, int dataType, int mode)
  {
    int actual = cmap.dataType;
    int expected = dataType;
    if (!Image.available)
    {
      if (actual != expected)
        throw new ImageException(11);
      actual = cmap.rangeMode;
      expected = mode;
    }
    if (actual != expected)
      throw new ImageException(11);
  }

  public static void checkChannelCount(mediaLibImageColormap cmap, int channelCount) {
    if (cmap.channelCount != channelCount)
      throw new ImageException(11);
  }

  /**
   * Validates the arguments, derives storageType and encodingKind, generates channel data for
   * grids, stores the fields and runs validate. It then derives packedData, normalizedData and the
   * component fields, and builds the lookup structure. Either data or gridSizes must be non-null.
   * If building runs out of memory, encodingKind falls back to 2.
   */
  private void configure(int[] gridSizes, int treeBits, int dataType, int rangeMode, int channelCount, int pixelCount, int offset, Object data)
  {
    Object table = null;
    int[] grid = null;
    if ((dataType != 1) && (dataType != 2))
      throw new ImageException(11);

    if ((channelCount < 3) || (channelCount > 4) || ((rangeMode != 1) && (rangeMode != 2)))
    {
      if (channelCount != 1)
        throw new ImageException(11);
      if (rangeMode != 0) {
        throw new ImageException(11);
      }
    }
    if (pixelCount <= 0) throw new ImageException(11);

    // Supplied channel arrays are checked before any field changes: the type must match dataType,
    // there must be enough channels, the needed ones must be non-null, and each must hold at least
    // pixelCount samples.
    if (data != null) {
      if (dataType == 1) {
        if (!(data instanceof byte[][]))
          throw new ImageException(11);
        if (((byte[][])data).length < channelCount)
          throw new ImageException(11);
        if (((byte[][])data)[0] == null)
          throw new NullPointerException();
        if ((channelCount >= 3) &&
          ((((byte[][])data)[1] == null) || (((byte[][])data)[2] == null)))
        {
          throw new NullPointerException();
        }
        if ((channelCount == 4) &&
          (((byte[][])data)[3] == null)) throw new NullPointerException();
        for (int i = 0; i < channelCount; i++)
          if (((byte[][])data)[i].length < pixelCount)
            throw new ImageException(11);
      }
      else {
        if (!(data instanceof short[][]))
          throw new ImageException(11);
        if (((short[][])data).length < channelCount)
          throw new ImageException(11);
        if (((short[][])data)[0] == null)
          throw new NullPointerException();
        if ((channelCount >= 3) &&
          ((((short[][])data)[1] == null) || (((short[][])data)[2] == null)))
        {
          throw new NullPointerException();
        }
        if ((channelCount == 4) &&
          (((short[][])data)[3] == null)) throw new NullPointerException();
        for (int i = 0; i < channelCount; i++)
          if (((short[][])data)[i].length < pixelCount)
            throw new ImageException(11);
      }
    }
    else if (gridSizes == null)
    {
      // Without data, a grid is required to generate the samples.
      throw new NullPointerException();
    }
    // rangeMode 0 always describes two entries at offset 0, whatever was passed.
    if (rangeMode == 0) {
      offset = 0;
      pixelCount = 2;
    } else if (gridSizes != null) {
      // A grid sets pixelCount to the product of its sizes with the sign removed. Example: sizes
      // 4, -3, 5 give -60, which becomes 60.
      pixelCount = gridSizes[0] * gridSizes[1] * gridSizes[2];
      if (channelCount == 4) {
        pixelCount *= gridSizes[3];
      }
      if (pixelCount < 0) pixelCount = -pixelCount;
      // channel arrays are allocated further down when none were supplied
      if (data != null) {
        // Supplied arrays must hold every grid point.
        if (dataType == 1) {
          byte[][] cd = (byte[][])data;
          for (int i = 0; i < channelCount; i++)
            if (cd[i].length < pixelCount)
              throw new ImageException(11);
        }
        else {
          short[][] cd = (short[][])data;
          for (int i = 0; i < channelCount; i++)
            if (cd[i].length < pixelCount)
              throw new ImageException(11);
        }
      }
    }
    if (pixelCount <= 0) throw new NullPointerException();
    int bits = (dataType == 1 ? 8 : 16);
    // treeBits may not exceed the sample width of 8 or 16.
    if (bits < treeBits) throw new ImageException(11);
    int storageType;
    // storageType is the narrowest width that holds offset..offset+pixelCount-1. Example: offset 0
    // with 256 entries ends at 255, giving 1; offset 0 with 300 entries ends at 299, giving 2.
    if ((offset >= 0) && (offset + pixelCount - 1 <= 1))
      storageType = ENCODING_NONE;
    else if ((offset >= 0) && (offset + pixelCount - 1 <= 255))
      storageType = ENCODING_SINGLE;
    else if ((offset >= -32768) && (offset + pixelCount - 1 <= 32767))
    {
      storageType = ENCODING_DUAL;
    } else { throw new ImageException(11);
    }
    // Byte range mode cannot use short indices, and mode 0 must fit 0..1.
    if ((rangeMode == 1) && (storageType == ENCODING_DUAL))
      throw new ImageException(11);
    if ((rangeMode == 0) && (storageType > ENCODING_NONE)) throw new ImageException(11);

    int encodingKind;
    // Single-channel case: the table holds entry 0's value, entry 1's value, their midpoint (or -1
    // with a single entry), and a fourth byte left zero.
    if (rangeMode == 0) {
      encodingKind = ENCODING_QUAD;
      table = new byte[4];
      int value0;
      int value1;
      if (gridSizes != null) {
        // A grid size of magnitude 1 gives a single entry of 128; otherwise two entries 0 and 255,
        // reversed for a negative size.
        if (Math.abs(gridSizes[0]) == 1) {
          pixelCount = 1;
          value1 = 128;
          value0 = 128;
        }
        else {
          pixelCount = 2;
          if (gridSizes[0] >= 0) {
            value0 = 0;
            value1 = 255;
          } else {
            value0 = 255;
            value1 = 0;
          }
        }
        // The values are written as bytes into data[0], and a 2x2 byte array is allocated when
        // none was given.
        if (data == null) data = new byte[2][2];
        ((byte[][])data)[0][0] = (byte)value0;
        ((byte[][])data)[0][1] = (byte)value1;
      } else {
        value0 = ((byte[][])data)[0][0] & 0xFF;
        if (pixelCount > 1) value1 = ((byte[][])data)[0][1] & 0xFF; else
          value1 = value0;
      }
      ((byte[])table)[0] = (byte)value0;
      ((byte[])table)[1] = (byte)value1;
      // Example: values 0 and 255 give a middle byte of (0 + 255) >> 1 = 127.
      if (pixelCount > 1)
        ((byte[])table)[2] = (byte)(value0 + value1 >> 1);
      else ((byte[])table)[2] = -1;

      offset = 0;
    }
    else if (gridSizes != null) {
      // Grid case: each axis gets evenly spaced values, the channel arrays receive every grid
      // point, and the table maps a sample to its grid coordinate times the axis stride. Summing
      // one entry per channel therefore gives the point's index plus offset.
      int g0 = gridSizes[0];
      int g1 = gridSizes[1];
      int g2 = gridSizes[2];
      int g3 = 1;
      if (channelCount == 4) g3 = gridSizes[3];
      double signal_max;
      int base;
      // signal_max is the top of the unsigned sample range, and base moves 16-bit values back to
      // signed.
      if (dataType == 1) {
        signal_max = 255.0D;
        base = 0;
      }
      else {
        signal_max = 65535.0D;
        base = -32768;
      }

      // a negative grid size means that axis runs in reverse
      int invert0 = g0 >> 31;
      int invert1 = g1 >> 31;
      int invert2 = g2 >> 31;
      int invert3 = g3 >> 31;
      if (g0 < 0) g0 = -g0;
      if (g1 < 0) g1 = -g1;
      if (g2 < 0) g2 = -g2;
      if (g3 < 0) g3 = -g3;

      short[] gridAxis0 = new short[g0];
      short[] gridAxis1 = new short[g1];
      short[] gridAxis2 = new short[g2];

      grid = new int[4];
      grid[0] = g0;
      grid[1] = g1;
      grid[2] = g2;

      // Value i is round(i * signal_max / (n - 1)) + base. Example with bytes and n = 3: 0, 128
      // and 255, since 127.5 rounds up to 128.
      if (gridAxis0.length > 1) {
        double last = signal_max / (gridAxis0.length - 1);
        // invert0 is -1 for a negative size, and then the else branch stores the same values back
        // to front.
        if (invert0 == 0) {
          for (int i = 0; i < gridAxis0.length; i++)
            gridAxis0[i] = (short)((int)(i * last + 0.5D) + base);
        }
        else for (int i = 0; i < gridAxis0.length; i++)
            gridAxis0[(gridAxis0.length - 1 - i)] = (short)((int)(i * last + 0.5D) + base);
      }
      else
      {
        // A single-point axis holds 128 for either sample type.
        gridAxis0[0] = 128;
      }

      if (gridAxis1.length > 1) {
        double last = signal_max / (gridAxis1.length - 1);
        if (invert1 == 0) {
          for (int i = 0; i < gridAxis1.length; i++)
            gridAxis1[i] = (short)((int)(i * last + 0.5D) + base);
        }
        else for (int i = 0; i < gridAxis1.length; i++)
            gridAxis1[(gridAxis1.length - 1 - i)] = (short)((int)(i * last + 0.5D) + base);
      }
      else
      {
        gridAxis1[0] = 128;
      }

      if (gridAxis2.length > 1) {
        double last = signal_max / (gridAxis2.length - 1);
        if (invert2 == 0) {
          for (int i = 0; i < gridAxis2.length; i++)
            gridAxis2[i] = (short)((int)(i * last + 0.5D) + base);
        }
        else for (int i = 0; i < gridAxis2.length; i++)
            gridAxis2[(gridAxis2.length - 1 - i)] = (short)((int)(i * last + 0.5D) + base);
      }
      else
      {
        gridAxis2[0] = 128;
      }

      if (channelCount == 3)
      {
        if (dataType == 1) {
          int p0 = 0;
          int p1 = 0;
          int p2 = 0;
          byte[] cd0;
          byte[] cd1;
          byte[] cd2;
          if (data != null) {
            byte[][] cd = (byte[][])data;
            cd0 = cd[0];
            cd1 = cd[1];
            cd2 = cd[2];
          }
          else {
            // Generated data gets four arrays even for three channels; the fourth stays zero.
            cd0 = new byte[pixelCount];
            cd1 = new byte[pixelCount];
            cd2 = new byte[pixelCount];
            byte[] cd3 = new byte[pixelCount];
            data = new byte[4][];
            ((byte[][])data)[0] = cd0;
            ((byte[][])data)[1] = cd1;
            ((byte[][])data)[2] = cd2;
            ((byte[][])data)[3] = cd3;
          }

          // Axis 0 varies fastest, then axis 1, then axis 2, so a point's index is a0 + a1*g0 +
          // a2*g0*g1.
          for (int a2 = 0; a2 < g2; a2++) {
            for (int a1 = 0; a1 < g1; a1++) {
              for (int a0 = 0; a0 < g0; a0++) {
                // The byte cast keeps the low 8 bits, so axis values 128..255 are stored as
                // negative bytes.
                cd0[(p0++)] = (byte)gridAxis0[a0];
                cd1[(p1++)] = (byte)gridAxis1[a1];
                cd2[(p2++)] = (byte)gridAxis2[a2];
              }
            }
          }
        }
        else {
          int p0 = 0;
          int p1 = 0;
          int p2 = 0;
          short[] cd0;
          short[] cd1;
          short[] cd2;
          if (data != null) {
            short[][] cd = (short[][])data;
            cd0 = cd[0];
            cd1 = cd[1];
            cd2 = cd[2];
          }
          else {
            cd0 = new short[pixelCount];
            cd1 = new short[pixelCount];
            cd2 = new short[pixelCount];
            short[] cd3 = new short[pixelCount];
            data = new short[4][];
            ((short[][])data)[0] = cd0;
            ((short[][])data)[1] = cd1;
            ((short[][])data)[2] = cd2;
            ((short[][])data)[3] = cd3;
          }

          for (int a2 = 0; a2 < g2; a2++) {
            for (int a1 = 0; a1 < g1; a1++) {
              for (int a0 = 0; a0 < g0; a0++) {
                cd0[(p0++)] = gridAxis0[a0];
                cd1[(p1++)] = gridAxis1[a1];
                cd2[(p2++)] = gridAxis2[a2];
              }
            }
          }
        }

      }
      else
      {
        short[] gridAxis3 = new short[g3];
        grid[3] = g3;

        if (gridAxis3.length > 1) {
          double last = signal_max / (gridAxis3.length - 1);
          if (invert3 == 0) {
            for (int i = 0; i < gridAxis3.length; i++)
              gridAxis3[i] = (short)((int)(i * last + 0.5D) + base);
          }
          else for (int i = 0; i < gridAxis3.length; i++)
              gridAxis3[(gridAxis3.length - 1 - i)] = (short)((int)(i * last + 0.5D) + base);
        }
        else
        {
          gridAxis3[0] = 128;
        }

        if (dataType == 1) {
          int p0 = 0;
          int p1 = 0;
          int p2 = 0;
          int p3 = 0;
          byte[] cd0;
          byte[] cd1;
          byte[] cd2;
          byte[] cd3;
          if (data != null) {
            byte[][] cd = (byte[][])data;
            cd0 = cd[0];
            cd1 = cd[1];
            cd2 = cd[2];
            cd3 = cd[3];
          }
          else {
            cd0 = new byte[pixelCount];
            cd1 = new byte[pixelCount];
            cd2 = new byte[pixelCount];
            cd3 = new byte[pixelCount];
            data = new byte[4][];
            ((byte[][])data)[0] = cd0;
            ((byte[][])data)[1] = cd1;
            ((byte[][])data)[2] = cd2;
            ((byte[][])data)[3] = cd3;
          }

          for (int a3 = 0; a3 < g3; a3++) {
            for (int a2 = 0; a2 < g2; a2++) {
              for (int a1 = 0; a1 < g1; a1++) {
                for (int a0 = 0; a0 < g0; a0++) {
                  cd0[(p0++)] = (byte)gridAxis0[a0];
                  cd1[(p1++)] = (byte)gridAxis1[a1];
                  cd2[(p2++)] = (byte)gridAxis2[a2];
                  cd3[(p3++)] = (byte)gridAxis3[a3];
                }
              }
            }
          }
        }
        else {
          int p0 = 0;
          int p1 = 0;
          int p2 = 0;
          int p3 = 0;
          short[] cd0;
          short[] cd1;
          short[] cd2;
          short[] cd3;
          if (data != null) {
            short[][] cd = (short[][])data;
            cd0 = cd[0];
            cd1 = cd[1];
            cd2 = cd[2];
            cd3 = cd[3];
          }
          else {
            cd0 = new short[pixelCount];
            cd1 = new short[pixelCount];
            cd2 = new short[pixelCount];
            cd3 = new short[pixelCount];
            data = new short[4][];
            ((short[][])data)[0] = cd0;
            ((short[][])data)[1] = cd1;
            ((short[][])data)[2] = cd2;
            ((short[][])data)[3] = cd3;
          }

          for (int a3 = 0; a3 < g3; a3++) {
            for (int a2 = 0; a2 < g2; a2++) {
              for (int a1 = 0; a1 < g1; a1++) {
                for (int a0 = 0; a0 < g0; a0++) {
                  cd0[(p0++)] = gridAxis0[a0];
                  cd1[(p1++)] = gridAxis1[a1];
                  cd2[(p2++)] = gridAxis2[a2];
                  cd3[(p3++)] = gridAxis3[a3];
                }
              }
            }
          }
        }
      }

      // Reversal masks for the table index: for bytes 0 or 255, and i ^ 255 = 255 - i runs the
      // table backwards; for shorts 0x200 when ascending and 0x1FF when reversed, XORed into a
      // ten-bit index.
      int invert_g0;
      int invert_g1;
      int invert_g2;
      int invert_g3;
      if (dataType == 1) {
        invert_g0 = invert0 & 0xFF;
        invert_g1 = invert1 & 0xFF;
        invert_g2 = invert2 & 0xFF;
        invert_g3 = invert3 & 0xFF;
      }
      else {
        invert_g0 = invert0 & 0x3FF ^ 0x200;
        invert_g1 = invert1 & 0x3FF ^ 0x200;
        invert_g2 = invert2 & 0x3FF ^ 0x200;
        invert_g3 = invert3 & 0x3FF ^ 0x200;
      }

      // Each channel's part of the table has scale entries: 256 for bytes, 1024 for shorts.
      int scale = dataType == 1 ? 256 : 1024;
      double bias = dataType == 1 ? 0.0D : 0.5D;
      double norm = dataType == 1 ? 0.00392156862745098D : 0.000976577401388571D;

      // normK scales a table index to a grid coordinate; the byte factor equals 1/255. Example
      // with g0 = 3: index 200 gives (int)(200 * 2/255 + 0.5) = 2.
      double norm0 = (g0 - 1) * norm;
      double norm1 = (g1 - 1) * norm;
      double norm2 = (g2 - 1) * norm;
      double norm3 = (g3 - 1) * norm;

      int g01 = g0 * g1;
      if (channelCount == 3) {
        if (rangeMode == 1) {
          // Only channel 0's part carries offset, and the others carry the stride g0 or g0*g1;
          // rangeMode 1 stores bytes and rangeMode 2 stores shorts.
          table = new byte[channelCount * scale];
          for (int i = 0; i < scale; i++) {
            ((byte[])table)[i] = (byte)((int)(((i ^ invert_g0) + bias) * norm0 + 0.5D) + offset);
            ((byte[])table)[(i + scale)] = (byte)((int)(((i ^ invert_g1) + bias) * norm1 + 0.5D) * g0);
            ((byte[])table)[(i + 2 * scale)] = (byte)((int)(((i ^ invert_g2) + bias) * norm2 + 0.5D) * g01);
          }
        }
        else {
          table = new short[channelCount * scale];
          for (int i = 0; i < scale; i++) {
            ((short[])table)[i] = (short)((int)(((i ^ invert_g0) + bias) * norm0 + 0.5D) + offset);
            ((short[])table)[(i + scale)] = (short)((int)(((i ^ invert_g1) + bias) * norm1 + 0.5D) * g0);
            ((short[])table)[(i + 2 * scale)] = (short)((int)(((i ^ invert_g2) + bias) * norm2 + 0.5D) * g01);
          }
        }

      }
      else
      {
        int g012 = g01 * g2;
        if (rangeMode == 1) {
          table = new byte[channelCount * scale];
          for (int i = 0; i < scale; i++) {
            ((byte[])table)[i] = (byte)((int)(((i ^ invert_g0) + bias) * norm0 + 0.5D) + offset);
            ((byte[])table)[(i + scale)] = (byte)((int)(((i ^ invert_g1) + bias) * norm1 + 0.5D) * g0);
            ((byte[])table)[(i + 2 * scale)] = (byte)((int)(((i ^ invert_g2) + bias) * norm2 + 0.5D) * g01);
            ((byte[])table)[(i + 3 * scale)] = (byte)((int)(((i ^ invert_g3) + bias) * norm3 + 0.5D) * g012);
          }
        }
        else {
          table = new short[channelCount * scale];
          for (int i = 0; i < scale; i++) {
            ((short[])table)[i] = (short)((int)(((i ^ invert_g0) + bias) * norm0 + 0.5D) + offset);
            ((short[])table)[(i + scale)] = (short)((int)(((i ^ invert_g1) + bias) * norm1 + 0.5D) * g0);
            ((short[])table)[(i + 2 * scale)] = (short)((int)(((i ^ invert_g2) + bias) * norm2 + 0.5D) * g01);
            ((short[])table)[(i + 3 * scale)] = (short)((int)(((i ^ invert_g3) + bias) * norm3 + 0.5D) * g012);
          }
        }
      }
      // Grid lookups do not use treeBits, so it is cleared.
      treeBits = 0;
      encodingKind = ENCODING_TRIPLE;
    } else if ((channelCount * treeBits <= 24) && (treeBits > 0)) {
      encodingKind = ENCODING_NONE;
    } else {
      // Otherwise the entry count decides: up to the limit for this width and channel count gives
      // encodingKind 2, above it the tree. Example: 8-bit, 3 channels and 500 entries is within
      // 700, so 2.
      if (pixelCount <= SIZE_LIMITS[(bits / 8 - 1)][(channelCount - 3)])
        encodingKind = ENCODING_DUAL;
      else
        encodingKind = ENCODING_SINGLE;
      // A tree with treeBits 0 gets the full sample width as its depth limit.
      if (treeBits == 0) treeBits = bits;
    }

    // Fields are stored before validate because validate reads them from the object; if it throws,
    // they stay set.
    this.channelData = data;
    this.dataType = dataType;
    this.rangeMode = rangeMode;
    this.storageType = storageType;
    this.treeBits = treeBits;
    this.encodingKind = encodingKind;
    this.channelCount = channelCount;
    this.pixelCount = pixelCount;
    this.offset = offset;
    this.gridSizes = grid;
    this.colorCount = pixelCount;

    validate(this);

    // Only modes 1 and 2 carry multi-channel data to pack.
    if (rangeMode != 0) {
      // One more entry than pixelCount is allocated, and the last one stays zero.
      this.normalizedData = new double[(pixelCount + 1) * channelCount];
      if (dataType == 1) {
        byte[][] cd = (byte[][])data;
        // Four slots per entry whatever the channel count.
        this.packedData = new byte[pixelCount * 4];
        if (channelCount == 3) {
          // Three channels go to slots 1..3, leaving slot 0 zero, and byte samples are normalized
          // as unsigned 0..255.
          for (int i = 0; i < pixelCount; i++) {
            ((byte[])this.packedData)[(i * 4 + 1)] = cd[0][i];
            ((byte[])this.packedData)[(i * 4 + 2)] = cd[1][i];
            ((byte[])this.packedData)[(i * 4 + 3)] = cd[2][i];
            ((double[])this.normalizedData)[(i * 3)] = (cd[0][i] & 0xFF);
            ((double[])this.normalizedData)[(i * 3 + 1)] = (cd[1][i] & 0xFF);
            ((double[])this.normalizedData)[(i * 3 + 2)] = (cd[2][i] & 0xFF);
          }
          // Components take the channels in reverse: component0 is the last channel and component2
          // is channel 0.
          this.component2 = cd[0];
          this.component1 = cd[1];
          this.component0 = cd[2];
        } else {
          for (int i = 0; i < pixelCount; i++) {
            ((byte[])this.packedData)[(i * 4)] = cd[0][i];
            ((byte[])this.packedData)[(i * 4 + 1)] = cd[1][i];
            ((byte[])this.packedData)[(i * 4 + 2)] = cd[2][i];
            ((byte[])this.packedData)[(i * 4 + 3)] = cd[3][i];
            ((double[])this.normalizedData)[(i * 4)] = (cd[0][i] & 0xFF);
            ((double[])this.normalizedData)[(i * 4 + 1)] = (cd[1][i] & 0xFF);
            ((double[])this.normalizedData)[(i * 4 + 2)] = (cd[2][i] & 0xFF);
            ((double[])this.normalizedData)[(i * 4 + 3)] = (cd[3][i] & 0xFF);
          }
          // With four channels the components are channels 3, 2 and 1, and channel 0 has no
          // component field.
          this.component2 = cd[1];
          this.component1 = cd[2];
          this.component0 = cd[3];
        }
      } else {
        short[][] cd = (short[][])data;
        this.packedData = new short[pixelCount * 4];
        if (channelCount == 3) {
          // Short samples are stored signed here, without the 32768 shift the tables use.
          for (int i = 0; i < pixelCount; i++) {
            ((short[])this.packedData)[(i * 4 + 1)] = cd[0][i];
            ((short[])this.packedData)[(i * 4 + 2)] = cd[1][i];
            ((short[])this.packedData)[(i * 4 + 3)] = cd[2][i];
            ((double[])this.normalizedData)[(i * 3)] = cd[0][i];
            ((double[])this.normalizedData)[(i * 3 + 1)] = cd[1][i];
            ((double[])this.normalizedData)[(i * 3 + 2)] = cd[2][i];
          }
          this.component2 = cd[0];
          this.component1 = cd[1];
          this.component0 = cd[2];
        } else {
          for (int i = 0; i < pixelCount; i++) {
            ((short[])this.packedData)[(i * 4)] = cd[0][i];
            ((short[])this.packedData)[(i * 4 + 1)] = cd[1][i];
            ((short[])this.packedData)[(i * 4 + 2)] = cd[2][i];
            ((short[])this.packedData)[(i * 4 + 3)] = cd[3][i];
            ((double[])this.normalizedData)[(i * 4)] = cd[0][i];
            ((double[])this.normalizedData)[(i * 4 + 1)] = cd[1][i];
            ((double[])this.normalizedData)[(i * 4 + 2)] = cd[2][i];
            ((double[])this.normalizedData)[(i * 4 + 3)] = cd[3][i];
          }
          this.component2 = ((short[][])data)[1];
          this.component1 = ((short[][])data)[2];
          this.component0 = ((short[][])data)[3];
        }
      }
    } else {
      this.packedData = null;
      this.normalizedData = null;
    }
    // Only encodingKinds 0 and 1 build here; 3 and 4 already hold their table, and 2 keeps null.
    try {
      switch (encodingKind) {
      case 0:
        switch (channelCount) {
        case 3:
          table = buildTable3();
          break;
        case 4:
          table = buildTable4();
          break;
        default:
          break;
        }
        break;
      case 1:
        switch (channelCount) {
        case 3:
          table = buildTree3();
          break;
        case 4:
          table = buildTree4();
          break;
        default:
          break;
        }
        break;
      default:
        break;
      }
    }
    catch (OutOfMemoryError e)
    {
      // On a table too large for memory, this.encodingKind drops to 2, and lookupTable then
      // receives the value table had before the attempt.
      this.encodingKind = ENCODING_DUAL;
    }

    // Any kind other than 2 needs a table; without one, the colormap falls back to 2.
    if ((table == null) && (encodingKind != ENCODING_DUAL))
    {
      this.encodingKind = ENCODING_DUAL;
    }
    this.lookupTable = table;
  }

  /**
   * Configures from channel data alone, so channelData must be non-null because no grid is given.
   */
  public mediaLibImageColormap(int treeBits, int dataType, int rangeMode, int channelCount, int pixelCount, int offset, Object channelData)
  {
    configure(null, treeBits, dataType, rangeMode, channelCount, pixelCount, offset, channelData);
  }

  /**
   * With non-null gridSizes the samples are generated on the grid, into channelData when given or
   * into new arrays otherwise.
   */
  public mediaLibImageColormap(int[] gridSizes, int treeBits, int dataType, int rangeMode, int channelCount, int pixelCount, int offset, Object channelData)
  {
    configure(gridSizes, treeBits, dataType, rangeMode, channelCount, pixelCount, offset, channelData);
  }
}
