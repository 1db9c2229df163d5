package com.sun.gif.encoder;

import com.sun.image.encoding.AttributeHolder;
import com.sun.image.encoding.InputException;
import com.sun.image.util.ArrayEnumeration;

import java.util.Enumeration;

/** The PNG encoder's options by name: alpha (write transparency), compression (deflate level), interlace. */
class EncoderState implements AttributeHolder {

	static final String ALPHA = "alpha", COMPRESSION = "compression", INTERLACE = "interlace";

	private final GifEncoder encoder;

	EncoderState(GifEncoder encoder) {
		this.encoder = encoder;
	}

	public void enableRle() {
		encoder.setExtensionEnabled(null);
		encoder.setDisposalMethod(-1);
		encoder.setColorDepth((byte) 0);
	}

	public Object getValue(String name) throws InputException {
		String key = canonicalKey(name);
		if (key == COMPRESSION)
			return new Integer[] { -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		return new Boolean[] { Boolean.TRUE, Boolean.FALSE };
	}

	public Object getDefaultValue(String name) {
		if (COMPRESSION.equalsIgnoreCase(name))
			return -1;
		return INTERLACE.equalsIgnoreCase(name) || ALPHA.equalsIgnoreCase(name) ? Boolean.FALSE : null;
	}

	public String canonicalKey(String name) throws InputException {
		for (String key : new String[] { ALPHA, COMPRESSION, INTERLACE })
			if (key.equalsIgnoreCase(name))
				return key;
		throw new InputException("no option " + name);
	}

	public Enumeration getParamNames() {
		return new ArrayEnumeration(new String[] { ALPHA, COMPRESSION, INTERLACE });
	}

	public void setParam(String name, Object value) throws InputException {
		String key = canonicalKey(name);
		try {
			if (key == ALPHA)
				encoder.setExtensionEnabled((Boolean) value);
			else if (key == COMPRESSION)
				encoder.setDisposalMethod(((Integer) value).intValue());
			else
				encoder.setColorDepth((byte) (((Boolean) value).booleanValue() ? 1 : 0));
		} catch (ClassCastException e) {
			throw new InputException("bad value for " + key);
		}
	}
}
