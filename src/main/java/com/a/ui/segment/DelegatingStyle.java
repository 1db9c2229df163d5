/*
 * Forwards each style query to an optional delegate context and answers null or false when none is
 * set. Item margins are the exception: without a delegate they fall back to the owning
 * PairLayout's padding.
 */
package com.a.ui.segment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import com.a.events.RenderContext2;

abstract class DelegatingStyle implements RenderContext2 {
  /**
   * Public so it can be reassigned between render calls; transient, so default serialization skips
   * it.
   */
  public transient RenderContext2 delegate;

  private final PairLayout owner;

  DelegatingStyle(PairLayout owner) {
    this.owner = owner;
  }

  public Color getBackground() {
    return (this.delegate == null ? null : this.delegate.getBackground());
  }

  public Color getForeground() {
    return (this.delegate == null ? null : this.delegate.getForeground());
  }

  public boolean isTransparent() {
    return (this.delegate == null ? false : this.delegate.isTransparent());
  }

  public Font getFont() {
    return (this.delegate == null ? null : this.delegate.getFont());
  }

  public Insets getItemMargins() {
    return (this.delegate != null ? this.delegate.getItemMargins() : this.owner.getPadding());
  }

  public Component getSiteComponent() {
    return (this.delegate == null ? null : this.delegate.getSiteComponent());
  }
}
