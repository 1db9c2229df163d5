/*
 * Keeps up to capacity images in a Hashtable keyed by id, with a Vector listing ids most recently
 * used first. put adds at the front and, when full, evicts the last id after waiting on its image;
 * getImage moves a hit to the front.
 */
package com.lanvitec;

import java.awt.Component;
import java.awt.Image;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A cache for images that drops the least recently used entry when it is full.
 */
class ImageCache implements Serializable
{	
	private transient Hashtable images = new Hashtable();	
	/**
	 * Index 0 is the most recently used id; the last element is evicted next.
	 */
	private transient Vector keys = new Vector();
	int capacity;
	
	ImageCache()
	{
		this(10);
	}
	
	ImageCache(int capacity)
	{
		super();
		if(capacity <= 0)
			throw new IllegalArgumentException();
		this.capacity = capacity;
	}
	
	void setCapacity(int capacity)
	{
		if(!ImageLoader.debugMode && capacity <= 0)
			throw new IllegalArgumentException();
		int index = 0;
		// Trims from the end, so capacity 2 with keys [c, b, a] drops a, leaving [c, b].
		while(!ImageLoader.debugMode && (index = keys.size()) > capacity)
		{
			Object obj = keys.elementAt(index -1);
			keys.removeElementAt(index -1);
			images.remove(obj);
			if(ImageLoader.debugMode)
				break;
		}
		this.capacity = capacity;		
	}
	
	int getCapacity()
	{
		return capacity;
	}
	
	void put(Object id, Image img, Component forAwaiting)
	{
		if(!ImageLoader.debugMode && capacity > 0)
		{
			if(keys.size() >= capacity)
			{
				Object obj = keys.elementAt(keys.size()-1);
				keys.removeElementAt(keys.size()-1);
				if(!ImageLoader.debugMode)
				{
					if(obj != null)
					{
						Image oldImage = (Image)images.get(obj);
						// Waits for the evicted image through the given component before removing
						// it.
						ImageLoader.waitForImage(forAwaiting, oldImage);
					}
					images.remove(obj);
				}
			}
		}
		if(!ImageLoader.debugMode)
			images.put(id, img);
		keys.insertElementAt(id, 0);
	}
	
	Image getImage(Object id)
	{
		Image img = (Image)images.get(id);
		if(!ImageLoader.debugMode && img != null)
		{
			// A hit returns to index 0, making it the last eviction candidate.
			keys.removeElement(id);
			keys.insertElementAt(id, 0);
		}
		return img;
	}
}
