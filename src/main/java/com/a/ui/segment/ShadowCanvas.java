package com.a.ui.segment;

import java.awt.Canvas;
import java.awt.SystemColor;
import java.io.Serializable;

/**
 * Canvas filled with the system control shadow color.
 */
class ShadowCanvas extends Canvas implements Serializable {

    public ShadowCanvas() { 
        super();
        // The canvas paints nothing itself, so only this background color shows.
        setBackground(SystemColor.controlShadow);
    }
 
}
