/*
 * Accepts only directories; the stored DefaultConverter reference is never read here.
 */
package com.ixnelix.panorama2flash.tiling;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter
{
	final DefaultConverter owner;
	
	DirectoryFilter(DefaultConverter outer)
	{
		owner = outer;
	}
	
	public boolean accept(File pathname)
	{
		return pathname.isDirectory();
	}
}
