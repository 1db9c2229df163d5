/*
 * Int mode codes: idle is 0, active is 1, and -1 means unset.
 */
package com.lanvitec;

public interface ModeConstants {

    int MODE_IDLE = 0;

    int MODE_ACTIVE = 1;

    int MODE_UNSET = -1;

}
