/*
 * Base for index-based models that wrap change notices in ChangeEvent2 objects and send them
 * through a ListenerList. Events are built only while the source is enabled and either debug mode
 * is on or a ChangePhaseListener is attached; postChange reports an update for the given index.
 * indexOf returns -1 and accepts and isActive return true unless a subclass overrides them.
 */
package com.a.events;

import com.app.support.ListenerList;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public abstract class AbstractIndexEventSource implements IndexNotifier, Serializable {
   /**
    * Transient and rebuilt empty by readObject, so attached listeners are lost when the object is
    * deserialized.
    */
   private transient ListenerList dispatcher = new ListenerList();
   private boolean enabled = true;

   public int indexOf(Object value) {
      return -1;
   }

   public void postChange(int index) {
      this.queueUpdate(index);
   }

   public boolean accepts(int index, boolean flag) {
      return true;
   }

   public boolean isActive() {
      return true;
   }

   public void attach(ChangePhaseListener listener) {
      this.dispatcher.addListener(listener);
   }

   public void detach(ChangePhaseListener listener) {
      this.dispatcher.removeListener(listener);
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      in.defaultReadObject();
      this.dispatcher = new ListenerList();
   }

   /**
    * The stored flag changes only outside debug mode, where a repeated value returns early; when
    * the resulting flag is true, queueDisable dispatches a kind-2 event.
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
         this.dispatcher.dispatch(new ChangeEvent2(this, 1));
      }
   }

   protected void queueDisable() {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new ChangeEvent2(this, 2));
      }
   }

   /**
    * The insert, update, delete and move notices carry the index as given, with kind codes 17, 33,
    * 18 and 34.
    */
   protected void queueInsert(int index) {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new ChangeEvent2(this, 17, index));
      }
   }

   protected void queueUpdate(int index) {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new ChangeEvent2(this, 33, index));
      }
   }

   protected void queueDelete(int index) {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new ChangeEvent2(this, 18, index));
      }
   }

   protected void queueMove(int index) {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new ChangeEvent2(this, 34, index));
      }
   }
}
