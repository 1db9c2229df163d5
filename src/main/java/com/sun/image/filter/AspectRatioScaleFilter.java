/*
 * Scales images to a size set by two ratios rather than the 100x100 given to the superclass.
 * setDimensions keeps one incoming side and multiplies the other by a quotient of the ratios, and
 * the inherited replication then copies the pixels.
 */
package com.sun.image.filter;

import java.awt.image.ReplicateScaleFilter;

public class AspectRatioScaleFilter extends ReplicateScaleFilter {
    protected double widthRatio;
    protected double heightRatio;
    protected boolean keepAspect;

    public AspectRatioScaleFilter(double widthRatio, double heightRatio) {
        super(100, 100);
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    public void setDimensions(int destWidth, int destHeight) {
        boolean alternate = ScaleSettings.alternate;
        double numerator = this.widthRatio;
        double denominator = this.heightRatio;
        // With ScaleSettings.alternate false, the smaller ratio picks the scaled side: ratios 3
        // and 4 turn 400x300 into 400x225, and ratios 4 and 3 turn it into 300x300.
        if ( !alternate ) {
            if (numerator < denominator) {
                this.destWidth = destWidth;
                this.destHeight = (int)((double)destHeight * (this.widthRatio / this.heightRatio));
                this.srcWidth = destWidth;
                this.srcHeight = destHeight;
                super.setDimensions(destWidth, destHeight);
                return;
            }

            this.destHeight = destHeight;
            numerator = this.heightRatio;
            denominator = this.widthRatio;
        }

        this.destWidth = (int)((double)destWidth * (numerator / denominator));
        this.srcWidth = destWidth;
        this.srcHeight = destHeight;
        super.setDimensions(destWidth, destHeight);
    }
}
