package com.sun.media.jai.e;

import java.awt.image.RenderedImage;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;

/**
 * An image codec found by its format's name, on the JDK's image writers.
 */
public class k {

    private final ImageWriter writer;

    private k(ImageWriter writer) {
        this.writer = writer;
    }

    /** The codec of the format, or null when no writer knows it. */
    public static k a(String format) {
        // A null format gives null without a lookup. The first writer found is used.
        Iterator<ImageWriter> writers = format == null ? null : ImageIO.getImageWritersByFormatName(format);
        return writers == null || !writers.hasNext() ? null : new k(writers.next());
    }

    /** Whether the codec can encode the image. */
    public boolean b(RenderedImage image, o param) {
        // The param is not consulted; only the writer's provider decides, from the image's type.
        return writer.getOriginatingProvider().canEncodeImage(ImageTypeSpecifier.createFromRenderedImage(image));
    }
}
