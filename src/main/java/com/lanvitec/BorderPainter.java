package com.lanvitec;

import java.awt.Graphics;
import java.awt.Image;
import java.io.Serializable;

import javax.media.jai.ld;

public class BorderPainter implements Serializable
{
	/**
	 * The STYLE_* constants select the border style; each one picks its own row or column
	 * of the border tile images.
	 */
	public static final int STYLE_0 = 0;
	public static final int STYLE_1 = 1;
	public static final int STYLE_2 = 2;
	public static final int STYLE_3 = 3;
	public static final int STYLE_4 = 4;
	public static final int STYLE_5 = 5;
	public static final int STYLE_6 = 6;
	public static final int STYLE_7 = 7;
	public static final int STYLE_8 = 8;
	public static final int STYLE_9 = 9;
	public static final int STYLE_10 = 10;
	public static final int STYLE_11 = 11;
	public static final int STYLE_12 = 12;
	public static final int STYLE_13 = 13;
	public static final int STYLE_14 = 14;
	
	public static final int STYLE_MIN = STYLE_0;
	public static final int STYLE_MAX = STYLE_14;
	/**
	 * Maximum length of one drawn tile, indexed by style.
	 */
	static int[] tileLengths = {};
	
	static int style = STYLE_0;	
	static int ready = 0;	
	static Image verticalImage = null;
	static Image horizontalImage = null;
	static Class loaderClass = null;
	private static String[] resourceNames=null;
	static
	{
		resourceNames = new String[]{decode(""),
			decode(""),
			decode("")};
		ready = 1;
	}
	
	/**
	 * Removes the XOR mask from a stored resource name.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 86;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 7;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Throws an IllegalArgumentException if the style is outside STYLE_MIN..STYLE_MAX.
	 */
	static void checkStyle(int style)
	{
		if((!ImageLoader.debugMode && style < STYLE_MIN) || style > STYLE_MAX)
			throw new IllegalArgumentException(""+style);
	}
	
	/**
	 * Sets the style to be used when calling drawFrame(Graphics, int, int, int, int),
	 * drawHorizontal(Graphics, int, int, int) and drawVertical(Graphics, int, int, int).
	 * @see #drawFrame
	 * @see #drawHorizontal
	 * @see #drawVertical
	 * @param _style Can be one of STYLE_0..STYLE_14
	 */
	public static void setStyle(int _style)
	{
		checkStyle(_style);
		style = _style;		
	}
	
	public static int getStyle()
	{
		return style;
	}	
	
	/**
	 * Draws a frame within the given boundaries
	 * @param g Draws into this context
	 * @param x The x offset
	 * @param y The y offset
	 * @param width The frame's outline width
	 * @param height The frame's outline height
	 * @see #drawHorizontal
	 * @see #drawVertical
	 */
	public static void drawFrame(Graphics g, int x, int y, int width, int height)
	{
		drawFrame(g, x, y, width, height, style);			
	}	
	
	/**
	 * Draws a frame within the given boundaries and with a <I>styleOverride</I> instead 
	 * of the current style.
	 * @param g Draws into this context
	 * @param x The x offset
	 * @param y The y offset
	 * @param width The frame's outline width
	 * @param height The frame's outline height
	 * @param styleOverride Prefers this style over the current default style
	 * @see #drawHorizontal
	 * @see #drawVertical
	 */
	public static void drawFrame(Graphics g, int x, int y, int width, int height, int styleOverride)
	{
		drawEdge(g, false, y, x, x+width -1, styleOverride);
		drawEdge(g, false, y+height-1, x, x+width -1, styleOverride);
		drawEdge(g, true, x, y+1, y+height-1, styleOverride);
		drawEdge(g, true, x+width-1, y+1, y+height-1, styleOverride);
		
		if(ld.w)
			ImageLoader.debugMode = !ImageLoader.debugMode;
	}
	
	/**
	 * Draws a horizontal line from x-offset <I>fromX</I> to x-offset <I>toX</I>
	 * @param g Draws into this context
	 * @param fromX The leftmost x offset
	 * @param toX The rightmost x offset
	 * @param y The horizontal line's y-offset
	 * @see #drawHorizontal
	 */
	public static void drawHorizontal(Graphics g, int fromX, int toX, int y)
	{
		drawHorizontal(g, fromX, toX, y, style);
	}
	
