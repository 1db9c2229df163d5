/*
 * Keeps a growable list of images and draws a cell by treating its value as an index into that
 * list, then handing the chosen image to the inherited measure and paint. The array can be longer
 * than count; slots from count onward are unused, and add, insert and removeAt shift entries so
 * the first count slots stay packed. The images are transient: writeObject saves them as
 * ImageSerializer wrappers, and readObject rebuilds them.
 */
package com.a.ui.segment;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import com.a.events.RenderContext2;
import com.lanvitec.ImageSerializer;

public class ImageArrayRenderer extends ImageRenderer
	implements Serializable
{
	/** Whether the cell size follows the images; ImageFrameRenderer keeps it fixed. */
	protected boolean autoSize = true;

	public ImageArrayRenderer()
	{
		images = new Image[0];
	}

	public ImageArrayRenderer(Image images[])
	{
		this.images = images;
		// count stops at the first null slot, so {a, b, null, c} gives count 2 and c lies outside
		// the list.
		for(count = 0; count < images.length; count++)
		{
			if(images[count] == null)
			{
				break;
			}
		}

	}

	public ImageArrayRenderer(Component target, int cellSize, Image images[])
	{
		super(target, cellSize);
		this.images = images;
		for(count = 0; count < images.length; count++)
		{
			if(images[count] == null)
			{
				break;
			}
		}

	}

	public int add(Image image)
	{
		ensureCapacity(count + 1);
		images[count] = image;
		return count++;
	}

	/**
	 * position may equal count to append; entries from position onward move up by one. Returns the
	 * position, or -1 when it is out of range.
	 */
	public int insert(Image image, int position)
	{
		if(position >= 0 && position <= count)
		{
			ensureCapacity(count + 1);
			if(position < count)
			{
				System.arraycopy(images, position, images, position + 1, count - position);
			}
			count++;
			images[position] = image;
			return position;
		} else
		{
			return -1;
		}
	}

	public boolean remove(Image image)
	{
		return removeAt(indexOf(image));
	}

	public boolean removeAt(int position)
	{
		if(position >= 0 && position < count)
		{
			if(position < count - 1)
			{
				System.arraycopy(images, position + 1, images, position, count - position - 1);
				// Clears the vacated last slot so no stale reference stays past count.
				images[count - 1] = null;
			} else
			{
				images[position] = null;
			}
			count--;
			return true;
		} else
		{
			return false;
		}
	}

	public int indexOf(Image childImage)
	{
		for(int i = 0; i < count; i++)
		{
			if(childImage == images[i] || childImage.equals(images[i]))
			{
				return i;
			}
		}

		return -1;
	}

	public Dimension measure(Object value, Graphics graphics, int cellIndex, RenderContext2 context)
	{
		return super.measure(images[((Number)value).intValue()], graphics, cellIndex, context);
	}

	public void paint(Object value, Graphics graphics, Rectangle bounds, int cellIndex, RenderContext2 context)
	{
		super.paint(images[((Number)value).intValue()], graphics, bounds, cellIndex, context);
	}

	protected void ensureCapacity(int size)
	{
		if(size < images.length)
		{
			return;
		} else
		{
			// Grows to at least double the length, or to size plus four: from length 0, a request
			// for 1 gives length 5.
			Image temp[] = new Image[Math.max(images.length * 2, size + 4)];
			System.arraycopy(images, 0, temp, 0, images.length);
			images = temp;
			return;
		}
	}

	private void writeObject(ObjectOutputStream outs)
		throws IOException
	{
		outs.defaultWriteObject();
		Vector imageSerializers = new Vector();
		for(int i = 0; i < images.length; i++)
		{
			imageSerializers.addElement(ImageSerializer.fromImage(images[i]));
		}

		outs.writeObject(imageSerializers);
	}

	private void readObject(ObjectInputStream ins)
		throws IOException, ClassNotFoundException
	{
		ins.defaultReadObject();
		Vector imageSerializers = (Vector)ins.readObject();
		images = new Image[imageSerializers.size()];
		for(int i = 0; i < images.length; i++)
			images[i] = imageSerializers.elementAt(i) == null ? null // a null slot was written as null
				: ((ImageSerializer)imageSerializers.elementAt(i)).getImage();

		// Every restored slot counts as an entry, null ones included, since writeObject saved the
		// full array length.
		count = images.length;
	}

	protected transient Image images[];
	protected transient int count;
	private static final long serialVersionUID = 200L;
}
