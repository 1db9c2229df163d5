/*
 * A combo box used as an in-place cell editor. It stays hidden at zero size until render selects
 * the value, places the box over the cell, copies the target's colors and font, then shows and
 * focuses it. It listens to its own key events, so the arrow keys step the selection and typed
 * characters jump among items by their first letter. setVisible2 hides it again.
 */
package com.a.ui.segment;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Date;

import javax.swing.JComboBox;

import com.a.events.ComponentHandle;
import com.a.events.RenderTarget;

public class KeySearchComboBox
	extends JComboBox
	implements ComponentHandle, KeyListener, Serializable
{
	
	public KeySearchComboBox()
	{
		setLightWeightPopupEnabled(false);
		setBounds(0, 0, 0, 0);
		setVisible(false);
		addKeyListener(this);
	}

	public KeySearchComboBox(String items[])
	{
		this();
		removeAllItems();
		for(int i = 0; i < items.length; i++)
		{
			addItem(items[i]);
		}

	}

	public Object getValue()
	{
		return getSelectedItem();
	}

	public Component getComponent()
	{
		return this;
	}

	public void render(Object value, Rectangle constraints, RenderTarget target)
	{
		if(value != null)
		{
			setSelectedItem(value.toString());
		}
		updateBounds(constraints);

		if(target != null)
		{
			setBackground(target.getBackground());
			setForeground(target.getForeground());
			setFont(target.getFont());
		}

		setVisible(true);
		requestFocus();

		// When the target supplies a location, a synthetic mouse press at 0,0 is sent to this box,
		// with the target's site component as its source.
		Point mouse = (target != null ? target.getLocation() : null);
		if(mouse != null)
		{
			dispatchEvent(new MouseEvent(target.getSiteComponent(), MouseEvent.MOUSE_PRESSED,
				(new Date()).getTime(), 0, 0, 0, 1, false));
		}
	}

	public void updateBounds(Rectangle constraints)
	{
		// at most six rows high, limited by the given height
		int height = 0;
		Font font = getFont();
		Graphics g = getGraphics();
		// Without a font or an available Graphics, height stays 0, so the box gets zero height.
		FontMetrics fm = (font != null ? (g != null ? g.getFontMetrics(font) : null) : null);
		if(fm != null)
		{
			// With a 15-pixel line and 10 items this gives 90 pixels; a cell 40 high then caps the
			// box at 40.
			height = fm.getHeight() * (getItemCount() < 6 ? getItemCount() : 6);
		}
		int x = constraints.x,
			y = constraints.y,
			width = constraints.width,
			length = constraints.height < height ? constraints.height : height;
		setBounds(x, y, width, length);
	}

	public boolean isEditing()
	{
		return true;
	}

	public void setVisible2(boolean visible)
	{
		setBounds(0, 0, 0, 0);
		setVisible(false);
	}

	public void keyPressed(KeyEvent event)
	{
		int keyCode = event.getKeyCode();
		int selIdx = getSelectedIndex();
		switch(keyCode)
		{
			case KeyEvent.VK_DOWN:
				// Alt+Down is left unconsumed for other handlers.
				if(event.isAltDown())
				{
					return;
				}
				if(selIdx < getItemCount() - 1)
				{
					setSelectedIndex(selIdx + 1);
				}
				event.consume();
				return;

			case KeyEvent.VK_UP:
				if(selIdx > 0)
				{
					setSelectedIndex(selIdx - 1);
				}
				event.consume();
				return;

			default:
				return;
		}
	}

	public void keyReleased(KeyEvent event)
	{
	}

	public void keyTyped(KeyEvent event)
	{
		Object value = getSelectedItem();
		if(!(value instanceof String))
		{
			return;
		}
		String key = value.toString();
		char keyChar = event.getKeyChar();
		// An empty selected string has no first letter, so it never equals the typed key.
		char keyChLC = key.length() > 0 ? key.toLowerCase().charAt(0) : KeyEvent.CHAR_UNDEFINED;
		if(keyChar == KeyEvent.CHAR_UNDEFINED)
		{
			return;
		}
		// jump to the first match unless the selection already starts with the typed key,
		// in which case cycle through the matching items
		int hits[] = new int[0];
		for(int i = 0; i < getItemCount(); i++)
		{
			Object child = getItemAt(i);
			if(child instanceof String)
			{
				String name = child.toString();
				if(name.length() > 0 && name.charAt(0) == keyChar)
				{
					// The typed key is matched case-sensitively, but it is compared with the
					// selection's lowercased first letter. If the two differ, the first match is
					// taken at once: with "apple" selected, typing 'b' selects the first item
					// starting with 'b'.
					if(keyChLC != keyChar)
					{
						setSelectedIndex(i);
						return;
					}
					int temp[] = hits;
					hits = new int[temp.length + 1];
					System.arraycopy(temp, 0, hits, 0, temp.length);
					hits[hits.length - 1] = i;
				}
			}
		}
		if(hits.length <= 0)
		{
			return;
		}
		int selIdx = getSelectedIndex();
		// Picks the first hit after the selection, and wraps to the first hit when the selection
		// is the last hit. With hits {1, 4, 7}, selection 4 moves to 7 and selection 7 moves to 1.
		for(int i = 0; i < hits.length; i++)
		{
			if(hits[i] > selIdx)
			{
				setSelectedIndex(hits[i]);
				return;
			}
			if(i == hits.length - 1 && hits[i] == selIdx)
				setSelectedIndex(hits[0]);
		}

	}
}
