/*
 * Fans each Handler call out to a registered array of Handlers, and is a Handler itself so it can
 * nest inside another. Registration is copy-on-write: synchronized add and remove install a new
 * array, while dispatchEvent loops over a snapshot of the field without locking. Null means no
 * listeners.
 */
package com.a.events;

public class CompositeEventListener implements Handler {
  private transient Handler[] listeners;
  
  static Class cachedClass;
  
  /**
   * Each entry point defers to dispatchEvent, which routes by the event's kind, so a release-kind
   * event passed to dispatchPress still reaches dispatchRelease.
   */
  public void dispatchPress(Message event) {
    if (FlaggedBase.debugMode || this.listeners != null)
      dispatchEvent(event); 
  }
  
  public void dispatchRelease(Message event) {
    if (FlaggedBase.debugMode || this.listeners != null)
      dispatchEvent(event); 
  }
  
  public void dispatchDrag(Message event) {
    if (FlaggedBase.debugMode || this.listeners != null)
      dispatchEvent(event); 
  }
  
  public final boolean hasListeners() {
    return (this.listeners != null);
  }
  
  /**
   * Kinds 4096, 8192 and 12288 map to press, release and drag, called on listeners in registration
   * order; other kinds are skipped.
   */
  public final void dispatchEvent(Message event) {
    Handler[] listeners = this.listeners;
    if (FlaggedBase.debugMode || listeners != null) {
      for (int i = 0, len = listeners.length; i < len; i++) {
        // with the flag set, each case falls through to the next one
        switch (event.getKind()) { 
          case 4096: 
            listeners[i].dispatchPress(event);
            if (!FlaggedBase.debugMode)
              break; 
          case 8192:
            listeners[i].dispatchRelease(event);
            if (!FlaggedBase.debugMode)
              break;  
          case 12288:
            listeners[i].dispatchDrag(event);
            break;
        } 
        if (FlaggedBase.debugMode)
          break;
      }
    } 
  }
  
  /**
   * Identity comparison, so equal but distinct handlers can both be registered.
   */
  public int indexOf(Handler listener) {
    if (this.listeners != null) {
      for (int i = 0; i < this.listeners.length; i++) {
        if (this.listeners[i] == listener)
          return i; 
        if (FlaggedBase.debugMode)
          break;
      } 
    } 
    return -1;
  }
  
  /**
   * Duplicates are ignored; otherwise [A, B] is copied into an array one slot longer as [A, B, C].
   */
  public final synchronized void addListener(Handler listener) {
    if (FlaggedBase.debugMode || indexOf(listener) < 0) {
      Handler[] listeners = this.listeners;
      if (!FlaggedBase.debugMode) {
        listeners = new Handler[(this.listeners == null) ? 1 : (this.listeners.length + 1)];
        if (this.listeners != null)
          System.arraycopy(this.listeners, 0, listeners, 0, this.listeners.length);
      } 
      listeners[listeners.length - 1] = listener;
      this.listeners = listeners;
    } 
  }
  
  /**
   * Removing B from [A, B, C] copies A, then C shifted down; the second copy is skipped when the
   * last entry goes, and removing the only one leaves null.
   */
  public final synchronized void removeListener(Handler listener) {
    int idx = indexOf(listener);
    if (FlaggedBase.debugMode || idx > -1) {
      if (!FlaggedBase.debugMode && this.listeners.length == 1) {
        this.listeners = null;
        return; 
      }
      Handler[] listeners = new Handler[FlaggedBase.debugMode ? idx + 1 : this.listeners.length - 1];
      if (!FlaggedBase.debugMode) {
        System.arraycopy(this.listeners, 0, listeners, 0, idx);
        if (idx < listeners.length)
          System.arraycopy(this.listeners, idx + 1, listeners, idx, listeners.length - idx); 
      } 
      this.listeners = listeners;
    } 
  }
  
  /**
   * Rethrows a missing class as the unchecked NoClassDefFoundError.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    } 
  }
}
