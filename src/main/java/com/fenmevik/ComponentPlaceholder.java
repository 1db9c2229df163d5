/*
 * An empty serializable AWT component that adds nothing to Component's own behavior.
 */
package com.fenmevik;

import java.awt.Component;
import java.io.Serializable;

class ComponentPlaceholder extends Component implements Serializable
{
}
