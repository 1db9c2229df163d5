/*
 * Scales images either by pixel replication or by area averaging, chosen from the delivery hints.
 * setHints sets the averaging flag and each setPixels overload reads it. With the flag cleared,
 * blocks go to accumulate, which keeps per-column color sums and the next output row with its
 * remaining share in fields between calls, so blocks must come top-down in whole scanlines
 * starting at y 0. Finished rows are averaged and sent in the default RGB model.
 */
package com.sun.image.filter;

import java.awt.image.ReplicateScaleFilter;
import java.awt.image.ColorModel;

public class FastScaleFilter extends ReplicateScaleFilter {
    private static final ColorModel defaultModel = ColorModel.getRGBdefault();
    private static final int SCALE_HINT_MASK = 6;
    /**
     * Starts true, so with ScaleSettings.alternate false and no setHints call, every block takes
     * the replication path.
     */
    private boolean averaging = true;
    /**
     * Per output column, the sum of channel value times covered area for the output row being
     * built.
     */
    private float[] redSums;
    private float[] greenSums;
    private float[] blueSums;
    private float[] alphaSums;
    /**
     * Saved at the end of accumulate so that a later block can finish a partly filled output row.
     */
    private int outputRow;
    private int pixelsLeft;

    public FastScaleFilter(int destWidth, int destHeight) {
        super(destWidth, destHeight);
    }

    // Area averaging: each source pixel is spread over the destination cells it covers,
    // weighted by the covered amount; completed rows are passed on to the consumer.
    private void accumulate(int x, int y, int w, int h, ColorModel m, Object pixels,
                            int off, int scansize) {
        boolean alternate = ScaleSettings.alternate;
        if ( !alternate ) {
            if (redSums == null) {
                allocateBuffers();
            }
        } else {
            allocateBuffers();
        }

        int srcY = y;
        // Vertically, each source row counts as destHeight units and each output row as srcHeight
        // units. srcRowsLeft and rowsLeft hold what remains of the current row on each side, and
        // pixelsToAdd below is their overlap.
        int srcRowsLeft = destHeight;
        int outy;
        int rowsLeft;
        // A block at y 0 starts a new image; a block at any other y resumes the saved row.
        if (y == 0) {
            outy = 0;
            rowsLeft = 0;
        } else {
            outy = this.outputRow;
            rowsLeft = this.pixelsLeft;
        }

        while (srcY < y + h) {
            if (rowsLeft == 0) {
                for (int col = 0; col < destWidth; col++) {
                    this.blueSums[col] = 0.0F;
                    this.greenSums[col] = 0.0F;
                    this.redSums[col] = 0.0F;
                    this.alphaSums[col] = 0.0F;
                }
                rowsLeft = srcHeight;
            }

            int pixelsToAdd;
            if (srcRowsLeft < rowsLeft) {
                pixelsToAdd = srcRowsLeft;
            } else {
                pixelsToAdd = rowsLeft;
            }

            int col = 0;
            int destX = 0;
            int pixelsLeftInCol = 0;
            // Horizontally the scheme is the same: each source pixel gives destWidth units and
            // each output column takes srcWidth. With 3 source columns and 2 output columns,
            // column 0 gives 2 units to output 0, column 1 gives 1 to each, and column 2 gives 2
            // to output 1.
            int destPixelsLeft = srcWidth;
            float curA = 0.0F;
            float curR = 0.0F;
            float curG = 0.0F;
            float curB = 0.0F;
            while (col < w) {
                if (pixelsLeftInCol == 0) {
                    pixelsLeftInCol = destWidth;
                    int pixel;
                    if (pixels instanceof byte[]) {
                        pixel = ((byte[]) pixels)[off + col] & 255;
                    } else {
                        pixel = ((int[]) pixels)[off + col];
                    }

                    int rgb = m.getRGB(pixel);
                    curA = rgb >>> 24;
                    curR = rgb >> 16 & 255;
                    curG = rgb >> 8 & 255;
                    curB = rgb & 255;
                }

                int doPixels;
                if (pixelsLeftInCol < destPixelsLeft) {
                    doPixels = pixelsLeftInCol;
                } else {
                    doPixels = destPixelsLeft;
                }

                float multiplier = (float) doPixels * pixelsToAdd;
                this.alphaSums[destX] += multiplier * curA;
                this.redSums[destX] += multiplier * curR;
                this.greenSums[destX] += multiplier * curG;
                this.blueSums[destX] += multiplier * curB;
                pixelsLeftInCol -= doPixels;
                if (pixelsLeftInCol == 0) {
                    ++col;
                }

                destPixelsLeft -= doPixels;
                if (destPixelsLeft == 0) {
                    ++destX;
                    destPixelsLeft = srcWidth;
                }
            }

            rowsLeft -= pixelsToAdd;
            if (rowsLeft == 0) {
                int[] outPixels = this.averageRow();
                // When upscaling, one source row can cover several whole output rows, so the same
                // averaged row is sent again while enough of the source row remains. From 1 row to
                // 3, srcRowsLeft drops 3, 2, 1, 0 and three identical rows go out.
                do {
                    consumer.setPixels(0, outy, destWidth, 1, defaultModel, outPixels, 0, destWidth);
                    ++outy;
                    srcRowsLeft -= pixelsToAdd;
                } while (srcRowsLeft >= pixelsToAdd && pixelsToAdd == srcHeight);
            } else {
                srcRowsLeft -= pixelsToAdd;
            }

            if (srcRowsLeft == 0) {
                srcRowsLeft = destHeight;
                ++srcY;
                off += scansize;
            }
        }

        this.pixelsLeft = rowsLeft;
        this.outputRow = outy;
    }

