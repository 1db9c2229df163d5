package com.sun.image.encoding;

/**
 * Describes an item by a description text and two string arrays, keys and values.
 */
public interface ImageInfo2
{
	public abstract String[] getKeys();

	public abstract String getDescription();

	public abstract String[] getValues();
}
