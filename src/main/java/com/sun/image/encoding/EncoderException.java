/*
 * Checked exception for encoder failures; its static debugMode flag turns off the null-source
 * checks in ImageSourceHolder.
 */
package com.sun.image.encoding;

public class EncoderException extends Exception
{

	public EncoderException()
	{
	}

	public EncoderException(String s)
	{
		super(s);
	}

	public static boolean debugMode;

}