    /**
     * Divides each sum by srcWidth*srcHeight, the unit area of one output pixel, then rounds,
     * clamps to 0..255 and packs ARGB. The array is the inherited outpixbuf, reused unless
     * ScaleSettings.alternate is set or it is not an int array, so the next call overwrites it.
     */
    private int[] averageRow() {
        boolean alternate = ScaleSettings.alternate;
        float denom = (float) srcWidth * srcHeight;
        if (alternate || this.outpixbuf == null || !(this.outpixbuf instanceof int[])) {
            this.outpixbuf = new int[destWidth];
        }

        int[] data = (int[]) this.outpixbuf;
        for (int col = 0; col < destWidth; col++) {
            int a = Math.round(this.alphaSums[col] / denom);
            int r = Math.round(this.redSums[col] / denom);
            int g = Math.round(this.greenSums[col] / denom);
            int b = Math.round(this.blueSums[col] / denom);
            if (a < 0) {
                a = 0;
            } else if (a > 255) {
                a = 255;
            }

            if (r < 0) {
                r = 0;
            } else if (r > 255) {
                r = 255;
            }

            if (g < 0) {
                g = 0;
            } else if (g > 255) {
                g = 255;
            }

            if (b < 0) {
                b = 0;
            } else if (b > 255) {
                b = 255;
            }

            data[col] = a << 24 | r << 16 | g << 8 | b;
        }

        return data;
    }

    private void allocateBuffers() {
        this.redSums = new float[destWidth];
        this.greenSums = new float[destWidth];
        this.blueSums = new float[destWidth];
        this.alphaSums = new float[destWidth];
    }

    // Pixels are accumulated here only when they arrive top-down in complete scanlines.
    public void setHints(int hints) {
        boolean alternate = ScaleSettings.alternate;
        // Masks 2 and 4 are ImageConsumer's TOPDOWNLEFTRIGHT and COMPLETESCANLINES. With
        // ScaleSettings.alternate false, the flag is cleared, selecting accumulate, only when both
        // are set. With it set, hints & 6 never has bit 0, so the flag is always cleared.
        int passFlag = hints & 6;
        if ( !alternate ) {
            if ( passFlag == 6 ) {
                passFlag = 0;
            } else {
                passFlag = 1;
            }
        }

        this.averaging = (passFlag & 1) != 0;
        super.setHints(hints);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel m, byte[] pixels, int off,
                          int scansize) {
        boolean alternate = ScaleSettings.alternate;
        if ( !alternate ) {
            if (this.averaging) {
                super.setPixels(x, y, w, h, m, pixels, off, scansize);
                if ( !alternate ) {
                    return;
                }
            }
        }

        this.accumulate(x, y, w, h, m, pixels, off, scansize);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel m, int[] pixels, int off,
                          int scansize) {
        boolean alternate = ScaleSettings.alternate;
        if ( !alternate ) {
            if (this.averaging) {
                super.setPixels(x, y, w, h, m, pixels, off, scansize);
                if ( !alternate ) {
                    return;
                }
            }
        }

        this.accumulate(x, y, w, h, m, pixels, off, scansize);
    }
}
