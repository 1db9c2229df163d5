package com.a.events;

import java.awt.Rectangle;

/**
 * Painter for cells.
 */
public interface CellPainter extends ComponentHandle {

    /**
     * Paints a cell value.
     * @param val - the value of the cell
     * @param bounds - the bounds of the cell
     * @param g - the target to paint on
     */
    public boolean paint(Object val, final Rectangle bounds, final RenderTarget g);

}
