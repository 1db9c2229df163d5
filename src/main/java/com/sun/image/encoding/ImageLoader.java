package com.sun.image.encoding;

import com.sun.image.dither.ArrayUtil;
import com.sun.image.dither.Marker;
import com.sun.image.indexed.ImageDecoder;

import java.awt.Image;
import java.awt.image.ImageProducer;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The library's entry point: reads images by path, URL or stream through the decoder factories of
 * {@link ImageServiceRegistry} (chosen by MIME type, extension or leading bytes), writes them through its
 * encoder factories, and turns any ImageProducer into a library image.
 */
public class ImageLoader {

	/** Licence flag: an unlicensed copy marks every image it reads and writes none. */
	public static boolean verbose;

	/** Licence flag: a limited copy writes only through the encoders that carry {@link Marker}. */
	public static boolean strict;

	/**
	 * The longest signature that can match; the pushback buffer is the same size, so all bytes
	 * read can be unread.
	 */
	private static final int SIGNATURE_LENGTH = 16;

	private static final ImageServiceRegistry registry = new ImageServiceRegistry();

	public static ImageProducerSource fromPath(String path, int flags) throws EncoderException {
		InputStream in;
		try {
			in = new BufferedInputStream(new FileInputStream(path));
		} catch (IOException e) {
			// Only the exception's text is carried into the EncoderException.
			throw new EncoderException(e.toString());
		}
		// A path has no MIME type: the decoder is chosen by extension, else by the first bytes.
		return open(in, findDecoder(null, path), flags);
	}

	public static ImageProducerSource fromUrl(URL url, int flags) throws EncoderException {
		try {
			URLConnection connection = url.openConnection();
			InputStream in = new BufferedInputStream(connection.getInputStream());
			// The server's content type is tried first, then the URL path's extension, then the
			// first bytes.
			return open(in, findDecoder(connection.getContentType(), url.getPath()), flags);
		} catch (IOException e) {
			throw new EncoderException(e.toString());
		}
	}

	/** Reads a stream of the given MIME type; a null type is told by the stream's first bytes. */
	public static ImageProducerSource fromStream(InputStream in, String type, int flags) throws EncoderException {
		return open(in, findDecoder(type, null), flags);
	}

	public static ImageProducer load(InputStream in, String type, int flags) {
		try {
			return fromStream(in, type, flags).readFirst().getSource();
		} catch (EncoderException e) {
			// Any failure gives a producer that only reports an error; no exception reaches the
			// caller.
			return ArrayUtil.emptyProducer();
		}
	}

	public static ImageProducer load(InputStream in, int flags) {
		return load(in, null, flags);
	}

	public static ImageProducer load(URL url, int flags) {
		try {
			return fromUrl(url, flags).readFirst().getSource();
		} catch (EncoderException e) {
			return ArrayUtil.emptyProducer();
		}
	}

	public static ImageProducer loadFile(String path, int flags) {
		try {
			return fromPath(path, flags).readFirst().getSource();
		} catch (EncoderException e) {
			return ArrayUtil.emptyProducer();
		}
	}

	/** The image at the URL; one that only reports an error when it can't be read. */
	public static Image loadImage(URL url) {
		try {
			return fromUrl(url, 0).readFirst();
		} catch (EncoderException e) {
			return ArrayUtil.emptyElement();
		}
	}

	/** The image in the stream, of the given MIME type; one that only reports an error when it can't be read. */
	public static Image readImage(InputStream in, String type) {
		try {
			return fromStream(in, type, 0).readFirst();
		} catch (EncoderException e) {
			return ArrayUtil.emptyElement();
		}
	}

	/** Writes the image with the encoder for the MIME type or extension. */
	public static void writeImage(String type, Image image, OutputStream out) throws EncoderException {
		// Checked before any codec is looked up.
		if (EncoderConfig.isVerbose())
			throw new EncoderException("this copy of the library is not licensed to write images");
		ImageCodec[] codecs = registry.getCodecs();
		for (int i = 0; i < codecs.length; i++) {
			// A codec matches on its keys or its values, ignoring case; the first match in
			// registry order is used.
			if (!matches(codecs[i].getKeys(), type) && !matches(codecs[i].getValues(), type))
				continue;
			// Only the codec that matched is checked, so a type no codec has still gets the
			// no-encoder error below.
			if (EncoderConfig.isStrict() && !(codecs[i] instanceof Marker))
				throw new EncoderException("this copy of the library is not licensed to write " + type);
			codecs[i].getEncoder().encode(new ImageInput(image), out);
			return;
		}
		throw new EncoderException("no encoder factory found for " + type);
	}

	/** Decodes the producer's image into a library image held in memory. */
	public static com.sun.image.indexed.ImageSource createSource(ImageProducer producer) throws EncoderException {
		return ImageDecoder.decodeImage(producer, ImageFactories.getFactory());
	}

	/** The decoder factory for the MIME type, else for the name's extension; null when there is none. */
	protected static ImageChunk findDecoder(String type, String name) {
		ImageChunk[] chunks = registry.getChunks();
		// The MIME type is tried against every format before any extension is.
		for (int i = 0; type != null && i < chunks.length; i++)
			if (matches(chunks[i].getMimeTypes(), type))
				return chunks[i];
		// The text after the last dot: "a.tar.gz" gives "gz".
		int dot = name == null ? -1 : name.lastIndexOf('.');
		for (int i = 0; dot >= 0 && i < chunks.length; i++)
			if (matches(chunks[i].getExtensions(), name.substring(dot + 1)))
				return chunks[i];
		return null;
	}

	private static boolean matches(String[] names, String name) {
		// A null list or name, or a null or empty entry, never matches.
		for (int i = 0; names != null && name != null && i < names.length; i++)
			if (names[i] != null && names[i].length() > 0 && names[i].equalsIgnoreCase(name))
				return true;
		return false;
	}

	private static ImageProducerSource open(InputStream in, ImageChunk chunk, int flags) throws EncoderException {
		// Wrapped before anything is read, so the bytes used to pick a decoder can be pushed back.
		PushbackInputStream pushback = new PushbackInputStream(in, SIGNATURE_LENGTH);
		try {
			if (chunk == null)
				chunk = findBySignature(pushback);
			if (chunk == null) {
				// Closed here only when no decoder is found; otherwise the decoder's StreamCloser
				// task closes it.
				pushback.close();
				throw new EncoderException("no decoder factory found for this image");
			}
		} catch (IOException e) {
			throw new EncoderException(e.toString());
		}
		// No decoding starts here; it starts with the first read from the returned source.
		return new ImageProducerSource(chunk.createDecoder(), pushback, ImageFactories.getFactory());
	}

	private static ImageChunk findBySignature(PushbackInputStream in) throws IOException {
		byte[] head = new byte[SIGNATURE_LENGTH];
		int length = 0;
		// read may return fewer bytes than asked; this stops at 16 bytes or at the end of the
		// stream.
		for (int n; length < head.length && (n = in.read(head, length, head.length - length)) > 0;)
			length += n;
		// Every byte read is pushed back, so the decoder sees the stream from its start.
		in.unread(head, 0, length);
		ImageChunk[] chunks = registry.getChunks();
		for (int i = 0; i < chunks.length; i++) {
			byte[] signature = chunks[i].getSignature();
			// A signature longer than the bytes read can't match, so a short stream matches only
			// short signatures.
			if (signature == null || signature.length == 0 || signature.length > length)
				continue;
			int k = 0;
			while (k < signature.length && signature[k] == head[k])
				k++;
			if (k == signature.length)
				return chunks[i];
		}
		return null;
	}
}
