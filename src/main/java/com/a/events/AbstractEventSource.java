/*
 * Base for tree-node models that turns change notices into Event2 objects sent through a
 * ListenerList. Each queue method builds an event only when the source is enabled and either
 * FlaggedBase.debugMode is set or a listener is registered, so an unobserved source creates no
 * events. postChange goes to queueUpdate, and the other query methods return fixed defaults for
 * subclasses to override.
 */
package com.a.events;

import com.app.support.ListenerList;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public abstract class AbstractEventSource implements Context, Serializable {
   /**
    * Transient, so it is not serialized; readObject installs a fresh empty list, which means
    * listeners do not survive a serialization round trip.
    */
   private transient ListenerList dispatcher = new ListenerList();
   private boolean enabled = true;

   public TreeNode2 toNode(Object value) {
      return null;
   }

   public void postChange(TreeNode2 node) {
      this.queueUpdate(node);
   }

   public boolean accepts(TreeNode2 node) {
      return true;
   }

   public boolean isActive() {
      return true;
   }

   public void addListener(PhaseListener listener) {
      this.dispatcher.addListener(listener);
   }

   public void removeListener(PhaseListener listener) {
      this.dispatcher.removeListener(listener);
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      in.defaultReadObject();
      this.dispatcher = new ListenerList();
   }

   /**
    * Outside debug mode, passing the current value returns early; otherwise the new value is
    * stored, and if it is true the kind-2 event from queueDisable is queued. In debug mode the
    * stored flag is left unchanged, and the event depends on its existing value.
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

   /**
    * The queue methods differ only in the kind code given to Event2 and in whether a node is
    * attached; enabled is checked first, so a disabled source never queries the listener list.
    */
   protected void queueEnable() {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new Event2(this, 1));
      }
   }

   protected void queueDisable() {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new Event2(this, 2));
      }
   }

   protected void queueInsert(TreeNode2 node) {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new Event2(this, 17, node));
      }
   }

   protected void queueUpdate(TreeNode2 node) {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new Event2(this, 33, node));
      }
   }

   protected void queueDelete(TreeNode2 node) {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new Event2(this, 18, node));
      }
   }

   protected void queueMove(TreeNode2 node) {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new Event2(this, 34, node));
      }
   }

   protected void queueReset(TreeNode2 node) {
      if (this.enabled && (FlaggedBase.debugMode || this.dispatcher.hasListeners())) {
         this.dispatcher.dispatch(new Event2(this, 50, node));
      }
   }
}