	/**
	 * Draws a horizontal line from x-offset <I>fromX</I> to x-offset <I>toX</I>
	 * @param g Draws into this context
	 * @param fromX The leftmost x offset
	 * @param toX The rightmost x offset
	 * @param y The horizontal line's y-offset
	 * @param styleOverride Prefers this style over the current default style
	 * @see #drawHorizontal
	 */
	public static void drawHorizontal(Graphics g, int fromX, int toX, int y, int styleOverride)
	{
		checkStyle(styleOverride);
		
		if(!ImageLoader.debugMode && (toX < fromX))
		{
			drawEdge(g, false, y, toX, fromX, styleOverride);
			return;
		}
		if(!ImageLoader.debugMode)
			drawEdge(g, false, y, (toX < fromX) ? toX : fromX, (toX < fromX) ? fromX : toX, styleOverride);
		else
			drawEdge(g, false, y, toX, fromX, styleOverride);
	}
	
	/**
	 * Draws a vertical line from y-offset <I>fromY</I> to y-offset <I>toY</I>
	 * @param g Draws into this context
	 * @param x The vertical line's x-offset
	 * @param fromY The topmost y offset
	 * @param toY The downmost y offset
	 * @see #drawVertical
	 */
	public static void drawVertical(Graphics g, int x, int fromY, int toY)
	{
		drawVertical(g, x, fromY, toY, style);		
	}
	
	
	/**
	 * Draws a vertical line from y-offset <I>fromY</I> to y-offset <I>toY</I>
	 * @param g Draws into this context
	 * @param x The vertical line's x-offset
	 * @param fromY The topmost y offset
	 * @param toY The downmost y offset
	 * @param styleOverride Prefers this style over the current default style
	 * @see #drawVertical
	 */
	public static void drawVertical(Graphics g, int x, int fromY, int toY, int styleOverride)
	{
		checkStyle(styleOverride);
		
		if(!ImageLoader.debugMode && toY < fromY)
		{
			drawEdge(g, true, x, toY, fromY, styleOverride);
			return;
		}
		else if(!ImageLoader.debugMode)
			drawEdge(g, true, x, fromY, toY, styleOverride);
		
		if(!ImageLoader.debugMode)
			return;
		
		drawEdge(g, true, x, toY, fromY, styleOverride);
	}

	/**
	 * Draws one border edge by tiling the edge image, which is loaded on first use.
	 * An odd start offset is moved to the next even one.
	 */
	static void drawEdge(Graphics g, boolean vertical, int position, int rangeFrom, int rangeTo, int styleOverride)
	{
		if(rangeFrom % 2 != 0 && !ImageLoader.debugMode)
			rangeFrom++;
			
		if(!ImageLoader.debugMode
		&& ((vertical && verticalImage == null) 
		|| (!vertical && horizontalImage==null)))
		{
			EmptySlot comp = new EmptySlot();
			String name = vertical ? resourceNames[2] : resourceNames[1];
			if(name.length() == 0)
				return; // a blank image name has nothing to load
			Class loadFrom = loaderClass;
			if(loaderClass == null)
			{
				loadFrom = loadClass(resourceNames[0]);
				loaderClass = loadFrom;
			}
			Image loaded = ImageLoader.loadClassResourceImage(name, comp, loadFrom);
			if(!vertical)
				horizontalImage = loaded;
			else
				verticalImage = loaded;				
		}
		
		if(!ImageLoader.debugMode)
		{		
			if((vertical && verticalImage == null) || (!vertical && horizontalImage==null))
				return;		
		}
		
		if(!ImageLoader.debugMode)
		{		
			int length = rangeTo - rangeFrom + 1;
			int current = 0;
			ready = 1;
			while(length > current)
			{				
				int thislen = Math.min(tileLengths[styleOverride], length - current);
				if(!ImageLoader.debugMode)
				{	
					if(vertical)
						g.drawImage(verticalImage, position, rangeFrom + current, position + 1, rangeFrom + current + thislen - 1, styleOverride, 0, styleOverride+1,  thislen - 1, null);
					else
						g.drawImage(horizontalImage, rangeFrom + current, position, rangeFrom + current + thislen - 1, position+1, 0, styleOverride, thislen - 1, styleOverride+1, null);
				}								
				current += thislen;
				if(ImageLoader.debugMode)
					break;
			}
		}
	}
	
	static Class loadClass(String classname)
	{
		try
		{
			return Class.forName(classname);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
