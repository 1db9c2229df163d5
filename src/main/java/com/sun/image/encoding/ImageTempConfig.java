/*
 * Static settings for temporary image storage: the directory for temp files and the byte size
 * above which TempFileImageFactory uses them.
 */
package com.sun.image.encoding;

import java.io.File;
import java.io.IOException;

public class ImageTempConfig
{

	protected ImageTempConfig()
	{
	}

	public static File getTempDirectory()
	{
		// The directory comes from the system property named by the decoded string. It is read
		// only when no directory has been set and that name is non-empty.
		if(!EncoderException.debugMode && tempDirectory == null && tempDirProperty.length() != 0)
			tempDirectory = new File(System.getProperty(tempDirProperty));
		return tempDirectory;
	}

	public static void setTempDirectory(File file)
	{
		tempDirectory = file;
	}

	public static void setTempDirectory(String s)
		throws IOException
	{
		// A null path leaves the current directory setting unchanged.
		if(s == null)
			return;
		else
			setTempDirectory(new File(s));
	}

	public static void setBufferThreshold(int i)
	{
		bufferThreshold = i;
	}

	protected static File tempDirectory;
	/**
	 * The default is 1048576 bytes, that is 2^20. It is compared with the estimated byte size of
	 * each image.
	 */
	protected static int bufferThreshold = 1048576;
	private static String tempDirProperty;

	static 
	{
		// XOR-decode the stored string with a five-character key
		char ac[] = "".toCharArray();
		for(int j = 0; j < ac.length; j++)
			ac[j] ^= j % 5 == 0 ? ')' : j % 5 == 1 ? 'c' : j % 5 == 2 ? '6' : j % 5 == 3 ? '7' : 'r';

		tempDirProperty = (new String(ac)).intern();
	}
}
