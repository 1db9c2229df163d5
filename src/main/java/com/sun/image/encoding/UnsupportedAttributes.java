/*
 * An AttributeHolder with no parameters. It lists an empty set of names, gives null for every
 * default and does nothing in enableRle(). The value, key and setter methods all throw
 * InputException with one fixed message.
 */
package com.sun.image.encoding;

import com.sun.image.util.ArrayEnumeration;

import java.util.Enumeration;

public class UnsupportedAttributes
	implements AttributeHolder
{

	private static String errorMessage;

	protected UnsupportedAttributes()
	{
	}

	public void enableRle()
	{
	}

	public Object getValue(String s)
		throws InputException
	{
		throw new InputException(errorMessage);
	}

	public Object getDefaultValue(String s)
	{
		return null;
	}

	public String canonicalKey(String s)
		throws InputException
	{
		throw new InputException(errorMessage);
	}

	public Enumeration getParamNames()
	{
		return new ArrayEnumeration(new String[0]);
	}

	public void setParam(String s, Object obj)
		throws InputException
	{
		throw new InputException(errorMessage);
	}

	static
	{
		errorMessage = decryptString("".toCharArray());
	}

	/**
	 * Builds the message by XORing each character in place with one of five values picked by index
	 * modulo 5, then interns it.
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
				k = 123;
				break;

			case 1: // '\001'
				k = 67;
				break;

			case 2: // '\002'
				k = 90;
				break;

			case 3: // '\003'
				k = 120;
				break;

			default:
				k = 57;
				break;
			}
			ac[j] = (char)(ac[j] ^ k);
			j++;
		}

		return (new String(ac)).intern();
	}

}
