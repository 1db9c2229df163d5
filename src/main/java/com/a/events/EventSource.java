/*
 * Holds Cell children, reports their count and range checks, and registers DataListener instances.
 */
package com.a.events;

public interface EventSource {

	public boolean hasChild(Cell child);

	public boolean isInRange(int index, int length);

	public int size();

	public Cell[] getChildren();

	public void addListener(DataListener listener);

	public void removeListener(DataListener listener);

}
