/*
 * Describes an image format through its chunks, codecs, name, description and vendor.
 */
package com.sun.image.encoding;

public interface ImageInfo
{

	public abstract ImageChunk[] getChunks();

	public abstract String getName();

	public abstract ImageCodec[] getCodecs();

	public abstract String getDescription();

	public abstract String getVendor();
}
