/*
 * Paints a panel with an optional border whose horizontal and vertical styles (none, single or
 * double) and shading are turned into a flag set for a BevelBorder painter, and can show a
 * background image loaded by name. Style and shading setters rebuild the painter only on a real
 * change, and each rebuild invalidates and repaints so layout sees the new insets. getInsets adds
 * the superclass insets, the painter's border insets and the padding. The no-argument constructor
 * and updateUI take colours and font from UIManager under keys decoded once in the static block.
 */
package com.fenmevik;

import com.a.ui.segment.BevelBorder;
import com.a.ui.segment.ImagePanel;
import com.a.a.split.BoundsLayout;
import com.lanvitec.ImageLoader;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.Serializable;

import javax.swing.UIManager;

public class PaintedBorderPanel extends ImagePanel implements Serializable
{
    /**
     * Style codes; both setters ignore any value outside 0..2 and keep the old style.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;

    protected int horizontalStyle = MODE_SINGLE;
    protected int verticalStyle = MODE_NONE;
    protected boolean shaded = false;
    /**
     * Null when both styles are MODE_NONE; then no border is painted and it adds no insets.
     */
    protected BevelBorder painter;

    protected Insets padding = new Insets(0, 0, 0, 0);
    protected String imageName;

    public PaintedBorderPanel()
    {
        super(new BoundsLayout());
        // Same three lookups as updateUI, so a look-and-feel change re-applies them.
        setBackground(UIManager.getColor(lookupStrings[0]));
        setForeground(UIManager.getColor(lookupStrings[2]));
        setFont(UIManager.getFont(lookupStrings[1]));
        setOpaque(true);
        focusTraversable = false;
        rebuildPainter();
    }

    public void updateUI()
    {
        super.updateUI();
        setBackground(UIManager.getColor(lookupStrings[0]));
        setForeground(UIManager.getColor(lookupStrings[2]));
        setFont(UIManager.getFont(lookupStrings[1]));
    }

    /**
     * Unlike the default constructor, this one uses SystemColor.control and leaves foreground and
     * font unset; an out-of-range style keeps the field default, MODE_SINGLE horizontally and
     * MODE_NONE vertically.
     */
    public PaintedBorderPanel(int horizontalStyle, int verticalStyle)
    {
        super();
        setLayout(new BoundsLayout());
        setBackground(SystemColor.control);
        setOpaque(true);

        if (horizontalStyle >= MODE_NONE &&
            horizontalStyle <= MODE_DOUBLE)
            this.horizontalStyle = horizontalStyle;

        if (verticalStyle >= MODE_NONE &&
            verticalStyle <= MODE_DOUBLE)
            this.verticalStyle = verticalStyle;

        focusTraversable = false;
        rebuildPainter();
    }

    public void setHorizontalStyle(int horizontalStyle)
    {
        if (horizontalStyle < MODE_NONE ||
            horizontalStyle > MODE_DOUBLE)
            return;
        // Skips the rebuild and repaint when the style is unchanged.
        if (horizontalStyle != this.horizontalStyle) {
            this.horizontalStyle = horizontalStyle;
            rebuildPainter();
        }
    }

    public int getHorizontalStyle()
    {
        return horizontalStyle;
    }

    public void setVerticalStyle(int verticalStyle)
    {
        if (verticalStyle != MODE_NONE &&
            verticalStyle != MODE_SINGLE &&
            verticalStyle != MODE_DOUBLE)
            return;
        if (verticalStyle != this.verticalStyle) {
            this.verticalStyle = verticalStyle;
            rebuildPainter();
        }
    }

    public int getVerticalStyle()
    {
        return verticalStyle;
    }

    public void setShaded(boolean shaded)
    {
        if (shaded != this.shaded) {
            this.shaded = shaded;
            rebuildPainter();
        }
    }

    public boolean isShaded()
    {
        return shaded;
    }

