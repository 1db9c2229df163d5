package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for JAI's PointOpImage: a destination pixel depends on the sources' pixels at the same
 * place. Unless the layout says otherwise, the image covers the sources' common bounds and has
 * the fewest bands among them.
 */
public abstract class PointOpImage extends OpImage {

    public PointOpImage(RenderedImage source, ImageLayout layout, Map configuration, boolean cobbleSources) {
        this(vectorize(source), layout, configuration, cobbleSources);
    }

    public PointOpImage(RenderedImage source0, RenderedImage source1, ImageLayout layout, Map configuration,
            boolean cobbleSources) {
        this(vectorize(source0, source1), layout, configuration, cobbleSources);
    }

    private PointOpImage(Vector sources, ImageLayout layout, Map configuration, boolean cobbleSources) {
        super(sources, commonLayout(sources, layout), configuration, cobbleSources);
    }

    private static ImageLayout commonLayout(Vector sources, ImageLayout layout) {
        ImageLayout common = layout == null ? new ImageLayout() : (ImageLayout) layout.clone();
        RenderedImage first = (RenderedImage) sources.get(0);
        Rectangle bounds = new Rectangle(first.getMinX(), first.getMinY(), first.getWidth(), first.getHeight());
        int bands = first.getSampleModel().getNumBands();
        for (Object o : sources) {
            RenderedImage image = (RenderedImage) o;
            bounds = bounds.intersection(
                    new Rectangle(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight()));
            bands = Math.min(bands, image.getSampleModel().getNumBands());
        }
        if (!common.isValid(ImageLayout.MIN_X_MASK))
            common.setMinX(bounds.x);
        if (!common.isValid(ImageLayout.MIN_Y_MASK))
            common.setMinY(bounds.y);
        if (!common.isValid(ImageLayout.WIDTH_MASK))
            common.setWidth(Math.max(bounds.width, 0));
        if (!common.isValid(ImageLayout.HEIGHT_MASK))
            common.setHeight(Math.max(bounds.height, 0));
        SampleModel model = common.getSampleModel(first);
        if (!common.isValid(ImageLayout.SAMPLE_MODEL_MASK) && model.getNumBands() != bands) {
            int[] list = new int[bands];
            for (int b = 0; b < bands; b++)
                list[b] = b;
            common.setSampleModel(model.createSubsetSampleModel(list));
            if (!common.isValid(ImageLayout.COLOR_MODEL_MASK))
                common.setColorModel(null);
        }
        return common;
    }

    /** The destination may be written over a source's data; nothing needs doing for that here. */
    public void permitInPlaceOperation() {
    }
}
