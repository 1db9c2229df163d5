package com.a.ui.segment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

import com.a.events.CellRenderer;
import com.a.events.ComponentHandle;
import com.a.events.RenderTarget;
import com.toolkit.grid.view.GridView;

/**
 * SITE 지시자의  style을 제어한다. 
 *
 */
public class ItemStyle implements Cloneable, RenderTarget, Serializable {
	private static final long serialVersionUID = 200L;
    
    public static final int PROP_TEXT = 0;
    
    public static final int PROP_INDEX = 1;
    
    public static final int PROP_FONT = 2;
    
    public static final int PROP_ALIGNMENT = 3;
    
    public static final int PROP_BACKGROUND = 4;
    
    public static final int PROP_FOREGROUND = 5;
    
    public static final int PROP_SECONDARY_TEXT = 6;
    
    public static final int PROP_PADDING = 7;
    
    public static final int PROP_MARGINS = 8;
    
    public static final int PROP_RENDERER = 9;
    
    public static final int PROP_SELECTOR = 10;
     
    /**
     * Constructs an empty <tt>ItemStyle</tt>.
     */
    public ItemStyle() {
        super();
    }
    
    /**
     * Constructs an <tt>ItemStyle</tt> with the given <tt>index</tt> as a parameter.
     * @param index the index bound to the begining tag to which the <tt>ItemStyle</tt>
     *              belongs.
     */
    public ItemStyle(int index) {
        super();
        
        this.index = index;
    }
    
    /**
     * Constructs a clone of the <code>ItemStyle</code>
     * @param the source <code>ItemStyle</code> to be cloned.
     */
    public ItemStyle (ItemStyle is) {
        super();
        
        this.text = is.getText();
        this.index = is.getIndex();
        this.font = is.getFont();
        this.alignment = is.getAlignment();
        this.background = is.getBackground();
        this.foreground = is.getForeground();
        this.secondaryText = is.getSecondaryText();
        this.padding = is.getPadding();
        this.margins = is.getItemMargins();
        this.renderer = is.getRenderer();
        this.selector = is.getSelector();
        
        this.textChanged = is.textChanged;
        this.indexChanged = is.indexChanged;
        this.fontChanged = is.fontChanged;
        this.alignmentChanged = is.alignmentChanged;
        this.backgroundChanged = is.backgroundChanged;
        this.foregroundChanged = is.foregroundChanged;
        this.secondaryTextChanged = is.secondaryTextChanged;
        this.paddingChanged = is.paddingChanged;
        this.marginsChanged = is.marginsChanged;
        this.rendererChanged = is.rendererChanged;
        this.selectorChanged = is.selectorChanged;
        
        this.host = is.getHost();
    }
    
    public Object clone() {
        return new ItemStyle(this);
    }
     
    /**
     * Gets the item text.
     * @return the item text specified by String.
     */
    public String getText() {
        return this.text;
    }
    
    /**
     * Sets the item text.
     * @param the item text to be set.
     */
    public void setText(String text) {
        if (text == this.text) {
            return;
        }
        
        if (this.text != null) {
            if (this.text.equals(text)) {
                return;
            }
        
            this.text = text;
        
            textChanged = true;
        } else {
            this.text = text;
        
            textChanged = true;
        }
        
        if (this.host == null) {
            return;
        }
        host.itemStyleChanged(this, PROP_TEXT);
    }
    
    /**
     * Gets the index bound to the begining tag.
     * @return the integer index.
     * @see #setIndex(int)
     */
    public int getIndex() {
        return this.index;
    }
    
    /**
     * Sets the index bound to the begining tag to which the <code>ItemStyle</code> belongs.
     * @param index the integer index of the beginning site(tag) to which the <code>ItemStyle</code> belongs.
     */
    public void setIndex(int index) {
        if (this.index == index) {
            return;
        }
        
        this.index = index;
        
        indexChanged = true;
        
        if (host == null) {
            return;
        }
        host.itemStyleChanged(this, PROP_INDEX);
    }
    
    /**
     * Gets the item font.
     * @return the instance of the font specified by Font.
     */
    public Font getFont() {
        return this.font;
    }
    
