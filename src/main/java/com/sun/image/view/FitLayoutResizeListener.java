/*
 * Calls the given ScrollableImageView's updateScrollbar each time the watched component is
 * resized, so its scroll bars are recomputed for the new size.
 */
package com.sun.image.view;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FitLayoutResizeListener extends ComponentAdapter {
    private final ScrollableImageView layout;

    FitLayoutResizeListener(ScrollableImageView layout) {
        this.layout = layout;
    }

    public void componentResized(ComponentEvent componentEvent) {
        layout.updateScrollbar();
    }
}
