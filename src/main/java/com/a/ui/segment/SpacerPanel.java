package com.a.ui.segment;

import java.awt.Component;
import java.awt.Dimension;

/**
 * An empty component that keeps a small space round its neighbours.
 */
public class SpacerPanel extends Component {

    public Dimension getPreferredSize() {
        // Always 8 by 8 pixels, a fixed gap whatever the container.
        return new Dimension(8, 8);
    }
}
