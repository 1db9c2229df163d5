package com.a.ui.segment;

import com.a.events.CellRenderer;

/**
 * Paints an item as a raised header button: a raised bevel round its painter.
 */
public class RendererAdapter extends BevelBorder {

    private static final long serialVersionUID = 200L;

    public RendererAdapter(CellRenderer renderer) {
        // Wraps the given painter; RAISED_BEVEL picks the raised style from BevelBorder.
        super(renderer, RAISED_BEVEL);
    }
}
