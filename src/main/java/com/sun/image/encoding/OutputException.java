/*
 * EncoderException subclass that adds nothing beyond passing an optional message up.
 */
package com.sun.image.encoding;

public class OutputException extends EncoderException
{

	public OutputException()
	{
	}

	public OutputException(String s)
	{
		super(s);
	}
}
