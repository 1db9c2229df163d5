/*
 * Replaces each pixel with an opaque gray equal to the integer mean of its red, green and blue.
 */
package com.sun.image.filter;

import java.awt.image.RGBImageFilter;

public class GrayscaleFilter extends RGBImageFilter {
    public int filterRGB(int x, int y, int rgb) {
        int gray = ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3;
        return -16777216 | gray << 16 | gray << 8 | gray;
    }
}
