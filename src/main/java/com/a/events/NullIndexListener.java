/*
 * IndexSetListener that holds nothing: contains is false, size is 0, getValues is empty, and every
 * change, toggle and listener method ignores its arguments, so calls on it never change state.
 */
package com.a.events;

import java.io.Serializable;

public class NullIndexListener implements IndexSetListener, Serializable {
   public boolean contains(int index) {
      return false;
   }

   /**
    * Returns a new empty array rather than null, so callers can iterate over it without a null
    * check.
    */
   public int[] getValues() {
      return new int[0];
   }

   public void addItem(Handler handler) {
   }

   public void removeItem(Handler handler) {
   }

   public void addValues(int[] indices) {
   }

   public void removeValue(int index) {
   }

   public void removeValues(int[] indices) {
   }

   public void addRange(int first, int second) {
   }

   public void toggleValue(int index) {
   }

   public void toggleValues(int[] indices) {
   }

   public void removeRange(int first, int second) {
   }

   public void removeAll() {
   }

   public void setEnabled(boolean enabled) {
   }

   public int size() {
      return 0;
   }
}
