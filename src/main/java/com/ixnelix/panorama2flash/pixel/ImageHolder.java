/*
 * Pairs a BufferedImage with an integer level, both supplied through the constructors; without
 * arguments the image stays null and the level zero.
 */
package com.ixnelix.panorama2flash.pixel;

import java.awt.image.BufferedImage;

public class ImageHolder {
    /** 图片 */
    private BufferedImage image;
    /** 级别 */
    private int level;

    public ImageHolder() {

    }

    public ImageHolder(BufferedImage image) {
        this.image = image;
    }

    public ImageHolder(BufferedImage image, int level) {
        this.image = image;
        this.level = level;
    }

    public void setImage(BufferedImage image) {

    }

}
