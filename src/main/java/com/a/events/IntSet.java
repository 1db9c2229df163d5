package com.a.events;

/**
 * Set of int values that can also register and unregister Handler items.
 */
public interface IntSet {

	public boolean contains(int i);
	
	public int size();
	
	public int[] getValues();
	
	public void addItem(Handler handler);
	
	public void removeItem(Handler handler);

}
