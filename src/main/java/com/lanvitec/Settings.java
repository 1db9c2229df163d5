/*
 * Holds a compile-time false constant and a mutable static flag initialised from it.
 */
package com.lanvitec;

public class Settings {

    public static final boolean ENABLED = false;

    public static boolean enabled = ENABLED;

}
