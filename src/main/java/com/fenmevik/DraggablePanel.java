/*
 * A panel, optionally showing an image, whose children are arranged by a WeightedLayout with
 * dividers that the user drags with the mouse. mouseEntered saves the current cursor, and
 * mouseMoved shows a resize cursor over a divider. mousePressed takes the divider under the
 * pointer and its allowed range, disables the enabled children and shows a grip canvas over the
 * divider. mouseDragged moves the divider and the grip together, clamped to that range.
 * mouseReleased hides the grip, re-enables the children it disabled, restores the cursor and
 * validates.
 */
package com.fenmevik;

import com.lanvitec.ImageLoader;
import com.a.ui.segment.ImagePanel;
import com.a.a.split.WeightedLayout;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;

public class DraggablePanel extends ImagePanel
	      implements MouseListener, MouseMotionListener, Serializable
{
	/**
	 * Set once by the static initializer and given to every panel's grip canvas.
	 */
	private static String componentName;
	WeightedLayout layout = new WeightedLayout ();
	/**
	 * Stands in for the divider while it is dragged. It is painted in the grip color and stays
	 * hidden and disabled at other times.
	 */
	Canvas grip = new Canvas ();

    /**
     * The cursor captured on mouseEntered, restored on release or exit.
     */
    Cursor savedCursor;
    /**
     * Bounds of the divider being dragged; x and y follow the drag.
     */
    Rectangle gripBounds;
    /**
     * Range from layout.getDividerRange that clamps the divider's position.
     */
    Rectangle dragLimits;
    /**
     * Panel size at press time with origin 0,0; drags outside it are dropped.
     */
    transient Rectangle startBounds;
    /**
     * Parallel to the children array: it holds the children that the press disabled, and null in
     * every other slot.
     */
    transient Component [] disabledComponents;
    /**
     * Pointer distance from the divider's left edge, so that the divider does not jump to the
     * cursor; gripOffset is the same distance from the top edge.
     */
    int dragOffset;
    boolean hovering = false;
    boolean dragging = false;
    /**
     * True when the grabbed divider is wider than it is tall, so that it moves up and down.
     */
    boolean vertical;
    String imageName;
    int gripOffset;

    public DraggablePanel ()
    {
        // Children are placed by the WeightedLayout installed at the end of the constructor.
        super (null);

        setFocusTraversable (false);
        grip.setName (componentName);
        add (grip);
        grip.setVisible (false);
        // Disabled here so the press loop never records the grip among the children to restore.
        grip.setEnabled (false);
        setGripColor (Color.black);
        layout.setGap (2);

        addMouseListener (this);
        addMouseMotionListener (this);
        super.setLayout (layout);
    }

    public void setGap (int gap) { layout.setGap (gap); }
    public int getGap () { return layout.getGap (); }
    public void setGripColor (Color c) { grip.setBackground (c); }
    public Color getGripColor () { return grip.getBackground (); }

    /**
     * With Flags.guard at zero, null or "" clears both the image and its name. Any other name is
     * loaded and waited for before it is shown. A name that loads nothing throws
     * IllegalArgumentException carrying that name.
     */
    public void setImage (String image)
    {
        if (Flags.guard == 0) {
            if (image == null) {
                imageName = null;
                setImage ((Image) null);
                return;
            }
        }

        if (Flags.guard == 0) {
            if (image.equals ("")) {
                imageName = null;
                setImage ((Image) null);
                return;
            }
        }

        Image img = ImageLoader.loadImage (image, this);

        if (Flags.guard == 0) {
            if (img != null) {
                ImageLoader.waitForImage (this, img);
                imageName = image;
                setImage (img);
                return;
            }
        }

        throw new IllegalArgumentException (image);
    }

    /**
     * The name last passed to setImage that loaded, or null after clearing.
     */
    public String getImage2 ()
    {
        return imageName;
    }

    /**
     * Any manager that is not a WeightedLayout, including null, is silently ignored, because the
     * drag code relies on dividerAt, getDividerRange and moveDivider.
     */
    public void setLayout (LayoutManager l)
    {
        if (l instanceof WeightedLayout) {
            layout = (WeightedLayout) l;
            super.setLayout (layout);
        }
    }

    public void mousePressed (MouseEvent e)
    {
        // Events that come from children are ignored, since the coordinates must be in this
        // panel's space.
        if (e.getComponent () != this)
            return;

        if (Flags.guard == 0) {
            if (!hovering)
                return;
        }

        int x = e.getX ();
        int y = e.getY ();

        // dividerAt yields null when the press is not on a divider, which ends the press without
        // starting a drag.
        if (Flags.guard == 0) {
            if (hovering)
                gripBounds = layout.dividerAt (x, y);
        }

        Rectangle r = gripBounds;

        if (Flags.guard == 0) {
            if (r == null)
                return;

            dragLimits = layout.getDividerRange ();
            r = gripBounds;
        }

        // A wide, flat divider records its vertical offset. For example, bounds (0,120,300,4)
        // pressed at y=122 give gripOffset 2.
        if (r.width > gripBounds.height) {
            vertical = true;
            gripOffset = y - gripBounds.y;

            if (Flags.guard != 0) {
                vertical = false;
                dragOffset = x - gripBounds.x;
            }
        }
        else {
            vertical = false;
            dragOffset = x - gripBounds.x;
        }

        dragging = true;
        // Only the size is copied, so this rectangle starts at 0,0.
        startBounds = new Rectangle (getSize ());
        int i = 0;
        Component [] components = getComponents ();
        disabledComponents = new Component [components.length];

        // the children stay disabled while the divider is dragged
        while (i < components.length) {
            if (Flags.guard != 0)
                break;

            // Only children that are enabled now are recorded, so a child that was already
            // disabled stays disabled after release.
            if (components [i].isEnabled ()) {
                disabledComponents [i] = components [i];
                components [i].setEnabled (false);
            }

            ++i;
        }

        // the grip goes in front of the other children
        if (i >= components.length)
            add (grip, 0);
        // The grip is shown exactly over the divider that was grabbed.
        grip.setBounds (gripBounds.x, gripBounds.y, gripBounds.width, gripBounds.height);
        grip.setVisible (true);
    }

    public void mouseReleased (MouseEvent e)
    {
    	// The grip is hidden on every release, whether or not a drag ran.
    	grip.setVisible (false);

        if (Flags.guard == 0) {
            if (dragging) {
                dragging = false;
                int i = 0;

                while (true) {
                    if (Flags.guard != 0)
                        break;

                    if (Flags.guard == 0) {
                        // Null slots are skipped, because only the children that the press
                        // disabled were stored.
                        if (i < disabledComponents.length) {
                            if (disabledComponents [i] != null)
                                disabledComponents [i].setEnabled (true);

                            ++i;
                        }
                        else
                            break;
                    }
                    else
                        disabledComponents [i].setEnabled (true);
                }

                setCursor (savedCursor);
            }
        }

        // validate() runs on every release, dragging or not.
        validate ();
    }

    public void mouseClicked (MouseEvent e)
    {
    }

    public void mouseExited (MouseEvent e)
    {
    	// While dragging, the saved cursor is not restored, so the resize cursor stays until
    	// release.
    	hovering = false;

        if (Flags.guard == 0) {
            if (savedCursor == null)
                return;
        }

        if (Flags.guard == 0) {
            if (dragging)
                return;
        }

        setCursor (savedCursor);
    }

    public void mouseEntered (MouseEvent e)
    {
    	hovering = true;

        if (Flags.guard == 0) {
            if (dragging)
                return;
        }

        // Skipped during a drag, so that the resize cursor is never saved as the one to restore.
        savedCursor = getCursor ();
    }

    public void mouseMoved (MouseEvent e)
    {
        if (Flags.guard == 0) {
            // A plain move means no button is held, so any unfinished drag is cleared.
            dragging = false;

            if (e.getComponent () != this)
                return;
        }

        int x = e.getX ();
        int y = e.getY ();
        // With Flags.guard at zero: no divider gives the default cursor, a divider wider than tall
        // gives N_RESIZE, and any other divider gives E_RESIZE.
        Rectangle r = layout.dividerAt (x, y);

        if (Flags.guard == 0) {
            if (r == null) {
                setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
                return;
            }
        }

        if (r.width > r.height) {
            setCursor (Cursor.getPredefinedCursor (Cursor.N_RESIZE_CURSOR));

            if (Flags.guard == 0)
                return;
        }

        setCursor (Cursor.getPredefinedCursor (Cursor.E_RESIZE_CURSOR));

        if (Flags.guard == 0)
            return;

        setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
    }

    public void mouseDragged (MouseEvent e)
    {
    	int newY;
        int newX;

        if (Flags.guard == 0) {
            if (!dragging)
                return;
        }

        // Defaults to the current position, so the divider stays put unless a new offset is
        // computed below.
        newX = gripBounds.x;
        newY = gripBounds.y;

        int y = e.getY ();
        int x = e.getX ();

        // drags outside the panel are ignored
        if (Flags.guard == 0) {
            // These checks need 0 < y < height and 0 < x < width, measured against the size
            // captured at press time.
            if (y <= startBounds.y)
                return;
        }

        if (Flags.guard == 0) {
            if (y >= startBounds.y + startBounds.height)
                return;
        }

        if (Flags.guard == 0) {
            if (x <= startBounds.x)
                return;
        }

        if (Flags.guard == 0) {
            if (x >= startBounds.x + startBounds.width)
                return;
        }

        int offset;

        if (Flags.guard == 0) {
            if (!vertical) {
                // Clamped to dragLimits.x through dragLimits.x + width - 1. For example, limits
                // x=50 and width 200 allow 50 to 249, so pointer x=300 with dragOffset 2 gives
                // 298, which is clamped to 249.
                offset = x - dragOffset;

                if (offset > dragLimits.x + dragLimits.width - 1)
                    offset = dragLimits.x + dragLimits.width - 1;
                else if (offset < dragLimits.x)
                    offset = dragLimits.x;

                newX = offset;
                newY = gripBounds.y;
            }
            else {
                // The same clamp on the y axis, using gripOffset and the height of the range.
                offset = y - gripOffset;

                if (offset < dragLimits.y)
                    offset = dragLimits.y;
                else if (offset > dragLimits.y + dragLimits.height - 1)
                    offset = dragLimits.y + dragLimits.height - 1;

                newX = gripBounds.x;
                newY = offset;
            }
        }

        // The layout, gripBounds and the grip canvas all get the same position, keeping the next
        // drag step consistent.
        layout.moveDivider (newX, newY);
        gripBounds.x = newX;
        gripBounds.y = newY;
        grip.setLocation (newX, newY);
    }

    public Dimension getPreferredSize ()
    {
        Dimension dimension = super.getPreferredSize ();

        if (Flags.guard == 0) {
            // Each axis is checked on its own. For example, a preferred size of 10x40 becomes
            // 100x40.
            if (dimension.width == 10)
                dimension.width = 100;
        }

        if (Flags.guard == 0) {
            if (dimension.height == 10)
                dimension.height = 100;
        }

        return dimension;
    }

	// decodes the name given to the grip canvas
	static
	{
		char [] chars = "".toCharArray ();

		for (int i = 0; i < chars.length; i++)
			chars [i] = (char) (chars [i] ^ (i % 5 == 0 ? 97 : (i % 5 == 1 ? 98 : (i % 5 == 2 ? 98 : (i % 5 == 3 ? 25 : 90)))));

		// Interned, so every grip gets the same String instance.
		componentName = new String (chars).intern ();
	}
}
