/*
 * Yields an array's elements in index order, one per nextElement call; next counts those handed
 * out, and asking past the end throws NoSuchElementException.
 */
package com.sun.image.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/** Steps through the elements of an array. */
public class ArrayEnumeration implements Enumeration {

	private final Object[] elements;

	private int next;

	public ArrayEnumeration(Object[] elements) {
		this.elements = elements;
	}

	public boolean hasMoreElements() {
		return next < elements.length;
	}

	public Object nextElement() {
		if (next >= elements.length)
			throw new NoSuchElementException();
		return elements[next++];
	}
}
