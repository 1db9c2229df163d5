/*
 * Static read-only access to the verbose and strict flags held by ImageLoader.
 */
package com.sun.image.encoding;

public class EncoderConfig
{

	public EncoderConfig()
	{
	}

	public static boolean isVerbose()
	{
		return ImageLoader.verbose;
	}

	public static boolean isStrict()
	{
		return ImageLoader.strict;
	}
}
