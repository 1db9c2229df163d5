/*
 * An ImageSource that reports itself ready but holds nothing: no factory, the producer from
 * ArrayUtil.emptyProducer and a composite of zero data parts, while setData, finish and release do
 * nothing.
 */
package com.sun.image.dither;

import com.sun.image.encoding.ImageFactory;
import com.sun.image.encoding.ImageSource;
import com.sun.image.encoding.data.CompositeData;
import com.sun.image.encoding.data.DataPart;
import com.sun.image.data.ImageData;

import java.awt.image.ImageProducer;

/**

 * ImageSource with no factory and empty data...
 */

public class DefaultSettings implements ImageSource {

    public ImageFactory getFactory() { return null; }

    public ImageProducer getProducer() {

        return ArrayUtil.emptyProducer();
    }

    public ImageData getData() { return new CompositeData(new DataPart[0]); }

    public boolean isReady() { return true; }

    public void setData(ImageData new_data) {}

    public void finish() {}

    public void release() {}
}
