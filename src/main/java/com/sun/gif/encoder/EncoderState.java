package com.sun.gif.encoder;

import com.sun.image.encoding.AttributeHolder;
import com.sun.image.encoding.InputException;
import com.sun.image.util.ArrayEnumeration;

import java.util.Enumeration;

/** The PNG encoder's state holder ({@link GifEncoder#createState}): it names no option. */
class EncoderState implements AttributeHolder {

	EncoderState(GifEncoder encoder) {
	}

	public void enableRle() {
	}

	public Object getValue(String name) throws InputException {
		throw new InputException(name);
	}

	public Object getDefaultValue(String name) {
		return null;
	}

	public String canonicalKey(String name) throws InputException {
		throw new InputException(name);
	}

	public Enumeration getParamNames() {
		return new ArrayEnumeration(new String[0]);
	}

	public void setParam(String name, Object value) throws InputException {
		throw new InputException(name);
	}
}