    public void setPadding(Insets newPadding)
    {
        // A null argument passes this check, since equals(null) is false, and is reset to zero
        // insets below rather than stored, because getInsets reads padding's fields.
        if (padding.equals(newPadding))
            return;

        if (newPadding == null) {
            padding = new Insets(0, 0, 0, 0);
        } else {
            // The caller's Insets object is kept as given, so later edits to it change the padding
            // without an invalidate.
            padding = newPadding;
        }
        invalidate();
        repaint(100);
    }

    public Insets getPadding()
    {
        return padding;
    }

    public void setImageName(String imageName)
    {
        // Null or empty names clear the image; any other name must load, or
        // IllegalArgumentException is thrown and the old name and image stay.
        Image image = (imageName == null || imageName.equals("")) ? null :
                      ImageLoader.loadImage(imageName, this);
        if (image != null) {
            ImageLoader.waitForImage(this, image);
            this.imageName = imageName;
            setImage(image);
        } else if (imageName == null || imageName.equals("")) {
            this.imageName = null;
            setImage(null);
        } else {
            throw new IllegalArgumentException(imageName);
        }
    }

    public String getImageName()
    {
        return imageName;
    }

    public Insets getInsets()
    {
        Insets clientInsets = super.getInsets();
        Insets paintInsets = (painter == null) ? new Insets(0, 0, 0, 0) :
                             painter.getBorderInsets();
        // Example: superclass insets of 2, painter insets of 3 and a top padding of 5 give a top
        // inset of 2 + 3 + 5 = 10.
        return new Insets(clientInsets.top + paintInsets.top + padding.top,
                    clientInsets.left + paintInsets.left + padding.left,
                    clientInsets.bottom + paintInsets.bottom + padding.bottom,
                    clientInsets.right + paintInsets.right + padding.right);
    }

    public Dimension getPreferredSize()
    {
        Dimension preferredSize = super.getPreferredSize();
        // A width or height of 10 or less becomes 100, so 8x40 becomes 100x40; getMinimumSize
        // returns this same size.
        if (preferredSize.width <= 10)
            preferredSize.width = 100;
        if (preferredSize.height <= 10)
            preferredSize.height = 100;
        return preferredSize;
    }

    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Dimension size = getSize();

        if (painter != null) {
            // The border is drawn over the full component bounds after the superclass paint, so it
            // lies on top of any image.
            Rectangle bounds = new Rectangle(0, 0, size.width, size.height);
            painter.paint(null, g, bounds, 0, null);
        }
    }

    protected void rebuildPainter()
    {
        if (horizontalStyle == MODE_NONE && verticalStyle == MODE_NONE) {
            painter = null;
            invalidate();
            repaint(100);
            return;
        }

        // 0x400/0x800: stile orizzontale, 0x100/0x200: stile verticale
        int args = 0;
        // Example: MODE_DOUBLE horizontally with MODE_SINGLE vertically gives 0x800 | 0x100 =
        // 0x900.
        switch (horizontalStyle) {
            case MODE_SINGLE: args |= 0x400; break;
            case MODE_DOUBLE: args |= 0x800; break;
        }
        switch (verticalStyle) {
            case MODE_SINGLE: args |= 0x100; break;
            case MODE_DOUBLE: args |= 0x200; break;
        }

        // Shading is read only here, as 4096 in the third argument, which is why setShaded must
        // rebuild the painter.
        painter = new BevelBorder(
            args,
            15,
            shaded ? 4096 : 0
        );

        invalidate();
        repaint(100);
    }

    private static String[] lookupStrings;

    /**
     * Runs once at class load; the constructor and updateUI index these three keys.
     */
    static
    {
        lookupStrings = new String[3];
        lookupStrings[0] = decode("");
        lookupStrings[1] = decode("");
        lookupStrings[2] = decode("");
    }

    // XOR con chiave ciclica di 5 valori
    private static String decode(String encoded)
    {
        // Each char is XORed with the key for i % 5; since XOR is its own inverse, decoding a
        // decoded string returns the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 55; break;
                case 1: key = 6; break;
                case 2: key = 27; break;
                case 3: key = 124; break;
                default: key = 125; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so equal keys share one String instance.
        return new String(chars).intern();
    }
}
