/*
 * Bare Component subclass with nothing added; only this package can construct it.
 */
package com.lanvitec;

import java.awt.Component;

class EmptySlot extends Component
{
    EmptySlot()
    {
    }
}
