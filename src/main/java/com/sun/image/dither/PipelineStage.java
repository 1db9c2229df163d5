package com.sun.image.dither;

import com.sun.image.encoding.ImageFactory;

/**
 * Marks an encoder that can sit in the middle of a pipeline.&nbsp;
 * Any <code>PipelineStage</code> has a <code>setNext</code> method
 * which allows the program to set where the image gets pushed after
 * it leaves that encoder.
 *
 */
public interface PipelineStage extends ImageFactory {

    /**
     * Set the image factory which should receive pixels streamed off
     * of the current stage.
     */
    public void setNext(ImageFactory next);

    /**
     * Obtain the factory that is attached to the current stage.
     */
    public ImageFactory getNext();
}
