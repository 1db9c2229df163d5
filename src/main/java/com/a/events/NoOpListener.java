package com.a.events;

/**
 * An {@link IntListener} whose handlers do nothing; subclasses override the ones they need.
 */
public class NoOpListener implements IntListener
{
	/** Does nothing. */
	public void onChanged(IntNotification n) { }
	/** Does nothing. */
	public void onStructureChanged(IntNotification n) { }
}
