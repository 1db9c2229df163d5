/*
 * Holds a mutable integer rectangle (x, y, width, height) that can be copied with clone and
 * compared by value. equals matches only another Bounds whose four fields are all equal, and
 * hashCode mixes the same four fields so that equal instances hash alike.
 */
package com.a.a.split;

import java.io.Serializable;

public class Bounds implements Cloneable, Serializable {

  /**
   * Package-private, so other classes in this package can read the fields directly without the
   * getters.
   */
  int x, y, width, height;

  public Bounds() {
    this(0, 0, 0, 0);
  }

  public Bounds(int x, int y, int w, int h) {
    this.x = x;
    this.y = y;
    this.width = w;
    this.height = h;
  }

  public int getX() {
    return x;
  }

  public void setX(int x) {
    this.x = x;
  }

  public int getY() {
    return y;
  }

  public void setY(int y) {
    this.y = y;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int w) {
    this.width = w;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int h) {
    this.height = h;
  }

  public int hashCode() {
    // Each field after x gets its own multiplier before the XOR; for (1, 2, 3, 4) this is 1 ^ 74 ^
    // 129 ^ 188, which is 118.
    return x ^ (y * 37) ^ (width * 43) ^ (height * 47);
  }

  public boolean equals(Object other) {
    boolean b = (other instanceof Bounds);
    if (b) {
      Bounds o = (Bounds) other;
      if (o.x == x) {
        if (o.y == y) {
          if (o.width == width) {
            return (o.height == height);
          }
        }
      }
    }
    return false;
  }

  public Object clone() {
    return new Bounds(x, y, width, height);
  }

  public String toString() {
    return label + x + "" + y + "" + width + "" + height + "";
  }

  private static String label = "";
}
