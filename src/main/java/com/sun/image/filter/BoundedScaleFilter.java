/*
 * Shrinks images to fit a maximum box while keeping their proportions. setDimensions chooses the
 * output size and sets the fitted flag. The setPixels overloads read that flag and either pass
 * pixels on unchanged or let the inherited replication scale them between the sizes set here,
 * since the inherited setDimensions is never called.
 */
package com.sun.image.filter;

import java.awt.image.ReplicateScaleFilter;
import java.awt.image.ColorModel;

public class BoundedScaleFilter extends ReplicateScaleFilter {
    protected int lastWidth;
    protected int maxWidth;
    protected int maxHeight;
    protected boolean fitted;

    public BoundedScaleFilter(int maxWidth, int maxHeight) {
        super(maxWidth, maxHeight);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void setDimensions(int width, int height) {
        boolean alternate = ScaleSettings.alternate;
        this.srcWidth = width;
        this.srcHeight = height;
        // Only with ScaleSettings.alternate false does an image already inside the box keep its
        // size; otherwise the ratio code below also enlarges it, turning 200x100 into 400x200 for
        // a 400x400 box.
        if ( !alternate ) {
            if (width <= this.maxWidth) {
                if (height <= this.maxHeight) {
                    destWidth = width;
                    destHeight = height;
                    this.fitted = true;
                    this.consumer.setDimensions(width, height);
                    if ( !alternate ) {
                        return;
                    }
                }
            }
        }

        // Each ratio tells how far a side exceeds its limit, and the larger one binds: 800x600
        // into 400x400 gives ratios 2 and 1.5, so the width becomes 400 and the height 600/2 =
        // 300.
        double widthRatio = (double)width / (double)this.maxWidth;
        double heightRatio = (double)height / (double)this.maxHeight;
        int cmpToOne;
        if (widthRatio < heightRatio) {
            cmpToOne = -1;
        } else if (widthRatio == heightRatio) {
            cmpToOne = 0;
        } else {
            cmpToOne = 1;
        }

        int newWidth;
        int newHeight;
        if (cmpToOne < 0) {
            newHeight = this.maxHeight;
            newWidth = (int)((double)width / heightRatio);
        } else {
            newWidth = this.maxWidth;
            newHeight = (int)((double)height / widthRatio);
        }

        destWidth = newWidth;
        destHeight = newHeight;
        this.consumer.setDimensions(destWidth, destHeight);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel m, byte[] pixels, int off,
                          int scansize) {
        boolean alternate = ScaleSettings.alternate;
        if ( !alternate ) {
            // Fitted images skip the scaling entirely.
            if (this.fitted) {
                this.consumer.setPixels(x, y, w, h, m, pixels, off, scansize);
                if ( !alternate ) {
                    return;
                }
            }
        }

        // The inherited replication maps rows and columns using the source and destination fields
        // set in setDimensions.
        super.setPixels(x, y, w, h, m, pixels, off, scansize);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel m, int[] pixels, int off,
                          int scansize) {
        boolean alternate = ScaleSettings.alternate;
        if ( !alternate ) {
            if (this.fitted) {
                this.consumer.setPixels(x, y, w, h, m, pixels, off, scansize);
                if ( !alternate ) {
                    return;
                }
            }
        }

        super.setPixels(x, y, w, h, m, pixels, off, scansize);
    }
}
