/*
 * Receives a single int; the periodic pollers pass their id here.
 */
package com.lanvitec;

public interface IntCallback {

    public void accept(int value);

}
