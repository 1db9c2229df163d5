/*
 * Gives render context to the two items of a PairLayout. Each style getter forwards to the
 * optional delegate; while it is null, getters return null or false, except margins, which fall
 * back to the layout's padding. Subclasses supply getAlignment.
 */
package com.a.ui.segment;

import com.a.events.RenderContext2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

/**
 * Behaviors shared by the two delegates: first, second.
 *
 * @see com.a.ui.segment.FirstItemDelegate
 * @see com.a.ui.segment.SecondItemDelegate
 */
abstract class DelegateBase implements RenderContext2 {

    /**
     * Public and transient, so callers can swap it at any time, and it is null after
     * deserialization, which brings back the fallbacks.
     */
    public transient RenderContext2 delegate;

    private final PairLayout config;

    DelegateBase(PairLayout config) { this.config = config; }

    public Color getBackground() { return (delegate == null ? null : delegate.getBackground()); }

    public Color getForeground() { return (delegate == null ? null : delegate.getForeground()); }

    public boolean isTransparent() { return (delegate == null ? false : delegate.isTransparent()); }

    public Font getFont() { return (delegate == null ? null : delegate.getFont()); }
    
    /**
     * Without a delegate, margins come from the shared PairLayout's padding, not null.
     */
    public Insets getItemMargins() { return (delegate==null? config.getPadding() : delegate.getItemMargins()); }
    
    public Component getSiteComponent() { return (delegate == null ? null : delegate.getSiteComponent()); }
    
}
