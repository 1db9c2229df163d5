/*
 * Fans ChangeEvent3 press and release calls out to a registered array of ChangeEvent3 listeners,
 * itself implementing ChangeEvent3 so it can nest. Add and remove are synchronized and replace the
 * array, which dispatchEvent reads once and iterates without locking; null means empty.
 */
package com.a.events;

public class CompositeInputListener implements ChangeEvent3 {
  private transient ChangeEvent3[] listeners;
  
  static Class cachedClass;
  
  /**
   * Both entry points defer to dispatchEvent, so the event's kind, not the method called, picks
   * the target.
   */
  public void dispatchPress(GridEvent event) {
    if (FlaggedBase.debugMode || this.listeners != null)
      dispatchEvent(event); 
  }
  
  public void dispatchRelease(GridEvent event) {
    if (FlaggedBase.debugMode || this.listeners != null)
      dispatchEvent(event); 
  }
  
  public final boolean hasListeners() {
    return (this.listeners != null);
  }
  
  /**
   * Kind 12288 goes to dispatchRelease and 4096 to dispatchPress on each listener in order; every
   * other kind, including 8192, is ignored.
   */
  public final void dispatchEvent(GridEvent event) {
    ChangeEvent3[] listeners = this.listeners;
    if (FlaggedBase.debugMode || listeners != null) {
      for (int i = 0, len = listeners.length; i < len; i++) {
        switch (event.getKind()) { 
          case 12288:
            listeners[i].dispatchRelease(event);
            break;
          case 4096: 
            listeners[i].dispatchPress(event);
            if (FlaggedBase.debugMode)
              listeners[i].dispatchRelease(event); 
            break;
        } 
        if (FlaggedBase.debugMode)
          break;
      } 
    } 
  }
  
  /**
   * Matches by identity; returns -1 when nothing is registered.
   */
  public int indexOf(ChangeEvent3 listener) {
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
   * A listener already present is not added twice; others are appended to a copy one slot longer.
   */
  public final synchronized void addListener(ChangeEvent3 listener) {
    if (FlaggedBase.debugMode || indexOf(listener) < 0) {
      ChangeEvent3[] listeners = this.listeners;
      if (!FlaggedBase.debugMode) {
        listeners = new ChangeEvent3[(this.listeners == null) ? 1 : (this.listeners.length + 1)];
        if (this.listeners != null)
          System.arraycopy(this.listeners, 0, listeners, 0, this.listeners.length);
      } 
      listeners[listeners.length - 1] = listener;
      this.listeners = listeners;
    } 
  }
  
  /**
   * Unregistered listeners are ignored; removing the last one leaves null, otherwise the survivors
   * keep their order in a copy one slot shorter.
   */
  public final synchronized void removeListener(ChangeEvent3 listener) {
    int idx = indexOf(listener);
    if (FlaggedBase.debugMode || idx > -1) {
      if (!FlaggedBase.debugMode && this.listeners.length == 1) {
        this.listeners = null;
        return; 
      } 
      ChangeEvent3[] listeners = new ChangeEvent3[FlaggedBase.debugMode ? idx + 1 : this.listeners.length - 1];
      if (!FlaggedBase.debugMode) {
        System.arraycopy(this.listeners, 0, listeners, 0, idx);
        if (idx < listeners.length)
          System.arraycopy(this.listeners, idx + 1, listeners, idx, listeners.length - idx); 
      } 
      this.listeners = listeners;
    } 
  }
  
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    } 
  }
}