    /**
     * Sets the item font.
     * @param the instance of the font specified by Font.
     */
    public void setFont(Font font) {
        if (font == this.font) {
            return;
        }
        
        if (this.font != null) {
            if (this.font.equals(font)) {
                return;
            }
        
            this.font = font;
        
            fontChanged = true;
        } else {
            this.font = font;
        
            fontChanged = true;
        }
        
        if (this.host == null) {
            return;
        }
        host.itemStyleChanged(this, PROP_FONT);
    }
    
    /**
     * Gets the alignment of this item.
     * @return the item alignment.
     * @see #setAlignment(int)
     */
    public int getAlignment() {
        return this.alignment;
    }
    
    /**
     * Sets the alignment for this item.
     * @param alignment the item alignment.
     */
    public void setAlignment(int alignment) {
        if (this.alignment == alignment) {
            return;
        }
        
        this.alignment = alignment;
        
        alignmentChanged = true;
        
        if (host == null) {
            return;
        }
        host.itemStyleChanged(this, PROP_ALIGNMENT);
    }
    
    /**
     * Gets the background color of the item.
     * @return the background color.
     * @see #setBackground(Color)
     */
    public Color getBackground() {
        return this.background;
    }
    
    /**
     * Sets the background color of the item.
     * @param background the background color.
     */
    public void setBackground(Color background) {
        if (background  == this.background) {
            return;
        }
        
        if (this.background != null) {
            if (this.background.equals(background)) {
                return;
            }
        
            this.background = background;
        
            backgroundChanged = true;
        } else {
            this.background = background;
        
            backgroundChanged = true;
        }
        
        if (host == null) {
            return;
        }
        host.itemStyleChanged(this, PROP_BACKGROUND);
    }
    
    /**
     * Gets the foreground color of the item.
     * @return the foreground color.
     * @see #setForeground(Color)
     */
    public Color getForeground() {
        return this.foreground;
    }
    
    /**
     * Sets the foreground color of the item.
     * @param foreground the foreground color.
     */
    public void setForeground(Color foreground) {
        if (foreground == this.foreground) {
            return;
        }
        
        if (this.foreground != null) {
            if (this.foreground.equals(foreground)) {
                return;
            }
        
            this.foreground = foreground;
        
            foregroundChanged = true;
        } else {
            this.foreground = foreground;
        
            foregroundChanged = true;
        }
        
        if (host == null) {
            return;
        }
        host.itemStyleChanged(this, PROP_FOREGROUND);
    }
    
    /**
     * Gets the secondary text of the item.
     * @return the secondary text.
     * @see #setSecondaryText(String)
     */
    public String getSecondaryText() {
        return this.secondaryText;
    }
    
    /**
     * Sets the secondary text of the item.
     * @param secondaryText the secondary text.
     */
    public void setSecondaryText(String secondaryText) {
        if (secondaryText == this.secondaryText) {
            return;
        }
        
        if (this.secondaryText != null) {
            if (this.secondaryText.equals(secondaryText)) {
                return;
            }
        
            this.secondaryText = secondaryText;
        
            secondaryTextChanged = true;
        } else {
            this.secondaryText = secondaryText;
        
            secondaryTextChanged = true;
        }
        
        if (this.host == null) {
            return;
        }
        host.itemStyleChanged(this, PROP_SECONDARY_TEXT);
    }
    
    /**
     * Gets the padding between the text and the item border.
     * @return the padding.
     * @see #setPadding(int)
     */
    public int getPadding() {
        return this.padding;
    }
    
    /**
     * Sets the padding between the text and the item border.
     * @param pad the padding.
     */
    public void setPadding(int pad) {
        if (this.padding == pad) {
            return;
        }
        
        this.padding = pad;
        
        paddingChanged = true;
        
        if (this.host == null) {
            return;
        }
        host.itemStyleChanged(this, PROP_PADDING);
    }
    
    /**
     * Gets the margins of the item.
     * @return the margins.
     */
    public Insets getItemMargins() {
        return this.margins;
    }
    
    /**
     * Sets the margins of the item.
     * @param margins the margins.
     */
    public void setItemMargins(Insets margins) {
        if (margins == this.margins) {
            return;
        }
        
        if (this.margins != null) {
            if (this.margins.equals(margins)) {
                return;
            }
        
            this.margins = margins;
        
            marginsChanged = true;
        } else {
            this.margins = margins;
        
            marginsChanged = true;
        }
        
        if (this.host == null) {
            return;
        }
        host.itemStyleChanged(this, PROP_MARGINS);
    }
    
