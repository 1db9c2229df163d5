/*
 * Wraps an AWT Image with a label string so it can pass through Java object serialization.
 * writeExternal writes the label as an object, then encodes the image through ImageLoader into an
 * ObjectWriter on the same stream. readExternal reads the two back in that order and waits on the
 * decoded image before returning. The image field is transient, so only these two methods carry it
 * across.
 */
package com.sun.image.dither;

import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.ImageLoader;
import com.sun.image.io.ObjectReader;
import com.sun.image.io.ObjectWriter;

import java.awt.Canvas;
import java.awt.Image;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Encapsulates an <code>Image</code> object and makes it
 * serializable.
 *
 */
public class SerializableImage implements Externalizable {
    private final static long serialVersionUID = -3284218653375208081L;

    protected final static String       defaultName;
    private              String   label = defaultName;
    protected            transient Image  image;
    private static String   errorPrefix;


    // unmask the stored strings
    static {
        // XORs each character with a key that repeats every five positions, and the same loop
        // builds defaultName below.
        char[] hidden = "".toCharArray();
        int i = 0, max = hidden.length;
        for (; i < max; i++) {
            hidden[i] ^= i % 5 == 0 ? ',' : (
                         i % 5 == 1 ? '^' : (
                         i % 5 == 2 ? 'G' : (
                         i % 5 == 3 ? 'O' : 'x')));
        }
        errorPrefix = new String(hidden).intern();

        hidden = "".toCharArray();
        i = 0; max = hidden.length;
        for (; i < max; i++) {
            hidden[i] ^= i % 5 == 0 ? ',' : (
                         i % 5 == 1 ? '^' : (
                         i % 5 == 2 ? 'G' : (
                         i % 5 == 3 ? 'O' : 'x')));
        }
        defaultName = new String(hidden).intern();
    }

    /**
     * Externalizable needs this public no-argument constructor, because deserialization creates
     * the object through it before calling readExternal.
     */
    public SerializableImage() {
    }

    /**
     * Creates a serializable object from the given image.
     */
    public SerializableImage(Image image) {
            this(image, defaultName);
    }

    private SerializableImage(Image img, String label) {
        this.image = img;
        this.label = label;
    }

    /**
     * Provides access to the wrapped AWT image.
     */
    public Image getImage() {
        return image;
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput input) throws IOException {
        try {
            this.label = (String)input.readObject();
        } catch (ClassNotFoundException cnf) {
            // Only the message is carried over, because this override declares IOException alone.
            throw new IOException(cnf.getMessage());
        }
        this.image = ImageLoader.readImage(new ObjectReader(input), label);
        // A new Canvas is created on each call and passed with the decoded image to
        // ImageLoadHelper.waitForImage before readExternal returns.
        ImageLoadHelper.waitForImage(new Canvas(), image);
    }

    /**
     * Updates the wrapped image.
     */
    public void setImage(Image i) {
        this.image = i;
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput output) throws IOException {
        ObjectWriter dest = new ObjectWriter(output);
        output.writeObject(label);
        try {
            ImageLoader.writeImage(label, image, dest);
        } catch (EncoderException ee) {
            // Encoder failures are rethrown as IOException, with a message made of errorPrefix
            // followed by the encoder's own message.
            throw new IOException(new StringBuffer(errorPrefix).append(ee.getMessage()).toString());
        }
    }
}
