/*
 * An AWT component that keeps the image tile model passed to its constructor.
 */
package com.ixnelix.panorama2flash.pixel;

import java.awt.Component;

/** 内容面板 */
class ContextPanel extends Component {
    /** 图像模型 */
    final ImageTile model;

    ContextPanel(ImageTile model) {
        this.model = model;
    }
}
