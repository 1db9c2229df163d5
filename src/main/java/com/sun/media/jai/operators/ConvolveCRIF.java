package com.sun.media.jai.operators;

import com.sun.media.jai.scale.RenderHintsResolver;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

public class ConvolveCRIF implements RenderedImageFactory {
    /**
     * Create the image for the two kernels of the parameter block.
     *
     * @param param the ParameterBlock containing all the sources and parameters.
     * @param hints the RenderingHints to use.
     * @return The created image, or null if the checks fail.
     */
    public RenderedImage create(ParameterBlock param, RenderingHints hints) {
        // Resolve RenderingHints into an ImageLayout.
        javax.media.jai.ImageLayout jaiHints = RenderHintsResolver.resolve(hints);
        if (!ConvolveValidator.isMediaLibCompatible(param, jaiHints)) {
            return null;
        }
        if (!ConvolveValidator.isMediaLibCompatible(param, jaiHints)) {
            return null;
        }
        // Resolve the extender from the hints.
        javax.media.jai.BorderExtender extender = RenderHintsResolver.resolveExtender(hints);
        // Obtain the source object.
        RenderedImage renderedSource = param.getRenderedSource(0);
        // Obtain convolution kernels.
        javax.media.jai.KernelJAI kernel = (javax.media.jai.KernelJAI)param.getObjectParameter(0);
        javax.media.jai.KernelJAI kernelY = (javax.media.jai.KernelJAI)param.getObjectParameter(1);
        int kernelXWidth = kernel.getWidth();
        int kernelYHeight = kernelY.getHeight();
        float[] kernelXData = kernel.getKernelData();
        float[] kernelYData = kernelY.getKernelData();
        // Fast path for the 3x3 Sobel kernel pair.
        if (
        kernelXData.length == 9 &&
        kernelYData.length == 9 &&
        kernelXData[0] == -1.0F &&
        kernelXData[1] == -2.0F &&
        kernelXData[2] == -1.0F &&
        kernelXData[3] == 0.0F &&
        kernelXData[4] == 0.0F &&
        kernelXData[5] == 0.0F &&
        kernelXData[6] == 1.0F &&
        kernelXData[7] == 2.0F &&
        kernelXData[8] == 1.0F &&
        kernelYData[0] == -1.0F &&
        kernelYData[1] == 0.0F &&
        kernelYData[2] == 1.0F &&
        kernelYData[3] == -2.0F &&
        kernelYData[4] == 0.0F &&
        kernelYData[5] == 2.0F &&
        kernelYData[6] == -1.0F &&
        kernelYData[7] == 0.0F &&
        kernelYData[8] == 1.0F &&
        kernelXWidth == 3 &&
        kernelYHeight == 3) { return new ConvolveOpImage3x3(
            renderedSource,
            extender,
            hints,
            jaiHints,
            kernel);
        } else {
            return new ConvolveOpImage(
                renderedSource,
                extender,
                hints,
                jaiHints,
                kernel,
                kernelY);
        }
    }
}
