/*
 * Holds ImageFactory instances shared across the process. The static initializer builds a
 * DefaultImageFactory as the fallback and then tries to instantiate the class named by a decoded
 * string as the main factory; if that fails, the fallback is used. The lazy factory is resolved
 * the same way on the first getLazyFactory call and also falls back on any failure.
 */
package com.sun.image.encoding;

public class ImageFactories
{

	public ImageFactories()
	{
	}

	public static ImageFactory getFallbackFactory()
	{
		return fallbackFactory;
	}

	public static ImageFactory getFactory()
	{
		return factory;
	}

	public static ImageFactory getLazyFactory()
	{
		if(!lazyLoaded)
			loadLazyFactory();
		return lazyFactory;
	}

	protected static void loadLazyFactory()
	{
		// The flag is set before the attempt, so a failed load is not retried and later calls keep
		// returning the fallback.
		lazyLoaded = true;
		try
		{
			lazyFactory = (ImageFactory)Class.forName(lazyFactoryClassName).newInstance();
		}
		catch(Exception e)
		{
			lazyFactory = fallbackFactory;
		}
	}

	protected static ImageFactory fallbackFactory;
	protected static ImageFactory factory;
	protected static ImageFactory lazyFactory;
	protected static boolean fallbackUsed;
	protected static boolean lazyLoaded;
	protected static final String factoryClassName;
	protected static final String lazyFactoryClassName;

	static 
	{
		// XOR-decode the stored strings with a five-character key
		char ac[] = "".toCharArray();
		for(int j = 0; j < ac.length; j++)
			ac[j] ^= j % 5 == 0 ? 'j' : j % 5 == 1 ? 'd' : j % 5 == 2 ? ']' : j % 5 == 3 ? '[' : '\035';

		factoryClassName = (new String(ac)).intern();
		ac = "".toCharArray();
		for(int j = 0; j < ac.length; j++)
			ac[j] ^= j % 5 == 0 ? 'j' : j % 5 == 1 ? 'd' : j % 5 == 2 ? ']' : j % 5 == 3 ? '[' : '\035';

		lazyFactoryClassName = (new String(ac)).intern();
		try
		{
			fallbackFactory = new DefaultImageFactory();
			try
			{
				factory = (ImageFactory)Class.forName(factoryClassName).newInstance();
			}
			catch(Exception exception)
			{
				factory = fallbackFactory;
			}
			fallbackUsed = false;
		}
		catch(Exception exception1) { }
	}
}