    /**
     * Gets the cell renderer.
     * @return the cell renderer.
     * @see #setRenderer(CellRenderer)
     * @see CellRenderer
     */
    public CellRenderer getRenderer() {
        return this.renderer;
    }
    
    /**
     * Sets the cell renderer.
     * @param renderer the cell renderer
     */
    public void setRenderer(CellRenderer renderer) {
        if (this.renderer == renderer) {
            return;
        }
        
        this.renderer = renderer;
        
        rendererChanged = true;
        
        if (this.host == null) {
            return;
        }
        this.host.itemStyleChanged(this, PROP_RENDERER);
    }
    
    /**
     * Gets the selector.
     * @return the selector.
     * @see #setSelector(ComponentHandle)
     */
    public ComponentHandle getSelector() {
        return this.selector;
    }
    
    /**
     * Sets the selector.
     * @param selector the selector.
     */
    public void setSelector(ComponentHandle selector) {
        if(this.selector == selector) {
            return;
        }
         
        this.selector = selector;
         
        selectorChanged = true;
         
        if(this.host == null) {
            return;
        } else {
            this.host.itemStyleChanged(this, PROP_SELECTOR);
        }
    }
    
    public void clearChanges() {
        textChanged = false;
        indexChanged = false;
        fontChanged = false;
        alignmentChanged = false;
        backgroundChanged = false;
        foregroundChanged = false;
        secondaryTextChanged = false;
        paddingChanged = false;
        marginsChanged = false;
        rendererChanged = false;
        selectorChanged = false;
    }
    
    public GridView getHost() {
        return this.host;
    }
    
    public void setHost(GridView host) {
        this.host = host;
    }
    
    public boolean isTransparent() {
        if(this.host == null) {
            return false;
        } else {
            return this.host.isTransparent();
        }
    }
    
    public Component getSiteComponent() {
        return (this.host == null) ? null : this.host;
    }
    
    public void setHighlighted(boolean value) {
        if(this.host == null) {
            return;
        }
        
        this.host.setHighlighted(value);
    }
    
    public Point getLocation() {
        if(this.host == null) {
            return null;
        }
        return this.host.getItemLocation();
    }
    
    public Graphics getPaintGraphics() {
        if(this.host == null) {
            return null;
        }
        
        return this.host.getPaintGraphics();
    }
    
    private void writeObject(ObjectOutputStream oos) throws IOException {
        // Default serializable field을 쓴다.
        oos.defaultWriteObject();
        
        Hashtable table = new Hashtable(2);
        
        boolean flag = this.renderer instanceof Serializable;
        if(flag) {
            table.put("", this.renderer);
        } 
        
        flag = this.selector instanceof Serializable;
        if(flag) {
            table.put("", this.selector);
        }
        
        oos.writeObject(table);
        
    }
    
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
    
        Hashtable table = (Hashtable) ois.readObject();
        
        Object t1 = table.get("");
        boolean flag = t1 instanceof CellRenderer;
        if(flag) {
            this.renderer = (CellRenderer) t1;
        }
        
        t1 = table.get("");
        flag = t1 instanceof ComponentHandle;
        if(flag) {
            this.selector = (ComponentHandle) t1;
        }
    }
    
    protected String text;
    
    protected int index = -1;
    
    protected Font font;
    
    protected int alignment;
    
    protected Color background;
    
    protected Color foreground;
    
    protected String secondaryText;
    
    protected int padding;
    
    protected Insets margins;
    
    protected transient CellRenderer renderer;
    
    protected transient ComponentHandle selector;
        
    protected boolean textChanged;
    
    protected boolean indexChanged;
    
    protected boolean fontChanged;
    
    protected boolean alignmentChanged;
    
    protected boolean backgroundChanged;
    
    protected boolean foregroundChanged;
    
    protected boolean secondaryTextChanged;
    
    protected boolean paddingChanged;
    
    protected boolean marginsChanged;
    
    protected boolean rendererChanged;
    
    protected boolean selectorChanged;
    
    GridView host;
}
