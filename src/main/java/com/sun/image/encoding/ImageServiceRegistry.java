/*
 * Publishes a fixed set of chunk handlers and codecs, plus three descriptive strings, through the
 * ImageInfo accessors. All state is static and built once when the class loads: class names are
 * decoded from literals, each is instantiated by reflection, and only those that load and cast end
 * up in the arrays. The getters return those shared arrays directly, so every caller sees the same
 * instances.
 */
package com.sun.image.encoding;

import java.util.Vector;

public class ImageServiceRegistry
	implements ImageInfo
{

	private static final String getPrefix;

	private static final String getBaseName;

	private static final String getTypeName;

	private static String filterClassNames[];

	/**
	 * Instances built from filterClassNames; this array is shorter than that one when some classes
	 * fail to load.
	 */
	private static ImageChunk filters[];

	private static String loaderClassNames[];

	private static ImageCodec loaders[];

	public ImageServiceRegistry()
	{
	}

	public ImageChunk[] getChunks()
	{
		return filters;
	}

	public String getName()
	{
		return getBaseName;
	}

	public ImageCodec[] getCodecs()
	{
		return loaders;
	}

	public String getDescription()
	{
		return getTypeName;
	}

	public String getVendor()
	{
		return getPrefix;
	}

	static
	{
		getPrefix = decryptString(decryptChars(""));
		getBaseName = decryptString(decryptChars(""));
		getTypeName = decryptString(decryptChars(""));
		filterClassNames = (new String[] {
			decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), 
			decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars(""))
		});
		loaderClassNames = (new String[] {
			decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), null
		});
		// The last loader name is set after the array is built, replacing the null placeholder.
		loaderClassNames[loaderClassNames.length-1] = decryptString(decryptChars(""));

		// Instantiate each listed class by name; classes that cannot be loaded are skipped
		Vector vector = new Vector();
		int i;
		// Surviving entries keep the order of filterClassNames.
		for(i = 0; i < filterClassNames.length; i++)
		{
			try
			{
				vector.addElement((ImageChunk)Class.forName(filterClassNames[i]).newInstance());
			}
			catch(Exception exception) { }
		}

		filters = new ImageChunk[vector.size()];
		vector.copyInto(filters);

		Vector vector1 = new Vector();
		for(i = 0; i < loaderClassNames.length; i++)
		{
			try
			{
				vector1.addElement((ImageCodec)Class.forName(loaderClassNames[i]).newInstance());
			}
			catch(Exception exception1) { }
		}

		loaders = new ImageCodec[vector1.size()];
		vector1.copyInto(loaders);
	}

	/**
	 * Strings of zero, two or more characters come back unchanged; only a one-character string
	 * gets the extra XOR below before decryptString runs.
	 */
	private static char[] decryptChars(String s)
	{
		char[] ac = s.toCharArray();
		int length;
		do
		{
			length = ac.length;
			if(length >= 2 || length == 0)
				return ac;
		} while(length == 0);
		// Single-character strings carry an extra XOR on their only character
		ac[0] = (char)(ac[0] ^ 0x7b);
		return ac;
	}

	/**
	 * XORs each character in place with one of five values chosen by index modulo 5, and returns
	 * the interned string.
	 */
	private static String decryptString(char ac[])
	{
		int j = 0;
		while(j < ac.length)
		{
			int k;
			switch(j % 5)
			{
			case 0: // '\0'
				k = 118;
				break;

			case 1: // '\001'
				k = 30;
				break;

			case 2: // '\002'
				k = 65;
				break;

			case 3: // '\003'
				k = 20;
				break;

			default:
				k = 123;
				break;
			}
			ac[j] = (char)(ac[j] ^ k);
			j++;
		}

		return (new String(ac)).intern();
	}

}
