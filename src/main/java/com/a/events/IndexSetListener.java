/*
 * Declares the mutating operations on a set of int values, adding to the queries inherited from
 * IntSet.
 */
package com.a.events;

public interface IndexSetListener
    extends IntSet {
  public void addValues(int[] values);

  public void removeValue(int index);

  public void removeValues(int[] indices);

  public void addRange(int start, int last);

  public void toggleValue(int index);

  public void toggleValues(int[] indices);

  public void removeRange(int start, int last);

  public void removeAll();

  public void setEnabled(boolean enabled);

}
