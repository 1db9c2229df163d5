/*
 * Stand-in for the old JDK-internal JPEG codec (com.sun.image.codec.jpeg, gone since JDK 7 and served
 * by no registry): only the calls the tilers make, handed on to the JDK's javax.imageio JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}
