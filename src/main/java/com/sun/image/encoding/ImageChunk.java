package com.sun.image.encoding;

/** Describes a decodable format and makes its decoders. */
public interface ImageChunk {

	/**
	 * ImageLoader asks for a new decoder for each stream it opens.
	 */
	public Decoder createDecoder();

	public String getName();

	/**
	 * ImageLoader compares these with the text after a name's last dot, ignoring case.
	 */
	public String[] getExtensions();

	public String[] getMimeTypes();

	/** The bytes a file of this format starts with; null or empty when there is none. */
	public byte[] getSignature();
}
