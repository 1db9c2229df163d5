/*
 * Declares a readable value with adding and removing of ChangeListener2 observers.
 */
package com.a.events;

public interface ValueSource {
  public Object getValue();

  public void addListener(ChangeListener2 listener);

  public void removeListener(ChangeListener2 listener);

}
