package com.a.events;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

/**
 * Supplies colors, font, alignment and margins for rendering.
 */
public interface RenderContext2 {

    Color getBackground();
    Color getForeground();
    boolean isTransparent();

    Font getFont();
    int getAlignment();
    Insets getItemMargins();

    Component getSiteComponent();

}
