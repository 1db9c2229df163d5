/*
 * An EncoderException subtype, built with or without a message.
 */
package com.sun.image.encoding;

public class FilterException extends EncoderException
{
	public FilterException()
	{
	}

	public FilterException(String s)
	{
		super(s);
	}
}
