/*
 * EncoderException subclass that adds nothing beyond passing an optional message up.
 */
package com.sun.image.encoding;

public class FormatException extends EncoderException
{

	public FormatException()
	{
	}

	public FormatException(String s)
	{
		super(s);
	}
}
