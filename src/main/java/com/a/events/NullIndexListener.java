package com.a.events;

import java.io.Serializable;

public class NullIndexListener implements IndexSetListener, Serializable {
   public boolean hasIndex(int index) {
      return false;
   }

   public int[] getIndices() {
      return new int[0];
   }

   public void onChanged(Handler handler) {
   }

   public void onReset(Handler handler) {
   }

   public void onAdded(int[] indices) {
   }

   public void onInserted(int index) {
   }

   public void onInsertedAll(int[] indices) {
   }

   public void onMoved(int first, int second) {
   }

   public void onRemoved(int index) {
   }

   public void onRemovedAll(int[] indices) {
   }

   public void onReplaced(int first, int second) {
   }

   public void onClear() {
   }

   public void onEnabledChange(boolean enabled) {
   }

   public int getCount() {
      return 0;
   }
}
