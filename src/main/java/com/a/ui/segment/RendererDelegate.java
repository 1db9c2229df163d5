package com.a.ui.segment;

import com.a.events.CellRenderer;
import com.a.events.RenderContext2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Base class for custom renderers.
 * 
 * Chains to another renderer and supplies the render context to it,
 * optionally filling the cell background first.
 */
public class RendererDelegate implements CellRenderer, RenderContext2,java.io.Serializable{

    /** 
     * Version identifier.
     */
    private static final long serialVersionUID=200L;

    //
    // Flags of the cell being rendered.
    //
    protected int flags;

    //
    // Cell renderer to delegate to.
    //
    protected transient CellRenderer renderer;

    //
    // Render context to delegate to.
    //
    protected transient RenderContext2 styleSource;

    /**
     * The default is false: the background is left unfilled before the chained renderer paints.
     */
    protected boolean opaque = false;

    protected Color
                     selectedForeground = SystemColor.textHighlightText,
                     selectedBackground = SystemColor.textHighlight,
                     defaultForeground = SystemColor.menuText,
                     defaultBackground = SystemColor.menu;

    public RendererDelegate() {}

    public RendererDelegate(CellRenderer renderer) { this.renderer = renderer; }

    public RendererDelegate(CellRenderer renderer,boolean opaque) {
        this.renderer = renderer;
        this.opaque = opaque;
    }

    /**
     * Establishes renderer.
     * <p>
     * @param renderer the delegate renderer to use.
     */
    public void setRenderer(CellRenderer renderer) { this.renderer = renderer; }

    /**
     * @return the renderer to which this delegate is chained.
     */
    public CellRenderer getRenderer() { return renderer; }

    /**
     * @param value the opaqueness.
     */
    public void setOpaque(boolean value) { this.opaque = value; }

    /**
     * @return if the background of the cell is filled with
     * the background color before the renderer paints.
     */
    public boolean isOpaque() { return this.opaque; }

    /**
     * @param value the color used to draw a cell when it is selected.
     */
    public void setSelectedBackground(Color value) { this.selectedBackground = value; }

    /**
     * @return the selected background color.
     */
    public Color getSelectedBackground() { return this.selectedBackground; }

    /**
     * Sets the selected foreground.
     * 
     * @param value the color used to draw a cell when it is selected.
     */
    public void setSelectedForeground(Color value) { this.selectedForeground = value; }

    /**
     * @return the selected foreground color.
     */
    public Color getSelectedForeground() { return this.selectedForeground; }

    /**
     * @param value the default background color.
     */
    public void setDefaultBackground(Color value) { this.defaultBackground = value; }

    /**
     * @return the default background color.
     */
    public Color getDefaultBackground() { return this.defaultBackground;}

    /**
     * Sets the default foreground.
     * 
     * @param value the default foreground color.
     */
    public void setDefaultForeground(Color value) { this.defaultForeground = value; }

    /**
     * @return the default foreground color.
     */
    public Color getDefaultForeground() { return this.defaultForeground; }

    /**
     * Determine the size needed to display the rendered object.
     * <p>
     * @param element the object to render.
     * @param graphics the graphics context of the drawing surface.
     * @param flags the flags of the cell.
     * @param styleSource the render context of the cell.
     * <p>
     * @return the size reported by the chained renderer, or an empty size without one.
     */
    public Dimension measure(Object element, Graphics graphics, int flags, RenderContext2 styleSource) {

            // The context and flags are stored before the call because the chained renderer gets
            // this object as its context and reads its colors through it.
            this.styleSource = styleSource;
            this.flags = flags;

            // With no chained renderer the size is 0 by 0.
            return (renderer == null ? new Dimension() : renderer.measure(element, graphics, flags, this));
    }

    /**
     * Draw the rendered element.
     * <p>
     * @param element the object to render.
     * @param graphics the graphics context of the drawing surface.
     * @param bounds the bounding box for the element's display bounds.
     * @param flags the flags of the cell.
     * @param styleSource the render context of the cell.
     */
    public void paint(Object element, Graphics graphics, Rectangle bounds, int flags, RenderContext2 styleSource) {

        // These fields must be set before the fill, because getBackground depends on the flags.
        this.styleSource = styleSource;
        this.flags = flags;

        if (opaque) {

            // The caller's color is restored, so the chained renderer starts from the same color
            // it would have without the fill.
            Color savedColor = graphics.getColor();
            graphics.setColor(getBackground());
            graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
            graphics.setColor(savedColor);

        }

        // This object is passed instead of the caller's context, so the renderer sees the colors
        // chosen by the flags here.
        if (renderer!=null) renderer.paint(element, graphics, bounds, flags, this);

    }

    // With flag 4 set the own colors are used: the default ones if flag 0x20 is also set, else the selected ones.
    public Color getBackground() {

        // For example, flags 0x24 give defaultBackground and 0x04 give selectedBackground. With
        // 0x20 alone, flag 4 is clear and the style source decides.
        return ((flags & 4) != 0 ? ((flags & 0x20) != 0 ? defaultBackground : selectedBackground) : (styleSource == null ? null : styleSource.getBackground()));

    }
    
    public Color getForeground() {
        
        return ((flags & 4) != 0 ? ((flags & 0x20) != 0 ? defaultForeground : selectedForeground) : (styleSource == null ? null : styleSource.getForeground()));

    }

    /**
     * While flag 4 is set, this always reports opaque, so the own colors get painted.
     */
    public boolean isTransparent() { return ((flags & 4) != 0 ? false : (styleSource == null ? false : styleSource.isTransparent())); }

    public Font getFont() { return (styleSource == null ? null : styleSource.getFont());}

    public int getAlignment() { return (styleSource==null? 0 : styleSource.getAlignment()); }
    
    public Insets getItemMargins() { return (styleSource==null? null : styleSource.getItemMargins()); }
    
    public Component getSiteComponent() { return (styleSource==null? null : styleSource.getSiteComponent()); }

    /**
     * The renderer is transient and is written only when Serializable. The style source is never
     * written.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(renderer instanceof Serializable? renderer : null);
    }

    /**
     * Reads must follow writeObject's order; a null or non-renderer object leaves the renderer
     * null.
     */
    private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException {
        in.defaultReadObject();
        Object tmp = in.readObject();
        if (tmp instanceof CellRenderer) renderer = (CellRenderer)tmp;
    }
}
