/*
 * Wraps a byte array with a read cursor that starts at 0: readByte returns the byte under the
 * cursor and moves it on by one, and toString reports the array length and the cursor between two
 * text pieces made once at class load.
 */
package com.sun.media.imageio.plugins.tiff.decode;

////////////////////////////////////////////////////////////////////////
// class com.sun.media.imageio.plugins.tiff.decode.ByteReader
////////////////////////////////////////////////////////////////////////
class ByteReader{
	ByteReader(byte data[]){
		position = 0;
		this.data = data;
	}

	public final byte readByte(){
		return data[position++];
	}

	public String toString(){
		return (new StringBuffer(ByteReader.texts[1])).append(data.length).append(ByteReader.texts[0])
				.append(position).toString();
	}

	private int position;
	protected byte data[];

	private static String texts[] = {
		unscramble("".toCharArray()),
		unscramble("".toCharArray())
	};

	/**
	 * XORs each char in place with a key that repeats every five positions, then interns the
	 * result.
	 */
	private static String unscramble(char ac[]){
	int i = 0;
	while (i < ac.length){
		char c1;
		switch(i % 5) {
		case 0:
			c1 = 'M';
			break;

		case 1: 
			c1 = '\025';
			break;

		case 2:
			c1 = '\026';
			break;

		case 3:
			c1 = 'Y';
			break;

		default:
			c1 = 'x';
			break;
		}
		ac[i] = (char)(ac[i] ^ c1);
		i++;
	}
	return (new String(ac)).intern();
	}
}
