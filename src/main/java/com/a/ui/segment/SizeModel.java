package com.a.ui.segment;

/**
 * The sizes of a row of segments: each segment's size, and the total of the first ones.
 */
public interface SizeModel {

    int sizeAt(int index);

    void setSizeAt(int index, int size);

    /**
     * The sum of the sizes at indices 0 to count-1; sizes 10, 20 and 30 with count 2 give 30.
     */
    int totalSize(int count);
}
