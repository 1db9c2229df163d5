package com.a.ui.segment;

import java.util.EventListener;

/**
 * Listener for changes reported through {@link SegmentChangeEvent}.
 */
public interface ChangeListener extends EventListener {

  /**
   * Implementations must handle both callbacks; ChangeListenerAdapter gives empty defaults.
   */
  public void formatChanged(SegmentChangeEvent event);

  public void editorChanged(SegmentChangeEvent event);

}
