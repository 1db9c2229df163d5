/*
 * An empty serializable AWT component, with no fields or methods of its own.
 */
package com.fenmevik;

import java.awt.Component;
import java.io.Serializable;

class ComponentShell extends Component implements Serializable
{
}
