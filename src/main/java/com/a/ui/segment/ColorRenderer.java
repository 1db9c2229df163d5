/*
 * Paints each cell as a solid rectangle whose color comes from the cell value, and reports the
 * same stored size for every cell. paint asks resolveColor for the color, then fills the whole
 * bounds with it.
 */
package com.a.ui.segment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

import com.a.events.CellRenderer;
import com.a.events.RenderContext2;

public class ColorRenderer
    implements CellRenderer, Serializable
{

    public ColorRenderer(Dimension size)
    {
        this.size = size;
    }

    public ColorRenderer()
    {
        size = new Dimension(10, 10);
    }

    public Dimension getSize()
    {
        return size;
    }

    public void setSize(Dimension size)
    {
        this.size = size;
    }

    public Dimension measure(Object value, Graphics graphics, int cellIndex, RenderContext2 context)
    {
        return getSize();
    }

    public void paint(Object value, Graphics graphics, Rectangle bounds, int cellIndex, RenderContext2 context)
    {
        graphics.setColor(resolveColor(value, graphics, context));
        graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    /**
     * An Integer is read as packed RGB, so 0xFF0000 gives red; a String is parsed as a decimal
     * integer, so "255" gives blue. Anything else, including unparsable text and null, falls back
     * to the context background and then to white.
     */
    protected Color resolveColor(Object value, Graphics graphics, RenderContext2 context)
    {
        if(value instanceof Color)
            return (Color)value;
        if(value instanceof Integer)
            return new Color(((Integer)value).intValue());
        if(value instanceof String)
            try
            {
                return new Color(Integer.valueOf((String)value).intValue());
            }
            catch(NumberFormatException nfe)
            { }
        Color color = context == null ? null : context.getBackground();
        return color == null ? Color.white : color;
    }

    Dimension size;
}
