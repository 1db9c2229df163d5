/*
 * Keeps one int size per index, reads 0 for any index outside the array, grows the array when a
 * write goes past its end, and sums the sizes before an index.
 */
package com.a.ui.segment;

import java.io.Serializable;

public class ArraySizeModel implements SizeModel, Serializable {

  int values[];
  

  public ArraySizeModel() {
    values = new int[0];
  }

  public ArraySizeModel(int values[]) {
    this.values = new int[0];
    if (values == null) {
      return;
    }
    this.values = values;
  }

  public int sizeAt(int index) {
    if (values.length > index && index >= 0) {
      return values[index];
    }
    return 0;
  }

  public void setSizeAt(int index, int value) {
    if (index < values.length) {
      values[index] = value;
      return;
    }
    if (index >= 0) {
      // Writing index 4 into a 2-element array grows it to 5 elements, and the new slots hold 0.
      int[] tmp = new int[index + 1];
      System.arraycopy(values, 0, tmp, 0, values.length);
      values = tmp;
    }
    values[index] = value;
  }

  public int totalSize(int index) {
    // totalSize(k) sums entries 0 to k-1, and k is capped at the array length.
    if (index > values.length) {
      index = values.length;
    }
    int result = 0;
    for (int i = 0; i < index; i++) {
      result += values[i];
    }
    return result;
  }
}
