/*
 * Receives a BorderEvent for each add, remove and change notification.
 */
package com.a.ui.segment;

import java.util.EventListener;

public interface SegmentListener
    extends EventListener {
  public void onAdded(BorderEvent e);

  public void onRemoved(BorderEvent e);

  public void onChanged(BorderEvent e);
}
