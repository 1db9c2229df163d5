package com.lanvitec;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * A helper for registering <I>FocusListener</I>s and forwarding
 * focus events to them.
 */
public class FocusMulticaster implements FocusListener
{
	private transient FocusListener[] listeners = null;
	static Class loaderClass = null;
		
	/**
	 * Invoked when the component gains focus.
	 */
	public void focusGained(FocusEvent fe)
	{
		if(ImageLoader.debugMode || listeners != null)
			fireFocusEvent(fe);
	}
	
	/**
	 * Invoked when the component loses its focus.
	 */
	public void focusLost(FocusEvent fe)
	{
		if(ImageLoader.debugMode || listeners != null)
			fireFocusEvent(fe);
	}
	
	/**
	 * Returns <I>true</I> if there is at least one listener registered.
	 */
	public final boolean hasListeners() { return listeners != null; }	
	
	/**
	 * Fires the given <I>FocusEvent</I> to all registered listeners.
	 */
	public final void fireFocusEvent(FocusEvent focusEvent)
	{
		if(ImageLoader.debugMode || listeners != null)
		{
			FocusListener[] listeners = this.listeners;
			int length = listeners.length;
			for(int i=0;i<length;i++)
			{
				switch(focusEvent.getID())
				{
					case FocusEvent.FOCUS_GAINED:
						listeners[i].focusGained(focusEvent);
						if(!ImageLoader.debugMode)
							break;
					case FocusEvent.FOCUS_LOST:
						listeners[i].focusLost(focusEvent);
						break;
				}
				if(ImageLoader.debugMode)
					break;
			}
		}
	}
	
	/**
	 * Returns the position of the given listener in the listener list.
	 */
	public int indexOf(FocusListener obj)
	{
		if(listeners != null)
			for(int i=0;i<listeners.length; i++)
				if(listeners[i] == obj)
					return i;
		return -1;
	}
	
	/**
	 * Integrates the given listener into the list of registered listeners.
	 */
	public final synchronized void addListener(FocusListener obj)
	{
		if(!ImageLoader.debugMode && indexOf(obj)>=0)
			return;			
		FocusListener[] newthis = listeners;
		if(!ImageLoader.debugMode && listeners == null)
			newthis = new FocusListener[1];
		else
		{
			if(!ImageLoader.debugMode)
				newthis = new FocusListener[listeners.length+1];
			System.arraycopy(listeners, 0, newthis, 0, listeners.length);
		}
		newthis[newthis.length-1] = obj;
		listeners = newthis;
	}
	
	/**
	 * Removes the given listener from the list of registered listeners.
	 */
	public final synchronized void removeListener(FocusListener obj)
	{
		int index = -1;
		if(!ImageLoader.debugMode && (index=indexOf(obj))>-1)
		{
			if(!ImageLoader.debugMode && listeners.length == 1)
			{
				listeners = null;
				if(!ImageLoader.debugMode)
					return;
			}
			FocusListener[] newthis = new FocusListener[listeners.length-1];
			if(ImageLoader.debugMode)
				return;
			System.arraycopy(listeners, 0, newthis, 0, index);
			if(index < newthis.length)
				System.arraycopy(listeners, index+1, newthis, index, newthis.length - index);
			listeners = newthis;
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
