package com.sun.image.encoding.data;

/** One named option of a {@link CompositeData}. */
public class DataPart {

	protected String name;

	protected String description;

	protected Object value;

	/**
	 * All three values are stored as given; none is checked.
	 */
	public DataPart(String name, String description, Object value) {
		this.name = name;
		this.description = description;
		this.value = value;
	}
}
