package com.sun.imaging.core.decoders.indexed;

import com.sun.image.dither.DataReader;

import java.io.IOException;

/** The directory at the start of an ICO file: one entry an image. */
public class ImageFileDirectories {

	/** One image of the directory: its size and colours as the directory gives them, and where it starts. */
	public static class Entry {

		int width, height, colorCount, planes, bitCount, size, offset;

		Entry(DataReader in) throws IOException {
			// Each entry takes 16 bytes: four single bytes, two shorts and two ints, so the next
			// entry follows directly.
			width = in.readUnsignedByte();
			height = in.readUnsignedByte();
			colorCount = in.readUnsignedByte();
			in.readUnsignedByte(); // reserved
			planes = in.readUnsignedShort();
			bitCount = in.readUnsignedShort();
			size = in.readInt();
			offset = in.readInt();
		}

		/** Where the image starts, from the start of the file. */
		public int getOffset() {
			return offset;
		}
	}

	private final Entry[] entries;

	public ImageFileDirectories(DataReader in) throws IOException {
		in.readUnsignedShort(); // reserved
		int type = in.readUnsignedShort();
		int count = in.readUnsignedShort();
		// Only types 1 and 2 pass. A count of zero gives an empty directory, not an error.
		if (type != 1 && type != 2)
			throw new IOException("not an icon file");
		entries = new Entry[count];
		for (int i = 0; i < count; i++)
			entries[i] = new Entry(in);
	}

	public int getImageCount() {
		return entries.length;
	}

	public Entry getEntry(int index) {
		return entries[index];
	}
}
