/*
 * Abstract base for codec descriptions: a support check, an encoder getter, key and value lists
 * and a description, all left to subclasses.
 */
package com.sun.image.encoding;

public abstract class CodecDescriptor
	implements ImageCodec
{

	public CodecDescriptor()
	{
	}

	public abstract boolean isSupported();

	public abstract ImageEncoder getEncoder();

	public abstract String[] getKeys();

	public abstract String getDescription();

	public abstract String[] getValues();
}
