package com.a.ui.segment;

import com.borland.dx.text.ItemFormatter;

import java.awt.Insets;
import java.io.Serializable;

/**
 * A RendererDelegate chained to a DefaultRenderer.
 * 
 * @see com.borland.dx.text.ItemFormatter
 */
public class DefaultCellRenderer extends RendererDelegate implements Serializable {

    /**
     * Chains to a DefaultRenderer with its default settings.
     */
    public DefaultCellRenderer() { super(new DefaultRenderer()); }

    /**
     * Chains to a DefaultRenderer with the given alignment.
     * 
     * @param alignment parameter specifying the text alignment for this renderer.
     */
    public DefaultCellRenderer(int alignment) { super(new DefaultRenderer(alignment)); }

    /**
     * Chains to a DefaultRenderer with the given alignment and insets.
     * 
     * @param alignment parameter specifying the text alignment for this renderer.
     * @param insets parameter used to control the amount of space to leave around the cell.
     */
    public DefaultCellRenderer(int alignment, Insets insets) { super(new DefaultRenderer(alignment, insets)); }

    /**
     * Chains to a DefaultRenderer with the given alignment, insets and formatter.
     * 
     * @param alignment parameter specifying the text alignment for this renderer.
     * @param insets parameter used to control the amount of space to leave around the cell.
     * @param formatter Object to use to convert objects to text.
     * @see com.borland.dx.text.ItemFormatter
     */
    public DefaultCellRenderer(int alignment, Insets insets, ItemFormatter formatter) { super(new DefaultRenderer(alignment, insets, formatter)); }

}
