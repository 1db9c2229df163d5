/*
 * Rotates an image by an angle given in degrees. setDimensions sizes the output to the bounding
 * box of the rotated image and reports that size. The setPixels overloads only store incoming
 * pixels as default-model ARGB in a source-sized buffer. imageComplete then builds each output
 * pixel by mapping it back into that buffer and sends the result in one setPixels call, so
 * setDimensions must come before any pixels, and the consumer gets no pixels before imageComplete.
 */
package com.sun.image.filter;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

public class RotatingImageFilter extends ImageFilter {
    private double angleRadians;
    private double cosAngle;
    private double sinAngle;
    private Rectangle destBounds;
    private Rectangle srcBounds;
    private ColorModel colorModel;
    private int[] srcPixels;
    private int[] destPixels;

    public RotatingImageFilter(double angle) {
        this.angleRadians = angle * 0.017453292519943295D;
        this.cosAngle = Math.cos(this.angleRadians);
        this.sinAngle = Math.sin(this.angleRadians);
        this.colorModel = ColorModel.getRGBdefault();
    }

    public void imageComplete(int status) {
        boolean alternate = ScaleSettings.alternate;
        if ( !alternate ) {
            // Status 1 and 4 are ImageConsumer's IMAGEERROR and IMAGEABORTED; they are passed on
            // without building any output.
            if (status == 1) {
                this.consumer.imageComplete(status);
                return;
            }

            if (status == 4) {
                this.consumer.imageComplete(status);
                return;
            }
        }

        double[] point = new double[2];
        int srcW = this.srcBounds.width;
        int srcH = this.srcBounds.height;
        int destW = this.destBounds.width;
        int destH = this.destBounds.height;
        this.destPixels = new int[destW * destH];
        // destBounds can start at negative coordinates; adding its origin turns an output index
        // into a point in rotated space.
        int tx = this.destBounds.x;
        int ty = this.destBounds.y;
        int index = 0;

        // Each destination pixel takes the source pixel it maps back onto, or 0 outside the source.
        for (int y = 0; y < destH; y++) {
            for (int x = 0; x < destW; x++) {
                this.inverseTransform(x + tx, y + ty, point);
                // Nearest-neighbour sampling: the mapped point is rounded, not interpolated.
                int px = (int)Math.round(point[0]);
                int py = (int)Math.round(point[1]);
                if (px >= 0 && px < srcW && py >= 0 && py < srcH) {
                    this.destPixels[index++] = this.srcPixels[py * srcW + px];
                } else {
                    this.destPixels[index++] = 0;
                }
            }
        }

        this.consumer.setPixels(0, 0, destW, destH, this.colorModel, this.destPixels, 0, destW);
        this.consumer.imageComplete(status);
    }

    /**
     * The given model is ignored because setPixels already converts each pixel through the model
     * passed to it, so downstream sees only the default RGB model.
     */
    public void setColorModel(ColorModel model) {
        this.consumer.setColorModel(this.colorModel);
    }

    public void setDimensions(int width, int height) {
        this.srcBounds = new Rectangle(0, 0, width, height);
        this.destBounds = new Rectangle(0, 0, width, height);
        // Only destBounds is rotated; srcBounds keeps the source size for buffer indexing and for
        // the range check in imageComplete.
        this.computeBounds(this.destBounds);
        this.srcPixels = new int[this.srcBounds.width * this.srcBounds.height];
        this.consumer.setDimensions(this.destBounds.width, this.destBounds.height);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off,
                          int scansize) {
        // Each block lands at its own x and y: pixelDelta skips the rest of each input scanline
        // and destDelta skips the rest of the buffer row.
        int index = y * this.srcBounds.width + x;
        int srcOffset = off;
        int pixelDelta = scansize - w;
        int destDelta = this.srcBounds.width - w;
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                this.srcPixels[index++] = model.getRGB(pixels[srcOffset++] & 255);
            }

            srcOffset += pixelDelta;
            index += destDelta;
        }
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off,
                          int scansize) {
        int index = y * this.srcBounds.width + x;
        int srcOffset = off;
        int pixelDelta = scansize - w;
        int destDelta = this.srcBounds.width - w;
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                this.srcPixels[index++] = model.getRGB(pixels[srcOffset++]);
            }

            srcOffset += pixelDelta;
            index += destDelta;
        }
    }

    /**
     * Maps a source point into rotated space. With y pointing down, a positive angle turns
     * counterclockwise on screen, taking (1,0) to about (0,-1) at 90 degrees.
     */
    private void forwardTransform(int x, int y, double[] transformedXY) {
        transformedXY[0] = (double)x * this.cosAngle + (double)y * this.sinAngle;
        transformedXY[1] = (double)y * this.cosAngle - (double)x * this.sinAngle;
    }

    /**
     * Exact inverse of forwardTransform: applying one after the other returns the original point.
     */
    private void inverseTransform(int x, int y, double[] transformedXY) {
        transformedXY[0] = (double)x * this.cosAngle - (double)y * this.sinAngle;
        transformedXY[1] = (double)y * this.cosAngle + (double)x * this.sinAngle;
    }

    // Replaces the rectangle with the bounding box of its rotated corners.
    public void computeBounds(Rectangle r) {
        boolean alternate = ScaleSettings.alternate;
        double[] point = new double[2];
        // maxX and maxY gather the smallest rotated coordinates through Math.min, and minX and
        // minY gather the largest.
        double maxX = Double.MAX_VALUE;
        double maxY = Double.MAX_VALUE;
        double minX = -Double.MAX_VALUE;
        double minY = -Double.MAX_VALUE;
        int srcW = r.width;
        int srcH = r.height;
        int tx = r.x;
        int ty = r.y;
        byte vertex = 0;

        while(vertex < 4) {
            // With ScaleSettings.alternate false, each vertex value selects one corner, so the
            // four passes visit all four corners.
            switch(vertex) {
                case 0:
                    this.forwardTransform(tx, ty, point);
                    if (!alternate) {
                        break;
                    }
                case 1:
                    this.forwardTransform(tx + srcW, ty, point);
                    if (!alternate) {
                        break;
                    }
                case 2:
                    this.forwardTransform(tx, ty + srcH, point);
                    if (!alternate) {
                        break;
                    }
                case 3:
                    this.forwardTransform(tx + srcW, ty + srcH, point);
            }

            maxX = Math.min(maxX, point[0]);
            maxY = Math.min(maxY, point[1]);
            minX = Math.max(minX, point[0]);
            minY = Math.max(minY, point[1]);
            ++vertex;
        }

        // Flooring the minimum and ceiling the maximum keep every corner inside the integer box. A
        // 100x50 image turned 90 degrees gives a box about 50 wide and 100 tall, starting near y
        // -100.
        r.x = (int)Math.floor(maxX);
        r.y = (int)Math.floor(maxY);
        r.width = (int)Math.ceil(minX) - r.x;
        r.height = (int)Math.ceil(minY) - r.y;
    }
}
