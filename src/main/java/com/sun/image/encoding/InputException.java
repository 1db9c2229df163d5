/*
 * EncoderException subclass that adds nothing beyond passing an optional message up.
 */
package com.sun.image.encoding;

public class InputException extends EncoderException
{

	public InputException()
	{
	}

	public InputException(String s)
	{
		super(s);
	}
}
