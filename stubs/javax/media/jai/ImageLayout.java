package javax.media.jai;

import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.Serializable;

/**
 * Stand-in for JAI's ImageLayout: the parts of an image's layout a caller asks for, each marked
 * valid by its bit (1 min x, 2 min y, 256 sample model); an unset part comes from the fallback
 * image.
 */
public class ImageLayout implements Serializable {

    public static final int MIN_X_MASK = 1, MIN_Y_MASK = 2, SAMPLE_MODEL_MASK = 256;

    private int valid;
    private int minX, minY;
    private SampleModel sampleModel;

    public boolean isValid(int mask) {
        return (valid & mask) == mask;
    }

    public ImageLayout setMinX(int minX) {
        this.minX = minX;
        valid |= MIN_X_MASK;
        return this;
    }

    public ImageLayout setMinY(int minY) {
        this.minY = minY;
        valid |= MIN_Y_MASK;
        return this;
    }

    public ImageLayout setSampleModel(SampleModel sampleModel) {
        this.sampleModel = sampleModel;
        valid |= SAMPLE_MODEL_MASK;
        return this;
    }

    public int getMinX(RenderedImage fallback) {
        return isValid(MIN_X_MASK) ? minX : fallback == null ? 0 : fallback.getMinX();
    }

    public int getMinY(RenderedImage fallback) {
        return isValid(MIN_Y_MASK) ? minY : fallback == null ? 0 : fallback.getMinY();
    }

    public SampleModel getSampleModel(RenderedImage fallback) {
        return isValid(SAMPLE_MODEL_MASK) ? sampleModel : fallback == null ? null : fallback.getSampleModel();
    }
}
