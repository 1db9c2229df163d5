package com.a.ui.segment;

/**
 * Empty implementation of {@link ChangeListener}.
 */
public class ChangeListenerAdapter implements ChangeListener {

  /**
   * Both callbacks do nothing; subclasses override only the ones they need.
   */
  public void formatChanged(SegmentChangeEvent event) {}

  public void editorChanged(SegmentChangeEvent event) {}

}
