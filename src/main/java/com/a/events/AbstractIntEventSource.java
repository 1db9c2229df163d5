/*
 * Base for grid models that send IntNotification events carrying a Cell through a ListenerList.
 * Like the other sources, it builds an event only while enabled and when debug mode is on or an
 * IntListener is registered. Row-level notices put -1 in the column and column-level notices put
 * -1 in the row, so listeners can tell which axis changed. postChange reports an update to one
 * cell; the query methods return fixed defaults.
 */
package com.a.events;

import com.app.support.ListenerList;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public abstract class AbstractIntEventSource implements GridModel, Serializable {
   /**
    * Transient; readObject replaces it with an empty list, so registered listeners are not
    * restored after deserialization.
    */
   private transient ListenerList dispatcher = new ListenerList();
   private boolean enabled = true;

   public Cell findRow(Object value) {
      return null;
   }

   public void postChange(int row, int column) {
      this.queueUpdate(row, column);
   }

   public boolean accepts(int row, int column, boolean flag) {
      return true;
   }

   public boolean isActive() {
      return true;
   }

   public boolean isAvailable() {
      return true;
   }

   public void addListener(IntListener listener) {
      this.dispatcher.addListener(listener);
   }

   public void removeListener(IntListener listener) {
      this.dispatcher.removeListener(listener);
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      in.defaultReadObject();
      this.dispatcher = new ListenerList();
   }

   /**
    * Outside debug mode, setting the current value again does nothing; otherwise the value is
    * stored, and a true result sends the kind-2 notice from queueDisable.
    */
   public void setEnabled(boolean enabled) {
      boolean debug = FlaggedBase.debugMode;
      boolean current = this.enabled;
      if (!debug) {
         if (current == enabled) {
            return;
         }

         current = this.enabled = enabled;
      }

      if (current) {
         this.queueDisable();
      }
   }

   protected void queueEnable() {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new IntNotification(this, 1));
      }
   }

   protected void queueDisable() {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new IntNotification(this, 2));
      }
   }

   /**
    * Single-cell notices carry both coordinates: insert uses kind 17 and update uses kind 33.
    */
   protected void queueInsert(int row, int column) {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new IntNotification(this, 17, new Cell(row, column)));
      }
   }

   protected void queueUpdate(int row, int column) {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new IntNotification(this, 33, new Cell(row, column)));
      }
   }

   /**
    * These row notices use column -1. The kind codes here are not the ones used by the same-named
    * methods of the other event sources (delete is 49 here, 18 there), so match listeners on
    * codes, not on method names.
    */
   protected void queueDelete(int row) {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new IntNotification(this, 49, new Cell(row, -1)));
      }
   }

   protected void queueMove(int row) {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new IntNotification(this, 18, new Cell(row, -1)));
      }
   }

   protected void queueReset(int row) {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new IntNotification(this, 34, new Cell(row, -1)));
      }
   }

   /**
    * Column notices use row -1 with kinds 65, 50 and 66; for example, queueSelect(3) sends
    * Cell(-1, 3).
    */
   protected void queueSelect(int column) {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new IntNotification(this, 65, new Cell(-1, column)));
      }
   }

   protected void queueTrim(int column) {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new IntNotification(this, 50, new Cell(-1, column)));
      }
   }

   protected void queueFlush(int column) {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new IntNotification(this, 66, new Cell(-1, column)));
      }
   }
}
