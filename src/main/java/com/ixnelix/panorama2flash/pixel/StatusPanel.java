/*
 * An AWT component that keeps the progress reporter passed to its constructor.
 */
package com.ixnelix.panorama2flash.pixel;

import java.awt.Component;

class StatusPanel extends Component {

    final ProgressReporter controller;

    StatusPanel(ProgressReporter controller) {
        this.controller = controller;
    }
}
