package com.sun.image.encoding;

import java.util.Enumeration;

/** The named options of a codec. */
public interface AttributeHolder {

	/** Turns run-length encoding on, where the codec has it. */
	public void enableRle();

	/** The values an option may take. */
	public Object getValue(String name) throws InputException;

	/**
	 * Declares no InputException, unlike getValue and canonicalKey.
	 */
	public Object getDefaultValue(String name);

	/** The option's name as the codec spells it. */
	public String canonicalKey(String name) throws InputException;

	public Enumeration getParamNames();

	public void setParam(String name, Object value) throws InputException;
}
