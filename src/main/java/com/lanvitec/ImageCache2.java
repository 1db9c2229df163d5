package com.lanvitec;

import java.awt.Component;
import java.awt.Image;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

// <p>This is a cache mechanism that internally stores key/image pairs.
// Objects are identified by a key (any object).
//
class ImageCache2 implements Serializable
{
	private transient Hashtable imagesByKey = new Hashtable();
	private transient Vector keyOrder = new Vector();
	int capacity;

	// <p>Creates a new image cache with a default capacity.
	ImageCache2()
	{
		this(10);
	}
	
	// <p>Creates a new image cache with the specified initial capacity.
	ImageCache2(int cap)
	{
		if (ImageLoader.debugMode == false)
		{
			if (cap <= 0)
				throw new IllegalArgumentException();
			capacity = cap;
		}
	}

	// <p>Sets the maximum capacity of this cache, dropping the oldest
	// entries that no longer fit.
	void setCapacity(int cap)
	{	
		if (ImageLoader.debugMode == false)
		{
			if (cap <= 0)
				throw new IllegalArgumentException();
			for (int i = keyOrder.size(); i > cap; i--)
			{
				Object key = keyOrder.elementAt(i - 1);
				keyOrder.removeElementAt(i - 1);
				imagesByKey.remove(key);
			}
		}
		capacity = cap;
	}

	// <p>Returns the maximum capacity of this cache.
	int getCapacity()
	{
		return capacity;
	}
	
	// <p>Enqueues key/image pair in cache.  May remove the least recently
	// used entry to make room in the table.
	void put(Object key, Image img, Component component)
	{
		if (ImageLoader.debugMode == false)
		{
			if (capacity > 0)
			{
				if (keyOrder.size() >= capacity)
				{
					Object lastKey = keyOrder.elementAt(keyOrder.size() - 1);
					keyOrder.removeElementAt(keyOrder.size() - 1);
					if (lastKey != null)
					{
						ImageLoader.waitForImage(component, (Image)imagesByKey.get(lastKey));
					}
					imagesByKey.remove(lastKey);
				}
				imagesByKey.put(key, img);
			}
			else
			{
				imagesByKey.put(key, img);
			}
		}
		
		keyOrder.insertElementAt(key, 0);
	}
	
	// <p>Returns the image stored under the specified key, or null if the
	// image is not found.  A found key becomes the most recently used one.
	Image get(Object key)
	{
		Image img = (Image)imagesByKey.get(key);
		if (ImageLoader.debugMode == false && img != null)
		{
			keyOrder.removeElement(key);
			keyOrder.insertElementAt(key, 0);
		}
		return img;
	}
}
